// Stand-in for Minecraft's Level: block states, block entities and entities at their positions.
package net.minecraft.world.level;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.Difficulty;
import net.minecraft.sounds.SoundSource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.server.MinecraftServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class Level implements LevelAccessor {
    private final RegistryAccess registryAccess;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    public final RandomSource random = RandomSource.create();
    private long gameTime;

    public Level(RegistryAccess registryAccess, boolean clientSide) {
        this.registryAccess = registryAccess;
        this.clientSide = clientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The host advances the game clock. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Sets the state; a new block that holds a block entity gets a new one, a changed block loses the old one. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, so there are no neighbour or client updates, and it returns true even
        // when nothing changes or the position is outside the height limits, where Minecraft
        // returns false.
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(pos, blockEntity);
                }
            }
        } else if (blockEntities.containsKey(pos)) {
            blockEntities.get(pos).setBlockState(state);
        }
        if (!old.equals(state)) {
            state.onPlace(this, pos, old, false);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always leaves air and ignores moving, unlike Minecraft, which keeps the position's fluid
        // in place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        blockEntities.forEach((pos, be) -> {
            if (SectionPos.blockToSectionCoord(pos.getX()) == chunkX && SectionPos.blockToSectionCoord(pos.getZ()) == chunkZ) {
                inChunk.put(pos, be);
            }
        });
        return new LevelChunk(this, inChunk);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always accepted with no join event, unlike a server level, which can refuse an entity.
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    private Difficulty difficulty = Difficulty.NORMAL;

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** The server the level runs on; a client's level has none. */
    public MinecraftServer getServer() {
        // Null on both sides here, unlike a server level, which returns its server.
        return null;
    }

    /** The recipes: the server's own, which the client is told of. */
    public RecipeAccess recipeAccess() {
        return RecipeManager.current();
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.VANILLA_SET;
    }

    /**
     * Sounds, level events, game events, particles and entity events are dropped here.
     */
    public void playSound(net.minecraft.world.entity.player.Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public BlockPos getSharedSpawnPos() {
        // Always the origin, unlike Minecraft, which reads the spawn from the level data.
        return BlockPos.ZERO;
    }

    public MapId getFreeMapId() {
        // Not reserved: two calls before setMapData give the same id, unlike Minecraft, which
        // advances a saved counter.
        return new MapId(maps.size());
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }

    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    /** A liquid block's fluid; other blocks hold none. */
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getBlock() instanceof LiquidBlock liquid ? liquid.getFluidState(getBlockState(pos)) : FluidState.EMPTY;
    }

    public void playSound(net.minecraft.world.entity.player.Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(net.minecraft.world.entity.player.Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public boolean mayInteract(net.minecraft.world.entity.player.Player player, BlockPos pos) {
        return true;
    }

    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    public int getLogicalHeight() {
        return 384;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Tests only the entity's position, unlike Minecraft, which tests its bounding box against
        // the box.
        return entities.stream().filter(e -> type.isInstance(e) && !e.isRemoved() && box.contains(e.getX(), e.getY(), e.getZ())).map(type::cast).toList();
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    /** No block with collision stands in the entity's box. */
    public boolean noCollision(Entity entity) {
        // Any solid block whose cell meets the box counts, unlike Minecraft, which tests the
        // blocks' collision shapes.
        return blocksIn(entity.getBoundingBox()).noneMatch(pos -> getBlockState(pos).isSolid());
    }

    public boolean containsAnyLiquid(AABB box) {
        return blocksIn(box).anyMatch(pos -> !getFluidState(pos).isEmpty());
    }

    private java.util.stream.Stream<BlockPos> blocksIn(AABB box) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX()); x < Math.ceil(box.maxX()); x++) {
            for (int y = (int) Math.floor(box.minY()); y < Math.ceil(box.maxY()); y++) {
                for (int z = (int) Math.floor(box.minZ()); z < Math.ceil(box.maxZ()); z++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions.stream();
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    private final ChunkSource chunkSource = new ChunkSource(this);

    public BiomeManager getBiomeManager() {
        return biomeManager;
    }

    private final BiomeManager biomeManager = new BiomeManager(random.nextLong());

    /** One game tick of each entity: EntityTickEvent.Pre is posted first, and a cancelled one skips the entity's tick. */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && !NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        entities.removeIf(Entity::isRemoved);
        gameTime++;
    }
}
