// Stand-in for Minecraft's level: block states, block entities and entities, held in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, MapItemSavedData> maps = new HashMap<>();
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final RegistryAccess registryAccess;
    protected long gameTime;

    protected Level(boolean clientSide, RegistryAccess registryAccess) {
        this.isClientSide = clientSide;
        this.registryAccess = registryAccess;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Sets the state; a changed block drops its block entity (after onRemove) and a new entity block gets one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, pos, state, false);
            BlockEntity removed = blockEntities.remove(pos);
            if (removed != null) {
                removed.setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity be = entityBlock.newBlockEntity(pos, state);
                if (be != null) {
                    setBlockEntity(be);
                }
            }
        } else if (blockEntities.containsKey(pos)) {
            blockEntities.get(pos).setBlockState(state);
        }
        // All six neighbours are notified whatever the flags, which Minecraft uses to choose
        // updates.
        for (Direction d : Direction.values()) {
            BlockState n = getBlockState(pos.relative(d));
            n.handleNeighborChanged(this, pos.relative(d), state.getBlock(), pos, false);
        }
        // True even for an unchanged state, where Minecraft returns false.
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always air with flags 3, moving ignored; Minecraft leaves the position's fluid, such as
        // water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> java.util.Optional<T> getBlockEntity(BlockPos pos, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? java.util.Optional.of((T) be) : java.util.Optional.empty();
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            // Tests only the position point; Minecraft checks the entity's bounding box for
            // overlap.
            if (type.isInstance(e) && box.contains(e.position()) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public abstract List<? extends Player> players();

    /** A redstone block beside the position powers it. */
    public boolean hasSignal(BlockPos pos, Direction direction) {
        // Only a redstone block at pos counts, direction ignored; Minecraft asks that block for
        // its signal.
        return getBlockState(pos).is(Blocks.REDSTONE_BLOCK);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (hasSignal(pos.relative(d), d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sounds and particles do nothing in these empty bodies.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Breaks the blocks within the radius, as an explosion that breaks blocks would. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        BlockPos center = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        // Clears a sphere of half the radius rounded up: radius 4 gives r = 2, removing non-air
        // blocks within distance 2; no rays, drops or damage as in Minecraft.
        int r = (int) Math.ceil(radius / 2);
        if (interaction != ExplosionInteraction.NONE) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz <= r * r && !getBlockState(center.offset(dx, dy, dz)).isAir()) {
                            removeBlock(center.offset(dx, dy, dz), false);
                        }
                    }
                }
            }
        }
    }

    public MapItemSavedData getMapData(int id) {
        return maps.get(id);
    }

    public void setMapData(int id, MapItemSavedData data) {
        maps.put(id, data);
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }
}
