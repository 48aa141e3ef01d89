/*
 * Runs a fuel-burning recycler block on the server side, with an inner container that holds its
 * temperature, fuel and block-state logic, and with the outer tile entity handling ticks, player
 * engagement, item-handler capabilities and saving. Each server tick first drops items left over
 * from loading, then releases pending experience, then runs the container's tick. The container
 * reaches back into the outer instance for the world, the position, the engaged player ids and the
 * experience counter. The engaged player is tracked by entity id, and the last one is remembered
 * so heat effects can still be attributed to them after they leave.
 */
package org.valsatec.minecraft.recycler.tileentity;

import com.google.common.collect.ImmutableMap;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractFireBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.block.BlockBase;
import org.valsatec.minecraft.recycler.block.BlockRecycler;
import org.valsatec.minecraft.recycler.registry.ModSounds;
import org.valsatec.minecraft.recycler.registry.ModTileEntityTypes;
import org.valsatec.minecraft.recycler.registry.ModTriggers;
import org.valsatec.minecraft.recycler.util.I18N;
import org.valsatec.minecraft.recycler.util.InventoryUtils;
import org.valsatec.minecraft.recycler.util.Utils;

public class TileEntityRecycler extends TileEntityBase implements RecyclerControllerProvider {

	/**
	 * Entity id of the player currently engaged with the recycler; 0 means nobody holds it, and
	 * only this player may get the controller.
	 */
	private int playerIn;
	/**
	 * Last engaged player id; disarm clears only playerIn, so getPlayer can still find this player
	 * after they close the interface.
	 */
	private int lastPlayerIn;
	/**
	 * Experience waiting to be released as orbs or mending; it is saved and loaded with the block
	 * and drained every other tick.
	 */
	private int xpToSpawn;

	private final class RecyclerContainer extends RecyclerContainerBase {

		private int temperature;

		private RecyclerContainer() {
			super(true);
		}

		@Override
		public World getWorld() {
			return TileEntityRecycler.this.func_145831_w();
		}

		@Override
		public BlockPos getPos() {
			return TileEntityRecycler.this.func_174877_v();
		}

		@Override
		protected boolean hasEnergySupply() {
			return fuelBurnTime > 0;
		}

		@Override
		protected void spawnXp(int xp) {
			// Integer division by 100 means 250 adds 2, and anything under 100 adds nothing.
			TileEntityRecycler.this.xpToSpawn += xp / 100;
		}

		@Override
		protected void spawnEntity(EntityType<?> entityType) {
			Entity entity = entityType.func_200721_a(TileEntityRecycler.this.field_145850_b);
			// The entity starts centred on top of the block and gets a random upward velocity
			// between 0 and 2.
			entity.func_70012_b(TileEntityRecycler.this.field_174879_c.func_177958_n() + 0.5D,
					TileEntityRecycler.this.field_174879_c.func_177956_o() + 1D,
					TileEntityRecycler.this.field_174879_c.func_177952_p() + 0.5D, 0.0F, 0.0F);
			entity.func_213293_j(0D, TileEntityRecycler.this.field_145850_b.field_73012_v.nextDouble() * 2D, 0D);
			TileEntityRecycler.this.field_145850_b.func_217376_c(entity);
			if (fuelBurnTime > 0) {
				entity.func_70015_d(8);
			}
		}

		@Override
		protected void checkIntentionPower() {
			// intentionPower is refreshed from the world query at this position before the base
			// class check runs, so that check sees the current value.
			this.intentionPower = TileEntityRecycler.this.field_145850_b.func_175640_z(this.getPos());
			super.checkIntentionPower();
		}

		////////////////////////
		// state: temperature //
		////////////////////////

		private int temperatureMax = 256;
		/**
		 * Heat step: one successful fire emission removes 8 degrees, and each neighbour of the six
		 * listed block types removes half of that, 4.
		 */
		private final int quant = 8;
		private long temperatureDTimestamp;
		private long temperatureUTimestamp;
		private List<BlockPos> surrounding;
		private int fuelBurnTime;
		private int fuelBurnTimeTotal;

