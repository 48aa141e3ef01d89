/*
 * Runs a recycler block on the server by wrapping an anonymous RecyclerContainerBase that holds
 * the input, output and working inventories and does the recycling work on each tick. The playerIn
 * id lets only one player at a time own the container: getContainer claims it, getController and
 * canInteract check it, and disarm releases it. The container also tracks a temperature from 0 to
 * 255: neighbouring blocks change it once a second and work raises it twice a second, which can
 * start fire near the block or cause an explosion. Inventories are saved with a version number.
 * Saved data with a different version is read into a list of stacks, and the first server tick
 * drops them above the block.
 */
package org.valsatec.minecraft.recycler.tileentity;

import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractFireBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.INameable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.block.BlockRecycler;
import org.valsatec.minecraft.recycler.registry.ModSounds;
import org.valsatec.minecraft.recycler.registry.ModTileEntityTypes;
import org.valsatec.minecraft.recycler.registry.ModTriggers;
import org.valsatec.minecraft.recycler.util.Helper;
import org.valsatec.minecraft.recycler.util.LangKey;

/**
 * Acts as container provider, controller provider, ticking block entity and nameable, and every
 * role is served through the one recyclerContainer instance.
 */
public class TileEntityRecycler extends TileEntity implements RecyclerContainerProvider, RecyclerControllerProvider, ITickableTileEntity, INameable {

    /* construction */

    public TileEntityRecycler() {
        super(ModTileEntityTypes.RECYCLER);
    }

    /* name */

    @Override
    public ITextComponent func_200200_C_() {
        // Default name, used whenever no non-empty custom name is stored.
        return new TranslationTextComponent("corail_recycler_ne.block.recycler.name");
    }

    @Override
    public boolean func_145818_k_() {
        // A custom name that is null or empty counts as no custom name.
        return customName != null && !customName.isEmpty();
    }

    @Override
    public ITextComponent func_145748_c_() {
        // The stored custom name is used as a translation key, so text with no matching
        // translation is shown as it is.
        return func_145818_k_() ? new TranslationTextComponent(customName) : this.func_200200_C_();
    }

    @Nullable
    @Override
    public ITextComponent func_200201_e() {
        // Unlike the display name, this returns null rather than the default name when no custom
        // name is set.
        return func_145818_k_() ? new TranslationTextComponent(customName) : null;
    }

