/*
 * Implements a fluid tank section of a backpack container. addSlots takes the capacity from the
 * server configuration, registers a ScreenData that syncs the tank numbers, adds an input slot
 * (index 0) and an output slot (index 1), and registers a tick listener. Once per second the tick
 * pours filled buckets or water bottles from slot 0 into the tank, and fills an empty bucket or a
 * glass bottle in slot 1 from it. Data holds the shared state: capacity, level in buckets, depth
 * in bottles, fluid id and colour. It is saved to NBT and mirrored into five integer data slots.
 * Milk and powder snow buckets are not BucketItems, so they are tracked under the ids
 * minecraft:milk and minecraft:snow.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.DispensibleContainerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionTank {
	/**
	 * Returns 2, the number of slots added. The output slot sits 36 pixels below the input slot,
	 * both measured from (x0, y0).
	 */
	public static int addSlots(BackpackContainer container, Player player, BackpackInventory.BackpackContent content, Data data,
	                           Consumer<SectionData> sectionDataConsumer, int x0, int y0, BooleanSupplier active) {
		Level level = player.level();
		// Capacity is re-read from the configuration on every setup. If it shrinks below the
		// stored level, the level is clamped on the next tick.
		data.total = Configuration.getInstance().server.tankVolume.get();
		SectionData sectionData = new ScreenData(content.getId(), data);
		sectionDataConsumer.accept(sectionData);
		container.addDataSlots(sectionData);

		container.addSlot(new BackpackSlot(content, 0, 0 + x0 + 1, 0 + y0 + 1) {
			// isBucket also accepts the empty Items.BUCKET. It stays in the slot, because
			// getBucketFluid returns null for it.
			public boolean mayPlace(ItemStack stack) {
				return isBucket(stack)
						|| stack.getItem() == Items.POTION && stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).is(Potions.WATER);
			}
		}.setActive(active));

		container.addSlot(new BackpackSlot(content, 1, 0 + x0 + 1, 0 + 36 + y0 + 1) {
			// Only an empty bucket or a glass bottle is ever filled here. Other buckets are
			// accepted but left untouched.
			public boolean mayPlace(ItemStack stack) {
				return isBucket(stack)
						|| stack.getItem() == Items.GLASS_BOTTLE;
			}
		}.setActive(active));

		container.addTickListener(() -> tick(level, player, content, data));

		return 2;
	}

	private static void tick(Level level, Player player, BackpackInventory.BackpackContent content, Data data) {
		// Runs on every 20th game tick only, so at most one item per slot is moved each second.
		if (level.getGameTime() % 20 != 0) {
			return;
		}
		if (data.level > data.total) {
			data.level = data.total;
		}
		boolean changed = false;

		ItemStack itemOut = content.getItem(1);
		// Fills an empty bucket only when the stored fluid id maps to a bucket item. The fluid is
		// forgotten once the level reaches 0, even if this tick moved nothing.
		if (itemOut.getItem() == Items.BUCKET && !data.fluid.isEmpty()) {
			Identifier resourceLocation = Identifier.parse(data.fluid);
			ItemStack bucketItem = getFluidBucket(resourceLocation);
			if (!bucketItem.isEmpty()) {
				if (data.level > 0) {
					data.level--;
					content.setItem(1, ItemUtils.createFilledResult(itemOut, player, bucketItem));
					level.playSound(player, player.blockPosition(), SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
					changed = true;
				}
				if (data.level == 0) {
					data.fluid = "";
					data.color = 0;
				}
			}
		}
		// one bucket of water fills three bottles; depth counts the bottles left of an opened bucket
		if (itemOut.getItem() == Items.GLASS_BOTTLE) {
			// Trace from level 1 and depth 0: the first bottle opens the bucket, giving level 0
			// and depth 3, then depth 2 after filling. The next two bottles leave depth 0 and
			// level 0, and the fluid is then cleared.
			Fluid fluid = BuiltInRegistries.FLUID.getValue(Identifier.parse(data.fluid));
			if (fluid == Fluids.WATER) {
				if (data.depth == 0 && data.level > 0) {
					data.level--;
					data.depth += 3;
				}
				if (data.depth > 0) {
					data.depth--;
					content.setItem(1, ItemUtils.createFilledResult(itemOut, player,
							PotionContents.createItemStack(Items.POTION, Potions.WATER)));
					level.playSound(player, player.blockPosition(), SoundEvents.BOTTLE_FILL, SoundSource.NEUTRAL, 1.0F, 1.0F);
					changed = true;
				}
				if (data.depth == 0 && data.level == 0) {
					data.fluid = "";
					data.color = 0;
				}
			}
		}

		ItemStack itemIn = content.getItem(0);
		if (isBucket(itemIn)) {
			Identifier bucketFluid = getBucketFluid(itemIn);
			// A bucket is emptied into the tank only when the tank is empty or already holds the
			// same fluid, and only below capacity.
			if (bucketFluid != null && (data.fluid.isEmpty() || data.fluid.equals(bucketFluid.toString()))) {
				if (data.level < data.total) {
					data.level++;
					if (data.fluid.isEmpty()) {
						data.fluid = bucketFluid.toString();
						data.color = getFluidColor(data.fluid);
					}
					// Lets items such as mob buckets release their extra content (for example the
					// fish) at the player's position before the bucket is swapped for an empty
					// one.
					spawnBucketEntityIfNeeded(level, player, itemIn);
					content.setItem(0, ItemUtils.createFilledResult(itemIn, player, new ItemStack(Items.BUCKET)));
					level.playSound(player, player.blockPosition(), SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
					changed = true;
				}
			}
		}
		if (itemIn.getItem() == Items.POTION && itemIn.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).is(Potions.WATER)) {
			Identifier bucketFluid = BuiltInRegistries.FLUID.getKey(Fluids.WATER);
			if (bucketFluid != null) {
				if (data.fluid.isEmpty() || data.fluid.equals(bucketFluid.toString())) {
					// depth counts bottles beyond whole buckets in both directions. From depth 2,
					// one bottle makes depth 3, which becomes level + 1 and depth 0. If the tank
					// is full, depth stays 3 and further bottles are refused.
					if (data.depth < 3) {
						data.depth++;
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
						content.setItem(0, ItemUtils.createFilledResult(itemIn, player, new ItemStack(Items.GLASS_BOTTLE)));
						level.playSound(player, player.blockPosition(), SoundEvents.BOTTLE_EMPTY, SoundSource.NEUTRAL, 1.0F, 1.0F);
						changed = true;
					}
				}
			}
		}

		// Marks the content changed only when something moved, so it is saved.
		if (changed) {
			content.setChanged();
		}
	}

	private static void spawnBucketEntityIfNeeded(Level level, Player player, ItemStack itemStack) {
		if (itemStack.getItem() instanceof DispensibleContainerItem dispensibleContainerItem) {
			dispensibleContainerItem.checkExtraContent(player, level, itemStack, player.blockPosition());
		}
	}

	/**
	 * The fluid registry falls back to Fluids.EMPTY for ids it does not know. That is how the milk
	 * and snow ids reach their special cases, and any other unknown id gives ItemStack.EMPTY.
	 */
	private static ItemStack getFluidBucket(Identifier resourceLocation) {
		Item item = null;
		Fluid fluid = BuiltInRegistries.FLUID.getValue(resourceLocation);
		if (fluid != null) {
			if (fluid != Fluids.EMPTY) {
				item = fluid.getBucket();
			} else if (resourceLocation.equals(Identifier.withDefaultNamespace("milk"))) {
				item = Items.MILK_BUCKET;
			} else if (resourceLocation.equals(Identifier.withDefaultNamespace("snow"))) {
				item = Items.POWDER_SNOW_BUCKET;
			}
		}
		return item != null ? new ItemStack(item) : ItemStack.EMPTY;
	}

	@Nullable
	private static Identifier getBucketFluid(ItemStack itemStack) {
		// The EMPTY check excludes the plain empty bucket, which therefore yields null.
		if (itemStack.getItem() instanceof BucketItem bucketItem && bucketItem.getFluid() != Fluids.EMPTY) {
			return BuiltInRegistries.FLUID.getKey(bucketItem.getFluid());
		}
		if (itemStack.getItem() == Items.MILK_BUCKET) {
			return Identifier.withDefaultNamespace("milk");
		}
		if (itemStack.getItem() == Items.POWDER_SNOW_BUCKET) {
			return Identifier.withDefaultNamespace("snow");
		}
		return null;
	}

	private static boolean isBucket(ItemStack itemStack) {
		return itemStack.getItem() instanceof BucketItem
				|| itemStack.getItem() == Items.MILK_BUCKET
				|| itemStack.getItem() == Items.POWDER_SNOW_BUCKET;
	}

	public static class Data extends BackpackInventory.BackpackContentData {
		/**
		 * level is in whole buckets and depth in bottles. color is a packed RGB value that is
		 * never saved; setData recomputes it from fluid.
		 */
		public int total, level, depth, color;
		public String fluid;

		public Data(String id) {
			super(id);
		}

		public Data(String id, RegistryAccess registryAccess) {
			this(id);
		}

		@Override
		protected CompoundTag getData() {
			CompoundTag tag = new CompoundTag();
			tag.putInt("Total", total);
			tag.putInt("Level", level);
			tag.putInt("Depth", depth);
			tag.putString("Fluid", fluid);
			return tag;
		}

		@Override
		protected void setData(CompoundTag tag) {
			// A missing tag gives 0 for each number and an empty fluid id, which maps to colour 0.
			total = tag.getIntOr("Total", 0);
			level = tag.getIntOr("Level", 0);
			depth = tag.getIntOr("Depth", 0);
			fluid = tag.getStringOr("Fluid", "");
			color = getFluidColor(fluid);
		}
	}

	public static class ScreenData extends SectionDataDefault<Data> {
		public ScreenData(String id, Data data) {
			super(id, data);
		}

		/**
		 * Data slot layout. The colour is read and written in two 16-bit pieces, at offsets 0 and
		 * 16, so each piece fits a single slot value.
		 */
		private static final int TANK_TOTAL = 0;
		private static final int TANK_LEVEL = 1;
		private static final int TANK_DEPTH = 2;
		private static final int TANK_COLOR0 = 3;
		private static final int TANK_COLOR1 = 4;

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public int get(int id) {
			return switch (id) {
				case TANK_TOTAL -> data.total;
				case TANK_LEVEL -> data.level;
				case TANK_DEPTH -> data.depth;
				case TANK_COLOR0 -> Utils.getValue(this.data.color, 0, 16);
				case TANK_COLOR1 -> Utils.getValue(this.data.color, 16, 16);
				// Unknown indices read as 0, and set ignores them.
				default -> 0;
			};
		}

		@Override
		public void set(int id, int value) {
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

	/**
	 * Built lazily on the first call and reused afterwards.
	 */
	private static Map<String, Integer> fluidColors;

	public static int getFluidColor(String fluid) {
		if (fluidColors == null) {
			fluidColors = new TreeMap<>();
			// Maps each liquid block's source-fluid id to the block's default map colour.
			BuiltInRegistries.BLOCK.forEach(block -> {
				if (block instanceof LiquidBlock liquidBlock) {
					Identifier location = BuiltInRegistries.FLUID.getKey(liquidBlock.getFluid().getSource());
					if (location != null) {
						fluidColors.put(location.toString(), block.defaultMapColor().col);
					}
				}
			});
			fluidColors.put("minecraft:milk", MapColor.SNOW.col);
			fluidColors.put("minecraft:snow", MapColor.SNOW.col);
		}
		// Any id not in the map, including the empty string, gives colour 0.
		return fluidColors.getOrDefault(fluid, 0);
	}
}