		@Override
		protected void checkTemperature() {
			// Cooling and heating are applied at most once per second, however often this method
			// is called.
			if (this.temperatureDTimestamp < System.currentTimeMillis() - 1000L) {
				this.temperatureDTimestamp = System.currentTimeMillis();
				if (this.temperature > 0) {
					// The six face neighbours are checked, so a fully surrounded block can change
					// by several degrees in one pass.
					for (BlockPos p : new BlockPos[] { this.getPos().func_177978_c(), this.getPos().func_177974_f(),
							this.getPos().func_177968_d(), this.getPos().func_177976_e(), this.getPos().func_177984_a(),
							this.getPos().func_177977_b() }) {
						BlockState blockState = TileEntityRecycler.this.field_145850_b.func_180495_p(p);
						if (blockState.func_177230_c() == Blocks.field_150433_aE
								|| blockState.func_177230_c() == Blocks.field_196604_cC
								|| blockState.func_177230_c() == Blocks.field_150432_aD
								|| blockState.func_177230_c() == Blocks.field_205164_gk
								|| blockState.func_177230_c() == Blocks.field_185778_de
								|| blockState.func_177230_c() == Blocks.field_150403_cj) {
							this.temperature -= this.quant / 2;
						}
						// This check is separate from the chain below, so a neighbour of this
						// block can also lose the non-solid degree in the same pass.
						if (blockState.func_177230_c() == Blocks.field_150355_j) {
							this.temperature -= 3;
						}
						if (blockState.func_177230_c() == Blocks.field_150350_a) {
							this.temperature -= 2;
						} else if (blockState.func_177230_c() == Blocks.field_150353_l) {
							this.temperature++;
						} else if (!blockState.func_200132_m()) {
							// non-solid neighbours cool the recycler down
							this.temperature--;
						}
					}
				}
				// Burning fuel and active recycling each add one degree per second.
				if (this.fuelBurnTime > 0) {
					this.temperature++;
				}
				if (this.recycleTimeTotal != 0) {
					this.temperature++;
				}
				if (this.temperature < 0) {
					this.temperature = 0;
				}
			}
			// Heat emission and explosion are checked at most every half second, and only while a
			// recycle is running.
			if (this.temperatureUTimestamp < System.currentTimeMillis() - 500L) {
				this.temperatureUTimestamp = System.currentTimeMillis();
				PlayerEntity player = this.getPlayer();
				if (player == null) {
					// With no engaged or last player found, recycling is reset and the method
					// returns early, skipping the clamp and the state update below.
					this.recycleReset();
					return;
				}
				if (this.recycleTimeTotal != 0) {
					if (this.temperature >= this.quant) {
						if (this.checkHeatEmission()) {
							this.temperature -= this.quant;
						}
					}
					this.checkHeatExplosion(this.temperature);
				}
				if (this.temperature < 0) {
					this.temperature = 0;
				}
			}
			// Temperature stays in 0..255; 255 is exactly the value checkHeatExplosion fires at.
			if (this.temperature > this.temperatureMax - 1) {
				this.temperature = this.temperatureMax - 1;
			}
			// The block-state temperature is scaled proportionally; multiplying before dividing
			// keeps integer precision.
			this.setStateTemperature(this.getStateTemperatureMax() * this.temperature / this.temperatureMax);
		}

		private boolean checkHeatEmission() {
			// The chance grows steeply with temperature: 0 gives about 0.00075, 128 of 256 gives
			// about 0.0046, and 255 gives about 0.89.
			float chance = this.getThermalFactor();
			if (chance < TileEntityRecycler.this.field_145850_b.field_73012_v.nextFloat()) {
				return false;
			}
			World world = this.getWorld();
			// The 3x3x3 cube around the block, its own position included, is built once and
			// cached.
			if (this.surrounding == null) {
				this.surrounding = new ArrayList<>();
				BlockPos position = this.getPos();
				for (int z = 0; z < 3; z++) {
					for (int y = 0; y < 3; y++) {
						for (int x = 0; x < 3; x++) {
							this.surrounding.add(position.func_177982_a(x - 1, y - 1, z - 1));
						}
					}
				}
			}
			List<BlockPos> candidates = this.surrounding.stream()
					.filter(p -> AbstractFireBlock.func_241465_a_(world, p, Direction.UP)).collect(Collectors.toList());
			// Shuffling and then taking the first candidate picks one random position the fire
			// helper accepts.
			Collections.shuffle(candidates);
			ModRecycler.LOGGER.debug("Check heat emission for {} candidates", candidates.size());
			BlockPos firePosition = candidates.stream().findFirst().orElse(null);
			if (firePosition != null) {
				world.func_184133_a(null, firePosition, SoundEvents.field_187649_bu, SoundCategory.BLOCKS, 1.0F,
						Utils.random.nextFloat() * 0.4F + 0.8F);
				BlockState fireBlock = AbstractFireBlock.func_235326_a_(world, firePosition);
				// Returns true only when fire was placed, so the caller lowers the temperature
				// only then.
				world.func_180501_a(firePosition, fireBlock, 11);
				return true;
			}
			return false;
		}