    /* capability */

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Each side gets its own inventory: the bottom gets output, the top gets input, and the
        // four horizontal sides and a null side all get the working inventory.
        if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            if (side == Direction.DOWN) {
                return LazyOptional.of(() -> (T) recyclerContainer.getInventoryOutput());
            } else if (side == Direction.UP) {
                return LazyOptional.of(() -> (T) recyclerContainer.getInventoryInput());
            }
            return LazyOptional.of(() -> (T) recyclerContainer.getInventoryWorking());
        }
        return super.getCapability(cap, side);
    }


    /* container */

    @Override
    public RecyclerContainer getContainer(PlayerEntity player) {
        // Without a world, for example before the block entity is placed or loaded, there is no
        // container to hand out.
        if (field_145850_b == null) {
        	return null;
        }
        // The client side returns the container directly, so the ownership checks below only run
        // on the server.
        if (field_145850_b.field_72995_K) {
            return recyclerContainer;
        }
        int entityId = player.func_145782_y();
        // A playerIn of 0 means free. Another holder blocks this player unless func_195070_dx is
        // true for them, and the message names the holder, or "Invisible" when the holder's id
        // matches no player in the world.
        if (playerIn != 0 && playerIn != entityId && !player.func_195070_dx()) {
            LangKey.MESSAGE_ENGAGED.sendMessage(player, player.field_70170_p.func_217369_A().stream()
                .filter(p -> p.func_145782_y() == playerIn)
                .map(p -> p.func_145748_c_().getString())
                .findFirst().orElse("Invisible"));
            return null;
        }

        // Refreshes the recipe from the opening player's recipe book before asking for a recipe
        // update, so the update sees that player's recipes.
        recyclerContainer.updateRecyclingRecipeFromPlayerRecipeBook(player);
        recyclerContainer.requestUpdateRecyclingRecipe();
        playerIn = entityId;
        ModRecycler.LOGGER.debug("Instance {} engaged by {}", this::getId, player::func_145782_y);
        // The state version goes up by one on every successful claim, including when the same
        // player claims again.
        recyclerContainer.setStateVersion(recyclerContainer.getStateVersion() + 1);
        return recyclerContainer;
    }


    /* controller */

    @Override
    public void destroy() {
        // Set first, so the tick and canInteract stop the machine even if dropping items fails
        // partway.
        shutdown = true;
        ModRecycler.LOGGER.debug("Instance {} destroyed", this::getId);
        BlockPos pos = func_174877_v().func_177963_a(0.5, 0.5, 0.5);
        // Spawns every stack of the input, output and working inventories into the world at this
        // block's position.
        for (ItemStackHandler i : new ItemStackHandler[] {
                recyclerContainer.getInventoryInput(),
                recyclerContainer.getInventoryOutput(),
                recyclerContainer.getInventoryWorking()})
        {
            for (int s = 0; s < i.getSlots(); s++) {
                InventoryHelper.func_180173_a(
                    this.field_145850_b,
                    pos.func_177958_n(),
                    pos.func_177956_o(),
                    pos.func_177952_p(),
                    i.getStackInSlot(s));
            }
        }
	}

	@Override
    public RecyclerController getController(ServerPlayerEntity player) {
        // Only the player who holds the claim gets a controller; anyone else gets null.
        if (playerIn != player.func_145782_y()) return null;
        return recyclerContainer;
    }

    /* state */

    private RecyclerContainerBase recyclerContainer = new RecyclerContainerBase() {

        @Override
		public World getWorld() {
			return TileEntityRecycler.this.func_145831_w();
		}

		@Override
		public BlockPos getPos() {
			return TileEntityRecycler.this.func_174877_v();
		}

		@Override
		protected float getLoseChance() {
			// Adds the heat-based thermal factor to the base lose chance, so a hotter machine
			// loses more.
			return super.getLoseChance() + getTermalFactor();
		}

		/* internal mechanic */

		@Override
		protected void spawnXp(int xp) {
			// The orb is spawned at the integer position from func_177963_a, with the whole amount
			// of xp in one orb.
			BlockPos pos = getPos().func_177963_a(0.5, 0.5, 0.5);
			TileEntityRecycler.this.field_145850_b.func_217376_c(new ExperienceOrbEntity(
			        TileEntityRecycler.this.field_145850_b,
			        pos.func_177958_n(),
			        pos.func_177956_o(),
			        pos.func_177952_p(),
			        xp));
		}

		// Counts calls to updateBlockState so the world block state is not rewritten on every
		// call.
		private long blockStateUpdated = 0;
		@Override
		protected void updateBlockState() {
			// Post-increment means the first call (count 0) writes, then the 9th, 17th and so on.
			// ENABLED is true when the machine is started, started permanently, or powered.
			if (blockStateUpdated++ % 8 == 0) {
				TileEntityRecycler.this.field_145850_b.func_175656_a(
						getPos(),
						TileEntityRecycler.this.field_145850_b.func_180495_p(TileEntityRecycler.this.field_174879_c)
								.func_206870_a(BlockRecycler.ENABLED,
								isStarted() || isStartedPermanently() || isPowered()));
			}
		}

		@Override
		protected void updateBlockPowerState() {
			// The powered flag comes from the world's func_175640_z check at this block's
			// position.
			setPowered(TileEntityRecycler.this.field_145850_b.func_175640_z(getPos()));
		}

		/* heat */

		private final int quant = 8;
		private long temperatureDownUpdated = 0;
		private long temperatureUpUpdated = 0;
        @Override
        protected void updateTemperature() {
            // Works on a local copy and stores the clamped result at the end. This must run after
            // both timed steps, which may change the local copy.
            int temperature = getTemperature();

            // one time per one second update the heat as per environmental factors
            if (temperatureDownUpdated < System.currentTimeMillis() - 1000) {
                // Six neighbours are checked. field_150350_a lowers the temperature by 1,
                // field_150355_j by 2, any of the four blocks in the third check by 4, and
                // field_150353_l raises it by 1. For example, six field_150350_a neighbours lower
                // it by 6 each second.
                temperatureDownUpdated = System.currentTimeMillis();
                for (BlockPos p : new BlockPos[] {
                        getPos().func_177978_c(), getPos().func_177974_f(), getPos().func_177968_d(),
                        getPos().func_177976_e(), getPos().func_177984_a(), getPos().func_177977_b()
                    }) {
                    BlockState blockState = TileEntityRecycler.this.field_145850_b.func_180495_p(p);
                    if (blockState.func_177230_c() == Blocks.field_150350_a) {
                        temperature--;
                    }
                    if (blockState.func_177230_c() == Blocks.field_150355_j) {
                        temperature -= 2;
                    }
                    if (blockState.func_177230_c() == Blocks.field_150432_aD
                          || blockState.func_177230_c() == Blocks.field_205164_gk
                          || blockState.func_177230_c() == Blocks.field_185778_de
                          || blockState.func_177230_c() == Blocks.field_150403_cj) {
                        temperature -= 4;
                    }
                    if (blockState.func_177230_c() == Blocks.field_150353_l) {
                        temperature++;
                    }
                    setTemperature(temperature);
                }
            }

            // two times per second update the heat as per operating machine
            if (temperatureUpUpdated < System.currentTimeMillis() - 500) {
                temperatureUpUpdated = System.currentTimeMillis();
                // Heat only rises while progress is non-zero. At 8 (quant) or more it tries to
                // emit heat as fire, and drops by 8 only if fire was placed, so 7 becomes 8 and
                // then 0 on success.
                if (getProgress() != 0) {
                    if (++temperature >= quant) {
                        if (checkHeatEmission()) {
                            temperature -= quant;
                        }
                    }
                    // Checked before clamping, so only a stored 255 that rises to 256 with no
                    // successful emission explodes.
                    checkHeatExplosion(temperature);
                }
            }

            // Clamped to 0..255 so the stored value fits the /256 scale used by getTermalFactor.
            if (temperature < 0) temperature = 0;
            if (temperature > 255) temperature = 255;
            setTemperature(temperature);
        }

        // Emission succeeds at most with probability equal to the thermal factor; otherwise it
        // returns false without touching the world.
        private boolean checkHeatEmission() {
			float chance = getTermalFactor();
			if (chance < Math.random()) {
			    return false;
			}
			World world = getWorld();
			// Each axis offset is Math.round of a value in [-1, 1), which gives -1, 0 or 1, so
			// fire lands in the 3x3x3 cube around the machine.
			BlockPos firePosition = getPos().func_177963_a(
				Math.round((Math.random() - 0.5) * 2.),
				Math.round((Math.random() - 0.5) * 2.),
				Math.round((Math.random() - 0.5) * 2.));

			BlockState fireBlock = world.func_180495_p(firePosition);

			// If the chosen spot fails the func_220055_a check, the block above is tried once; if
			// that also fails, no fire is placed.
			if (!AbstractFireBlock.func_220055_a(world, firePosition, Direction.UP)) {
				firePosition = firePosition.func_177984_a();
			}

			fireBlock = world.func_180495_p(firePosition);

			if (AbstractFireBlock.func_220055_a(world, firePosition, Direction.UP)) {
				// The sound pitch is between 0.8 and 1.2, and the fire state comes from
				// func_235326_a_ for that position.
				world.func_184133_a(null, firePosition, SoundEvents.field_187649_bu, SoundCategory.BLOCKS, 1, Helper.random.nextFloat() * 0.4F + 0.8F);
				fireBlock = AbstractFireBlock.func_235326_a_(world, firePosition);
				world.func_180501_a(firePosition, fireBlock, 11);
				return true;
			}
			return false;
		}

        private float getTermalFactor() {
            float threshold = 0.1f; // near zero chance
            // Gives (0.1 / (1.1 - T/256))^3. At T=0 this is about 0.00075, at T=128 about 0.0046,
            // and at T=255 about 0.89, so it stays below 1 across the clamped range.
            return (float) Math.pow(threshold / (threshold + 1.f - getTemperature()/256.f), 3);
        }

		private void checkHeatExplosion(int temperature) {
			if (temperature > 255) {
                // The trigger and the explosion both use the claiming player from getPlayer, which
                // is null when no player holds the claim or that player is not in the world.
                ModTriggers.RECYCLE_4.trigger(getPlayer());
			    BlockPos pos = getPos().func_177963_a(0.5, 0.5, 0.5);
				// Explosion strength 4 in DESTROY mode, centred on this block's position.
				getWorld().func_217385_a(getPlayer(),
				        pos.func_177958_n(),
				        pos.func_177956_o(),
				        pos.func_177952_p(),
							4, Explosion.Mode.DESTROY);
			}
		}

		/* look */

		private long playWorkingSoundUpdated = 0;
		@Override
		protected void playWorkingSound() {
            // Throttled to once every 2 seconds of wall-clock time. Each play also spawns 4
            // particles at random points inside the block's unit cube.
            if (playWorkingSoundUpdated > System.currentTimeMillis() - 2000) return;
            playWorkingSoundUpdated = System.currentTimeMillis();
			ModSounds.playSoundAllAround(ModSounds.RECYCLER_WORKING, SoundCategory.BLOCKS, TileEntityRecycler.this.field_145850_b, TileEntityRecycler.this.field_174879_c, 0.5F, 0.5F + TileEntityRecycler.this.field_145850_b.field_73012_v.nextFloat() * 0.5f);
			for (int i = 0; i < 4; i++) {
				TileEntityRecycler.this.field_145850_b.func_195594_a(ParticleTypes.field_197601_L,
						TileEntityRecycler.this.field_174879_c.func_177958_n() + Helper.random.nextDouble(),
						TileEntityRecycler.this.field_174879_c.func_177956_o() + Helper.random.nextDouble(),
						TileEntityRecycler.this.field_174879_c.func_177952_p() + Helper.random.nextDouble(),
						0, 0, 0);
			}
		}

		private long playRecycleSoundUpdated = 0;
        @Override
        protected void playRecycleSound() {
            // Throttled to once per second, separately from the working sound.
            if (playRecycleSoundUpdated > System.currentTimeMillis() - 1000) return;
            playRecycleSoundUpdated = System.currentTimeMillis();
            ModSounds.playSoundAllAround(ModSounds.RECYCLER, SoundCategory.BLOCKS, TileEntityRecycler.this.field_145850_b, TileEntityRecycler.this.field_174879_c, 0.5F, 0.5F + TileEntityRecycler.this.field_145850_b.field_73012_v.nextFloat() * 0.5f);
        }

		/* control */

		@Override
	    public void disarm(ServerPlayerEntity player) {
	        int entityId = player.func_145782_y();
	        ModRecycler.LOGGER.debug("Instance {} engaged by {}", TileEntityRecycler.this::getId, player::func_145782_y);
	        // Clears the claim only when it belongs to this player, so another player's claim
	        // stays in place.
	        if (TileEntityRecycler.this.playerIn == entityId) TileEntityRecycler.this.playerIn = 0;
	    }

	    @Override
	    public boolean canInteract(PlayerEntity player) {
	        // After destroy, nobody can interact, even the player who holds the claim.
	        if (shutdown) return false;
	        int entityId = player.func_145782_y();
	        if (playerIn != 0 && playerIn != entityId) {
	            LangKey.MESSAGE_ENGAGED.sendMessage(player, player.field_70170_p.func_217369_A().stream()
	                    .filter(p -> p.func_145782_y() == playerIn)
	                    .map(p -> p.func_145748_c_().getString())
	                    .findFirst().orElse("Invisible"));
	            return false;
	        } else {
	            // The claim holder, or anyone when the machine is unclaimed, is still rejected
	            // when the value from func_218138_a is over 64.
	            if (getPos().func_218138_a(player.func_213303_ch(), true) > 64) {
	                LangKey.MESSAGE_TOO_FAR.sendMessage(player);
	                    return false;
	            }
	        }
	        return true;
	    }

		@Override
		protected ServerPlayerEntity getPlayer() {
			// Finds the claimed id among the world's players. The result is null when no player
			// matches.
			Function<Integer, ServerPlayerEntity> playerAccessor = playerId -> TileEntityRecycler.this.field_145850_b.func_217369_A().stream()
					.filter(p -> p.func_145782_y() == playerId)
					.map(ServerPlayerEntity.class::cast)
					.findFirst().orElse(null);
			return Stream.of(TileEntityRecycler.this.playerIn)
					.map(playerAccessor::apply)
					.filter(Objects::nonNull)
					.findFirst().orElse(null);
		}
    };

    /* data */

    // NBT-data
    private String customName;
    /**
     * Saved inventories are read back only when their stored version equals this; other versions
     * are dropped as items instead.
     */
    private static final int inventoryVersion = 3;
    /**
     * Only non-null between a load whose version does not match and the next server tick, which
     * drops these stacks.
     */
    private NonNullList<ItemStack> itemsToThrowAway;
    
    // runtime-data for a state of opened container and interactions
    private int playerIn;
    /**
     * Set only by destroy. Once set, ticks and interactions stop for good.
     */
    private boolean shutdown;

    /* internal mechanic*/

    private void completeInitialization() {
        if (itemsToThrowAway != null) {
            // Stacks are dropped one block above. A stack whose spawn throws is kept in the list
            // and logged, not retried.
            itemsToThrowAway.removeIf(s -> {
                try {
                    BlockPos p = func_174877_v().func_177984_a();
                    InventoryHelper.func_180173_a(field_145850_b, p.func_177958_n(), p.func_177956_o(), p.func_177952_p(), s);
                    return true;
                } catch (Throwable t) {
                    return false;
                }
            });
            if (itemsToThrowAway.size() > 0) {
                ModRecycler.LOGGER.warn("Unable to spawn items: {}", itemsToThrowAway);
            }
            // The list is cleared even if some stacks failed, so this work runs at most once per
            // load.
            itemsToThrowAway = null;
        }
    }

    /* synchronization */

    @Override
    public CompoundNBT func_189517_E_() {
        // The chunk update tag holds only the base data, the custom name and the temperature, not
        // the inventories.
        return writeShareData(new CompoundNBT());
    }

    @Override
    public SUpdateTileEntityPacket func_189518_D_() {
        // The block update packet carries the full save data, inventories included, which
        // onDataPacket loads through the normal read path.
        return new SUpdateTileEntityPacket(this.field_174879_c, 1, func_189515_b(new CompoundNBT()));
    }

    @Override
    public void onDataPacket(NetworkManager net, SUpdateTileEntityPacket packet) {
        // Uses the block state currently in the world, since the packet holds only NBT.
        func_230337_a_(func_195044_w(), packet.func_148857_g());
    }

    /* persistence */

    @Override
    public CompoundNBT func_189515_b(CompoundNBT compound) {
        // The shared fields are written first, then the version, then each inventory under its own
        // key.
        writeShareData(compound);
        compound.func_74768_a("version", inventoryVersion);
        compound.func_218657_a("invent_input", recyclerContainer.getInventoryInput().serializeNBT());
        compound.func_218657_a("invent_output", recyclerContainer.getInventoryOutput().serializeNBT());
        compound.func_218657_a("invent_working", recyclerContainer.getInventoryWorking().serializeNBT());
        return compound;
    }

    private CompoundNBT writeShareData(CompoundNBT compound) {
        // The base class write comes first, so the block entity's own identifying data is always
        // present.
        super.func_189515_b(compound);
        if (this.func_145818_k_()) {
            compound.func_74778_a("custom_name", this.customName);
        }
        compound.func_74768_a("temperature", recyclerContainer.getTemperature());
        return compound;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT compound) {
        readSharedData(state, compound);
        // getInt returns 0 for a missing key, so saves with no version also go down the drop path.
        int version = compound.func_74762_e("version");
        if (version == inventoryVersion) {
            recyclerContainer.getInventoryInput().deserializeNBT(compound.func_74775_l("invent_input"));
            recyclerContainer.getInventoryOutput().deserializeNBT(compound.func_74775_l("invent_output"));
            recyclerContainer.getInventoryWorking().deserializeNBT(compound.func_74775_l("invent_working"));
        }
        else {
            // A fresh handler reads each saved inventory in the order input, working, output, and
            // only non-empty stacks are collected.
            itemsToThrowAway = Stream.of("invent_input", "invent_working", "invent_output")
                .flatMap(k -> {
                    ItemStackHandler itemStackHandler = new ItemStackHandler();
                    itemStackHandler.deserializeNBT(compound.func_74775_l(k));
                    return IntStream.range(0, itemStackHandler.getSlots())
                        .mapToObj(itemStackHandler::getStackInSlot)
                        .filter(s -> !s.func_190926_b());
                })
                .collect(Collectors.toCollection(NonNullList::func_191196_a));
        }
    }

    private void readSharedData(BlockState state, CompoundNBT compound) {
        super.func_230337_a_(state, compound);
        // Tag type 8 is the NBT string type, so a custom_name of any other type is ignored and the
        // old value is kept.
        if (compound.func_150297_b("custom_name", 8)) {
            this.customName = compound.func_74779_i("custom_name");
        }
        // Temperature is always overwritten; a missing key gives 0.
        recyclerContainer.setTemperature(compound.func_74762_e("temperature"));
    }

    /* tick */

    @Override
    public void func_73660_a() {
        // Runs only on the server, and only once a world is assigned.
        if (field_145850_b == null || field_145850_b.field_72995_K) return;

        if (shutdown) return;

        // Pending drops are handled here rather than at load time. The world must exist before
        // stacks can be spawned, and this runs before the container does any work.
        completeInitialization();
        recyclerContainer.tick();
    }
}
