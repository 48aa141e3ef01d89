package org.valsatec.minecraft.backpack.container;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.DispensibleContainerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionTank {
	public static int addSlots(BackpackContainer container, Player player, BackpackInventory.BackpackContent content, Data data,
	                           Consumer<SectionData> sectionDataConsumer, int x0, int y0, BooleanSupplier active) {
		Level level = player.m_9236_();
		data.total = Configuration.getInstance().server.tankVolume.get();
		SectionData sectionData = new ScreenData(content.getId(), data);
		sectionDataConsumer.accept(sectionData);
		container.m_38884_(sectionData);

		container.m_38897_(new BackpackSlot(content, 0, 0 + x0 + 1, 0 + y0 + 1) {
			public boolean m_5857_(ItemStack stack) {
				return isBucket(stack)
						|| stack.m_41720_() == Items.f_42589_ && PotionUtils.m_43579_(stack) == Potions.f_43599_;
			}
		}.setActive(active));

		container.m_38897_(new BackpackSlot(content, 1, 0 + x0 + 1, 0 + 36 + y0 + 1) {
			public boolean m_5857_(ItemStack stack) {
				return isBucket(stack)
						|| stack.m_41720_() == Items.f_42590_;
			}
		}.setActive(active));

		container.addTickListener(() -> tick(level, player, content, data));

		// Returns the number of slots added.
		return 2;
	}

	private static void tick(Level level, Player player, BackpackInventory.BackpackContent content, Data data) {
		// Runs once every 20 game ticks, so at most one bucket or bottle moves per slot each
		// second.
		if (level.m_46467_() % 20 != 0) {
			return;
		}
		// A smaller configured volume can leave a stored level above the total; it is clamped
		// before any transfer.
		if (data.level > data.total) {
			data.level = data.total;
		}
		boolean changed = false;

		ItemStack itemOut = content.m_8020_(1);
		if (itemOut.m_41720_() == Items.f_42446_ && !data.fluid.isEmpty()) {
			ResourceLocation resourceLocation = new ResourceLocation(data.fluid);
			ItemStack bucketItem = getFluidBucket(resourceLocation);
			if (!bucketItem.m_41619_()) {
				if (data.level > 0) {
					data.level--;
					content.m_6836_(1, ItemUtils.m_41813_(itemOut, player, bucketItem));
					level.m_5594_(player, player.m_20183_(), SoundEvents.f_11781_, SoundSource.BLOCKS, 1.0F, 1.0F);
					changed = true;
				}
				// Once the tank is empty the fluid and colour are cleared so a different fluid can
				// be poured in.
				if (data.level == 0) {
					data.fluid = "";
					data.color = 0;
				}
			}
		}
		// one bucket of water fills three bottles; depth counts the bottles left of an opened bucket
		if (itemOut.m_41720_() == Items.f_42590_) {
			Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(data.fluid));
			if (fluid == Fluids.f_76193_) {
				// Opening a new bucket costs one level and gives three bottles held in depth;
				// bottles are taken from depth first.
				if (data.depth == 0 && data.level > 0) {
					data.level--;
					data.depth += 3;
				}
				if (data.depth > 0) {
					data.depth--;
					content.m_6836_(1, ItemUtils.m_41813_(itemOut, player,
							PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_)));
					level.m_5594_(player, player.m_20183_(), SoundEvents.f_11770_, SoundSource.NEUTRAL, 1.0F, 1.0F);
					changed = true;
				}
				// Water is only cleared when both the full buckets and the bottles left in depth
				// are used up.
				if (data.depth == 0 && data.level == 0) {
					data.fluid = "";
					data.color = 0;
				}
			}
		}

		ItemStack itemIn = content.m_8020_(0);
		if (isBucket(itemIn)) {
			ResourceLocation bucketFluid = getBucketFluid(itemIn);
			// Only the fluid already held, or any fluid in an empty tank, is accepted; a full tank
			// leaves the bucket in place.
			if (bucketFluid != null && (data.fluid.isEmpty() || data.fluid.equals(bucketFluid.toString()))) {
				if (data.level < data.total) {
					data.level++;
					if (data.fluid.isEmpty()) {
						data.fluid = bucketFluid.toString();
						data.color = getFluidColor(data.fluid);
					}
					// Entity buckets release their mob at the player before becoming an empty
					// bucket.
					spawnBucketEntityIfNeeded(level, player, itemIn);
					content.m_6836_(0, ItemUtils.m_41813_(itemIn, player, new ItemStack(Items.f_42446_)));
					level.m_5594_(player, player.m_20183_(), SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.0F);
					changed = true;
				}
			}
		}
		if (itemIn.m_41720_() == Items.f_42589_ && PotionUtils.m_43579_(itemIn) == Potions.f_43599_) {
			ResourceLocation bucketFluid = ForgeRegistries.FLUIDS.getKey(Fluids.f_76193_);
			if (bucketFluid != null) {
				if (data.fluid.isEmpty() || data.fluid.equals(bucketFluid.toString())) {
					if (data.depth < 3) {
						data.depth++;
						// Every third bottle becomes one full bucket level; if the tank is full
						// depth stays at 3 and further bottles are refused.
						if (data.depth == 3) {
							if (data.level < data.total) {
								data.level++;
								data.depth = 0;
							}
						}
						if (data.fluid.isEmpty()) {
							data.fluid = bucketFluid.toString();
							data.color = getFluidColor(data.fluid);
						}
						spawnBucketEntityIfNeeded(level, player, itemIn);
						content.m_6836_(0, ItemUtils.m_41813_(itemIn, player, new ItemStack(Items.f_42590_)));
						level.m_5594_(player, player.m_20183_(), SoundEvents.f_11769_, SoundSource.NEUTRAL, 1.0F, 1.0F);
						changed = true;
					}
				}
			}
		}

		if (changed) {
			content.m_6596_();
		}
	}

	private static void spawnBucketEntityIfNeeded(Level level, Player player, ItemStack itemStack) {
		if (itemStack.m_41720_() instanceof DispensibleContainerItem dispensibleContainerItem) {
			dispensibleContainerItem.m_142131_(player, level, itemStack, player.m_20183_());
		}
	}

	private static ItemStack getFluidBucket(ResourceLocation resourceLocation) {
		Item item = null;
		Fluid fluid = ForgeRegistries.FLUIDS.getValue(resourceLocation);
		if (fluid != null) {
			// Milk and powder snow have no real fluid and map to an empty fluid, so they are
			// matched by name.
			if (fluid != Fluids.f_76191_) {
				item = fluid.m_6859_();
			} else if (resourceLocation.equals(new ResourceLocation("milk"))) {
				item = Items.f_42455_;
			} else if (resourceLocation.equals(new ResourceLocation("snow"))) {
				item = Items.f_151055_;
			}
		}
		return item != null ? new ItemStack(item) : ItemStack.f_41583_;
	}

	@Nullable
	private static ResourceLocation getBucketFluid(ItemStack itemStack) {
		if (itemStack.m_41720_() instanceof BucketItem bucketItem && bucketItem.getFluid() != Fluids.f_76191_) {
			return ForgeRegistries.FLUIDS.getKey(bucketItem.getFluid());
		}
		if (itemStack.m_41720_() == Items.f_42455_) {
			return new ResourceLocation("milk");
		}
		if (itemStack.m_41720_() == Items.f_151055_) {
			return new ResourceLocation("snow");
		}
		return null;
	}

	private static boolean isBucket(ItemStack itemStack) {
		return itemStack.m_41720_() instanceof BucketItem
				|| itemStack.m_41720_() == Items.f_42455_
				|| itemStack.m_41720_() == Items.f_151055_;
	}

	public static class Data extends BackpackInventory.BackpackContentData {
		public int total, level, depth, color;
		public String fluid;

		public Data(String id) {
			super(id);
		}

		@Override
		protected CompoundTag getData() {
			CompoundTag tag = new CompoundTag();
			tag.m_128405_("Total", total);
			tag.m_128405_("Level", level);
			tag.m_128405_("Depth", depth);
			// Colour is not stored; it is rebuilt from the fluid name on load.
			tag.m_128359_("Fluid", fluid);
			return tag;
		}

		@Override
		protected void setData(CompoundTag tag) {
			total = tag.m_128451_("Total");
			level = tag.m_128451_("Level");
			depth = tag.m_128451_("Depth");
			fluid = tag.m_128461_("Fluid");
			color = getFluidColor(fluid);
		}
	}

	public static class ScreenData extends SectionDataDefault<Data> {
		public ScreenData(String id, Data data) {
			super(id, data);
		}

		private static final int TANK_TOTAL = 0;
		private static final int TANK_LEVEL = 1;
		private static final int TANK_DEPTH = 2;
		private static final int TANK_COLOR0 = 3;
		private static final int TANK_COLOR1 = 4;

		@Override
		public int m_6499_() {
			return 5;
		}

		@Override
		public int m_6413_(int id) {
			return switch (id) {
				case TANK_TOTAL -> data.total;
				case TANK_LEVEL -> data.level;
				case TANK_DEPTH -> data.depth;
				// Container data slots carry 16 bits each, so the colour is split into a low and a
				// high half.
				case TANK_COLOR0 -> Utils.getValue(this.data.color, 0, 16);
				case TANK_COLOR1 -> Utils.getValue(this.data.color, 16, 16);
				default -> 0;
			};
		}

		@Override
		public void m_8050_(int id, int value) {
			switch (id) {
				case TANK_TOTAL:
					data.total = value;
					break;
				case TANK_LEVEL:
					data.level = value;
					break;
				case TANK_DEPTH:
					data.depth = value;
					break;
				case TANK_COLOR0:
					data.color = Utils.setValue(data.color, 0, 16, value);
					break;
				case TANK_COLOR1:
					data.color = Utils.setValue(data.color, 16, 16, value);
					break;
			}
		}
	}

	private static Map<String, Integer> fluidColors;

	public static int getFluidColor(String fluid) {
		// Built once on first use from every liquid block, with milk and snow added as white.
		if (fluidColors == null) {
			fluidColors = new TreeMap<>();
			ForgeRegistries.BLOCKS.getValues().forEach(block -> {
				if (block instanceof LiquidBlock liquidBlock) {
					ResourceLocation location = ForgeRegistries.FLUIDS.getKey(liquidBlock.getFluid().m_5613_());
					if (location != null) {
						fluidColors.put(location.toString(), block.m_284356_().f_283871_);
					}
				}
			});
			fluidColors.put("minecraft:milk", MapColor.f_283811_.f_283871_);
			fluidColors.put("minecraft:snow", MapColor.f_283811_.f_283871_);
		}
		// Unknown or empty fluids give colour 0.
		return fluidColors.getOrDefault(fluid, 0);
	}
}