		private float getThermalFactor() {
			float threshold = 0.1F;
			// Cube of 0.1 / (1.1 - t/max), which stays tiny at low heat and nears 1 close to the
			// maximum.
			return (float) Math.pow(threshold / (threshold + 1.0f - 1.0f * this.temperature / this.temperatureMax), 3);
		}

		private void checkHeatExplosion(int temperature) {
			// Compares against 255, so after the clamp only a fully heated recycler explodes,
			// crediting the trigger and the explosion to the engaged or last player.
			if (temperature >= this.temperatureMax - 1) {
				ModTriggers.RECYCLE_4.trigger(this.getPlayer());
				BlockPos pos = this.getPos().func_177963_a(0.5D, 0.5D, 0.5D);
				this.getWorld().func_217385_a(this.getPlayer(), pos.func_177958_n(), pos.func_177956_o(),
						pos.func_177952_p(), 5F, Explosion.Mode.BREAK);
			}
		}

		@Override
		protected float getEnergySpeedFactor() {
			if (this.fuelBurnTime > 0) {
				// Fuel makes recycling faster (1.5) but also multiplies the lose chance; without
				// fuel the factor is 0.5.
				return 1.5F;
			}
			return 0.5F;
		}

		@Override
		protected float getLoseChance() {
			float loseChance = super.getLoseChance();
			loseChance *= this.getEnergySpeedFactor();
			// For example, a base chance of 0.1 while burning gives 0.15 plus the thermal factor.
			return loseChance + this.getThermalFactor();
		}

		//////////////////////////
		// state: burning fuel //
		/////////////////////////

		private long fuelWentDownTimestamp;
		/**
		 * Milliseconds that auto mode may stay on with burn time at zero before it is switched
		 * off.
		 */
		private long fuelWentDownLimit = 5000L;
		private Int2IntMap fuelCapacities;

		@Override
		protected void checkEnergy() {
			// The block state is synced before the decrement, so it reflects the burn time from
			// the previous call.
			this.updateBlockStateIfNeeded();
			if (this.fuelBurnTime > 0) {
				--this.fuelBurnTime;
			}
			// The fuel item's burn value is non-zero, so this slot could still restart the burn.
			boolean hasMoreFuel = this.getFuelCapacity(this.getFuelStack()) != 0;
			if (this.fuelBurnTime == 0) {
				// With no fuel burning and none usable, both the auto and power intentions are
				// dropped.
				if (!hasMoreFuel) {
					this.intentionAuto = false;
					this.intentionPower = false;
					this.setStateStartedAutomatically(false);
				}
				// Records when burning stopped while auto was on, and clears that record once auto
				// is off.
				if (this.fuelWentDownTimestamp == 0L) {
					if (this.intentionAuto) {
						this.fuelWentDownTimestamp = System.currentTimeMillis();
					}
				} else {
					if (!this.intentionAuto) {
						this.fuelWentDownTimestamp = 0L;
					}
				}
				// Auto mode that has waited more than 5 seconds with burn time at zero is switched
				// off.
				if (this.intentionAuto && this.fuelWentDownTimestamp > 0L
						&& this.fuelWentDownTimestamp < System.currentTimeMillis() - this.fuelWentDownLimit) {
					this.intentionAuto = false;
				}
			} else {
				this.fuelWentDownTimestamp = 0L;
			}
			// Automation may be started only while fuel is burning or usable fuel is in the slot.
			this.setStartAutomationEnabled(this.fuelBurnTime > 0 || hasMoreFuel);
			this.setStateBurn(
					this.fuelBurnTimeTotal > 0 ? this.getStateBurnMax() * this.fuelBurnTime / this.fuelBurnTimeTotal
							: 0);
		}

