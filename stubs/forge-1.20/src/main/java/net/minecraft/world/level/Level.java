// Stand-in for Minecraft's Level: block states, block entities and entities of one world, with block updates and scheduled ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.TickPriority;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level implements LevelAccessor {
    public final boolean f_46443_;
    /**
     * Seeded with zero, so runs repeat; Minecraft's level random is not fixed.
     */
    public final RandomSource f_46441_ = RandomSource.create(0L);
    public boolean captureBlockSnapshots;
    public final ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();
    /** Sounds played and particles shown, in order, as a client would receive them. */
    public final List<Object> effects = new ArrayList<>();

    protected final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> ticks = new ArrayList<>();
    protected long gameTime;
    private long tickCount;

    protected record ScheduledTick(BlockPos pos, Object type, long time, TickPriority priority, long order) {
    }

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public int m_141937_() {
        // Fixed here; Minecraft takes the build range from the dimension type.
        return -64;
    }

    public int m_141928_() {
        return 384;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /**
     * Flags: 1 tells the neighbours, 2 sends to clients, 16 skips neighbour shape updates, 32 keeps
     * drops of destroyed neighbours, 64 marks a move.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_141937_() + m_141928_()) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        BlockSnapshot snapshot = null;
        if (captureBlockSnapshots && !f_46443_) {
            snapshot = new BlockSnapshot(this, pos, old);
            capturedBlockSnapshots.add(snapshot);
        }
        if (state.m_60795_()) states.remove(pos);
        else states.put(pos, state);
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) {
            old.onRemove(this, pos, state, moving);
        }
        if (m_8055_(pos) != state) {
            return false;
        }
        if (!f_46443_ && snapshot == null) {
            state.m_60696_(this, pos, old, moving);
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (blockEntity != null) m_151523_(blockEntity);
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if (snapshot == null) {
            if ((flags & 1) != 0) {
                updateNeighborsAt(pos, old.m_60734_());
            }
            // Only the new state's neighbour shapes are updated here, with no depth limit;
            // Minecraft also runs the indirect shape updates of the old and new states and stops
            // at a set recursion depth.
            if ((flags & 16) == 0) {
                state.m_60701_(this, pos, flags & ~34);
            }
        }
        return true;
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        FluidState fluid = m_6425_(pos);
        // One stack of the block's own item drops here; Minecraft rolls the block's loot table and
        // also plays the break effect, which adds nothing to effects here.
        Item item = Item.BY_BLOCK.get(state.m_60734_());
        if (drop && item != null && !f_46443_) {
            m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(item)));
        }
        return m_7731_(pos, fluid.m_76188_(), 3);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
        }
    }

    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        if (!m_8055_(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(this);
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.m_7651_();
        }
    }

    public void m_46586_(BlockPos pos, Block from, BlockPos fromPos) {
        if (!f_46443_) {
            m_8055_(pos).neighborChanged(this, pos, from, fromPos, false);
        }
    }

    public void updateNeighborsAt(BlockPos pos, Block from) {
        for (Direction d : new Direction[]{Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH}) {
            m_46586_(pos.m_121945_(d), from, pos);
        }
    }

    /** The power that the block at pos gives toward the given direction. */
    public int getSignal(BlockPos pos, Direction direction) {
        return m_8055_(pos).getSignal(this, pos, direction);
    }

    public boolean m_276987_(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        m_186464_(pos, block, delay, TickPriority.NORMAL);
    }

    /** A tick already waiting for the same block at the same place is not added twice. */
    public void m_186464_(BlockPos pos, Block block, int delay, TickPriority priority) {
        // Kept on a client level too; Minecraft's client level drops scheduled ticks.
        if (!hasScheduledTick(pos, block)) ticks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay, priority, tickCount++));
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
        if (!hasScheduledTick(pos, fluid)) ticks.add(new ScheduledTick(pos.immutable(), fluid, gameTime + delay, TickPriority.NORMAL, tickCount++));
    }

    public boolean hasScheduledTick(BlockPos pos, Object type) {
        return ticks.stream().anyMatch(t -> t.pos.equals(pos) && t.type == type);
    }

    /** A block event runs when the level processes its events. */
    public abstract void m_7696_(BlockPos pos, Block block, int a, int b);

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the sound is kept; place, volume and pitch are dropped, and the given player is not
        // left out of hearing it as in Minecraft.
        effects.add(sound);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on either side; in Minecraft this shows particles only on a client level and
        // does nothing on a server level.
        effects.add(particle);
    }

    /**
     * Empty here, so flag 2 reaches no client; in Minecraft this sends the change to watching
     * players.
     */
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box)).toList();
    }

    public List<Entity> getEntities() {
        return entities;
    }

    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
        return id -> (T) ForgeRegistries.byKey(registry).getValue(id);
    }
}