		@Override
		protected void supplyFuelSlot() {
			// New fuel is taken only once the current burn has run out.
			if (this.fuelBurnTime == 0) {
				ItemStack fuelStack = this.getFuelStack();
				// Both the total and the remaining burn time start at the item's cached capacity,
				// which sets the burn bar to full.
				this.fuelBurnTimeTotal = this.fuelBurnTime = this.getFuelCapacity(fuelStack);
				if (this.fuelBurnTime > 0) {
					ItemStack fuelContainer = null;
					if (!fuelStack.func_190926_b()) {
						if (fuelStack.hasContainerItem()) {
							// The container item is fetched before one item is taken from the
							// stack.
							fuelContainer = fuelStack.getContainerItem();
						}
						fuelStack.func_190918_g(1);
					}
					// A leftover container goes to the output when it fits, otherwise it replaces
					// the fuel stack.
					if (fuelContainer != null && !fuelContainer.func_190926_b()) {
						if (InventoryUtils.canInsertInInventory(this.getInventoryOutput(),
								Collections.singletonList(fuelContainer))) {
							ItemHandlerHelper.insertItemStacked(this.getInventoryOutput(), fuelContainer, false);
						} else {
							this.setFuelStack(fuelContainer);
						}
					}
				}
			}
		}

		private int getFuelCapacity(ItemStack stack) {
			if (this.fuelCapacities == null) {
				this.fuelCapacities = new Int2IntOpenHashMap();
			}
			// Burn times are cached by item id, so every stack of the same item reuses the first
			// value computed, and a zero result is cached too.
			return this.fuelCapacities.computeIfAbsent(Item.func_150891_b(stack.func_77973_b()),
					i -> ForgeHooks.getBurnTime(stack));
		}

		///////////////////////////
		// state: blocks #states //
		//////////////////////////

		byte blockState = -1;

		protected void updateBlockStateIfNeeded() {
			byte newState = 0;
			if (this.fuelBurnTime > 0) {
				newState = 1;
			}
			if (this.blockState != newState) {
				this.blockState = newState;
				// ENABLED on the block follows whether fuel is burning; the world is written only
				// when that flag changes.
				TileEntityRecycler.this.field_145850_b.func_175656_a(TileEntityRecycler.this.field_174879_c,
						TileEntityRecycler.this.field_145850_b.func_180495_p(TileEntityRecycler.this.field_174879_c)
								.func_206870_a(BlockRecycler.ENABLED, this.blockState == 1));
				ModRecycler.LOGGER.debug("Block state updated at {}", TileEntityRecycler.this.field_174879_c);
			}
		}

		////////////////////////
		// state: sounds #states //
		////////////////////////

		private long playWorkingSoundUpdated;
		private long playRecycleSoundUpdated;

		@Override
		protected void recyclePlayWorkingSound() {
			// The working sound plays at most every 2 seconds, with a random pitch between 0.5 and
			// 1.0.
			if (this.playWorkingSoundUpdated > (System.currentTimeMillis() - 2000L)) {
				return;
			}
			this.playWorkingSoundUpdated = System.currentTimeMillis();
			TileEntityRecycler.this.field_145850_b.func_184133_a(null, TileEntityRecycler.this.field_174879_c,
					ModSounds.RECYCLE_PROGRESS, SoundCategory.BLOCKS, 0.5F,
					0.5F + TileEntityRecycler.this.field_145850_b.field_73012_v.nextFloat() * 0.5F);
		}

		@Override
		protected void recyclePlaySound() {
			// The success sound plays at most once per second.
			if (this.playRecycleSoundUpdated > (System.currentTimeMillis() - 1000L)) {
				return;
			}
			this.playRecycleSoundUpdated = System.currentTimeMillis();
			TileEntityRecycler.this.field_145850_b.func_184133_a(null, TileEntityRecycler.this.field_174879_c,
					ModSounds.RECYCLE_SUCCESS, SoundCategory.BLOCKS, 0.5F,
					0.5F + TileEntityRecycler.this.field_145850_b.field_73012_v.nextFloat() * 0.5F);
		}

		@Override
		public void disarm(ServerPlayerEntity player) {
			int entityId = player.func_145782_y();
			ModRecycler.LOGGER.debug("Instance {} engaged by {}", TileEntityRecycler.this::getId, player::func_145782_y);
			// Only the player holding the recycler can release it; lastPlayerIn is left unchanged.
			if (TileEntityRecycler.this.playerIn == entityId) {
				TileEntityRecycler.this.playerIn = 0;
			}
		}

		@Override
		public boolean canInteract(PlayerEntity player) {
			// Once destroy has run, nobody can interact.
			if (TileEntityRecycler.this.shutdown) {
				return false;
			}
			if (TileEntityRecycler.this.playerIn != 0 && TileEntityRecycler.this.playerIn != player.func_145782_y()) {
				// Names the occupying player, or "Invisible" when no player in the world has that
				// id.
				I18N.MESSAGE_ENGAGED.sendTo(player, player.field_70170_p.func_217369_A().stream()
						.filter(p -> p.func_145782_y() == TileEntityRecycler.this.playerIn)
						.map(p -> p.func_145748_c_().getString()).findFirst().orElse("Invisible"));
				return false;
			}
			// The value returned for the player's position must not exceed 8 * 8 = 64.
			if (this.getPos().func_218138_a(player.func_213303_ch(), true) > 8 * 8) {
				I18N.MESSAGE_TOO_FAR.sendTo(player);
				return false;
			}
			return true;
		}

		@Override
		protected ServerPlayerEntity getPlayer() {
			Function<Integer, ServerPlayerEntity> playerAccessor = playerId -> (ServerPlayerEntity) TileEntityRecycler.this.field_145850_b
					.func_217369_A().stream().filter(p -> p.func_145782_y() == playerId)
					.map(ServerPlayerEntity.class::cast).findFirst().orElse(null);
			// The engaged player is preferred, then the last one; null if neither is in the
			// world's player list.
			return Stream.of(TileEntityRecycler.this.playerIn, TileEntityRecycler.this.lastPlayerIn)
					.map(playerAccessor).filter(Objects::nonNull).findFirst().orElse(null);
		}

	}

	@Override
	public RecyclerContainer getContainer(PlayerEntity player) {
		// No world yet means there is no container to give out.
		if (this.field_145850_b == null) {
			return null;
		}
		// When the world's field_72995_K flag is set, the container is returned without any
		// engagement checks.
		if (this.field_145850_b.field_72995_K) {
			return this.recyclerContainer;
		}
		// Another player's hold blocks access unless the requesting player passes func_195070_dx.
		if (this.playerIn != 0 && this.playerIn != player.func_145782_y() && !player.func_195070_dx()) {
			I18N.MESSAGE_ENGAGED.sendTo(player,
					player.field_70170_p.func_217369_A().stream().filter(p -> p.func_145782_y() == this.playerIn)
							.map(p -> p.func_145748_c_().getString()).findFirst().orElse("Invisible"));
			return null;
		}
		// A new player takes over: the recipe is refreshed from their recipe book and an update is
		// requested.
		if (this.playerIn != player.func_145782_y()) {
			this.recyclerContainer.updateRecyclingRecipeFromPlayerRecipeBook(player);
			this.recyclerContainer.requestUpdateRecyclingRecipe();
			this.func_70296_d();
			ModRecycler.LOGGER.debug("Instance {} engaged by {}", this::getId, player::func_145782_y);
		}
		this.playerIn = player.func_145782_y();
		this.lastPlayerIn = this.playerIn;
		return this.recyclerContainer;
	}

	@Override
	public void destroy() {
		// Setting shutdown first stops further ticks and interaction.
		this.shutdown = true;
		ModRecycler.LOGGER.debug("Instance {} destroyed", this::getId);
		BlockPos pos = this.func_174877_v().func_177963_a(0.5D, 0.5D, 0.5D);
		// Every slot of the input, output and working inventories is dropped at the block's
		// centre.
		for (ItemStackHandler i : new ItemStackHandler[] { this.recyclerContainer.getInventoryInput(),
				this.recyclerContainer.getInventoryOutput(), this.recyclerContainer.getInventoryWorking() }) {
			for (int s = 0; s < i.getSlots(); s++) {
				InventoryHelper.func_180173_a(this.field_145850_b, pos.func_177958_n(), pos.func_177956_o(),
						pos.func_177952_p(), i.getStackInSlot(s));
			}
		}
	}

	@Override
	public RecyclerController getController(ServerPlayerEntity player) {
		// Only the currently engaged player gets the controller; anyone else gets null.
		if (this.playerIn != player.func_145782_y()) {
			return null;
		}
		return this.recyclerContainer;
	}

	/**
	 * This field must stay above the capability fields, since their bound method references would
	 * throw on a null container.
	 */
	private RecyclerContainer recyclerContainer = new RecyclerContainer();

	public TileEntityRecycler() {
		super(ModTileEntityTypes.RECYCLER);
	}

	@Override
	protected ITextComponent getDefaultName() {
		return new TranslationTextComponent("corail_recycler_ne.block.recycler");
	}

	private LazyOptional iCapability = LazyOptional.of(this.recyclerContainer::getInventoryInput);
	private LazyOptional oCapability = LazyOptional.of(this.recyclerContainer::getInventoryOutput);
	private LazyOptional wCapability = LazyOptional.of(this.recyclerContainer::getInventoryWorking);

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		// Bottom exposes the output, top the input, and any other side except the facing one, null
		// included, the working inventory; the facing side falls back to super.
		if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
			if (side == Direction.DOWN) {
				return this.oCapability;
			} else if (side == Direction.UP) {
				return this.iCapability;
			} else if (side != this.field_145850_b.func_180495_p(this.field_174879_c).func_177229_b(BlockBase.FACING)) {
				return this.wCapability;
			}
		}
		return super.getCapability(cap, side);
	}

	//////////////////////
	// state: nbt #nbt //
	//////////////////////

	private static final int inventoryVersion = 4;

	/**
	 * Stacks from saved slots beyond the current inventory sizes, kept until the first server tick
	 * can drop them.
	 */
	private NonNullList<ItemStack> itemsToThrowAway;
	private boolean shutdown;

	@Override
	public CompoundNBT func_189515_b(CompoundNBT compound) {
		super.func_189515_b(compound);
		// Version 4 marks the current key names; load uses it to choose between the new and old
		// inventory keys.
		compound.func_74768_a("version", TileEntityRecycler.inventoryVersion);
		compound.func_218657_a("input", this.recyclerContainer.getInventoryInput().serializeNBT());
		compound.func_218657_a("output", this.recyclerContainer.getInventoryOutput().serializeNBT());
		compound.func_218657_a("working", this.recyclerContainer.getInventoryWorking().serializeNBT());
		compound.func_74768_a("temperature", this.recyclerContainer.temperature);
		compound.func_74768_a("burnTime", this.recyclerContainer.fuelBurnTime);
		compound.func_74768_a("burnTimeTotal", this.recyclerContainer.fuelBurnTimeTotal);
		compound.func_74768_a("xp", this.xpToSpawn);
		return compound;
	}

	@Override
	public void func_230337_a_(BlockState state, CompoundNBT nbt) {
		super.func_230337_a_(state, nbt);
		// A missing version reads as 0, so such data is read with the older invent_ keys.
		int version = nbt.func_74762_e("version");
		// when world is load, we cannot add items in world
		// store for later use
		Map<String, ItemStackHandler> m = version >= 4
				? ImmutableMap.of("input", recyclerContainer.getInventoryInput(),
						"output", recyclerContainer.getInventoryOutput(),
						"working", recyclerContainer.getInventoryWorking())
				: // prior 4
				ImmutableMap.of("invent_input", recyclerContainer.getInventoryInput(),
						"invent_output", recyclerContainer.getInventoryOutput(),
						"invent_working", recyclerContainer.getInventoryWorking());
		m.forEach((k, h) -> {
			// Each saved inventory is read into a handler of its own size, then copied slot by
			// slot into the live one.
			ItemStackHandler itemStackHandler = new ItemStackHandler();
			itemStackHandler.deserializeNBT(nbt.func_74775_l(k));
			for (int i = 0; i < itemStackHandler.getSlots(); i++) {
				if (i < h.getSlots()) {
					h.setStackInSlot(i, itemStackHandler.getStackInSlot(i));
				} else {
					if (this.itemsToThrowAway == null) {
						this.itemsToThrowAway = NonNullList.func_191196_a();
					}
					// A slot that no longer exists, such as index 9 of a 9-slot handler, is queued
					// to be dropped.
					this.itemsToThrowAway.add(itemStackHandler.getStackInSlot(i));
				}
			}
		});
		this.recyclerContainer.temperature = nbt.func_74762_e("temperature");
		this.recyclerContainer.fuelBurnTime = nbt.func_74762_e("burnTime");
		this.recyclerContainer.fuelBurnTimeTotal = nbt.func_74762_e("burnTimeTotal");
		this.xpToSpawn = nbt.func_74762_e("xp");
	}

	private void completeInitialization() {
		if (this.itemsToThrowAway != null) {
			// Each leftover is dropped above the block, and only stacks whose drop threw stay in
			// the list.
			this.itemsToThrowAway.removeIf(s -> {
				try {
					final BlockPos p = this.func_174877_v().func_177984_a();
					InventoryHelper.func_180173_a(this.field_145850_b, p.func_177958_n(), p.func_177956_o(),
							p.func_177952_p(), s);
					return true;
				} catch (Throwable t) {
					return false;
				}
			});
			if (this.itemsToThrowAway.size() > 0) {
				ModRecycler.LOGGER.warn("Unable to spawn items: {}", this.itemsToThrowAway);
			}
			// The list is discarded even if some drops failed, so nothing is retried.
			this.itemsToThrowAway = null;
		}
	}

	//////////////////////////
	// state: generic #tick //
	//////////////////////////

	public void func_73660_a() {
		// The flag check mirrors getContainer: only the other side runs recycling.
		if (this.field_145850_b == null || this.field_145850_b.field_72995_K) {
			return;
		}
		if (this.shutdown) {
			return;
		}
		// Deferred drops run first, then experience, then the container's work.
		this.completeInitialization();
		this.spawnXp();
		this.recyclerContainer.tick();
	}

	private void spawnXp() {
		// Runs only when func_82737_E() is even.
		if (this.field_145850_b.func_82737_E() % 2L != 0L) {
			return;
		}
		if (this.xpToSpawn > 0) {
			ItemStack itemstack = this.recyclerContainer.getDiskStack();
			if (itemstack.func_77951_h()) {
				int mendingLevel = EnchantmentHelper.func_77506_a(Enchantments.field_185296_A,
						this.recyclerContainer.getDiskStack());
				if (mendingLevel > 0) {
					// Example: ratio 2, 10 pending and a func_77952_i() value of 20 gives min(14,
					// 20) = 14 repairs, costing 14 / 2 = 7 experience and leaving 3.
					int repairs = Math.min((int) (Math.min(this.xpToSpawn, 7) * itemstack.getXpRepairRatio()),
							itemstack.func_77952_i());
					itemstack.func_196085_b(itemstack.func_77952_i() - repairs);
					this.xpToSpawn -= repairs / itemstack.getXpRepairRatio();
				}
			}
		}
		// Each further orb is spawned with a 66% chance, so several may come out in one call.
		while (field_145850_b.field_73012_v.nextDouble() < 0.66D && this.xpToSpawn != 0) {
			// Orb size is a random multiple of 7 from 7 to 70, capped by what remains; 20 pending
			// with a roll of 0 gives 7 and leaves 13.
			int xp = Math.min(this.xpToSpawn, (1 + field_145850_b.field_73012_v.nextInt(10)) * 7);
			ExperienceOrbEntity experienceOrbEntity = new ExperienceOrbEntity(this.field_145850_b,
					this.field_174879_c.func_177958_n() + 0.5D, this.field_174879_c.func_177956_o() + 1D,
					this.field_174879_c.func_177952_p() + 0.5D, xp);
			experienceOrbEntity.func_213293_j(field_145850_b.field_73012_v.nextDouble() * 0.2D - 0.1D,
					field_145850_b.field_73012_v.nextDouble() * 3.0D,
					field_145850_b.field_73012_v.nextDouble() * 0.2D - 0.1D);
			this.field_145850_b.func_217376_c(experienceOrbEntity);
			this.xpToSpawn -= xp;
			// Fractional subtraction in mending can leave values that need this floor at zero.
			if (this.xpToSpawn < 1) {
				this.xpToSpawn = 0;
			}
		}
	}
}
