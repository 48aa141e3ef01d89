// Stand-in for Minecraft's World: one level holding block states, tile entities, entities and players.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.server.MinecraftServer;

public class World implements IWorld {
    public final boolean field_72995_K;
    public final Random field_73012_v = new Random();
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<PlayerEntity> players = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    private long gameTime;

    public World(MinecraftServer server, boolean remote) {
        this.server = server;
        this.field_72995_K = remote;
    }

    public MinecraftServer func_73046_m() {
        return server;
    }

    public long func_82737_E() {
        return gameTime;
    }

    @Override
    public BlockState func_180495_p(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.field_150350_a.func_176223_P());
    }

    public boolean func_175656_a(BlockPos pos, BlockState state) {
        return func_180501_a(pos, state, 3);
    }

    /** Sets the state; the old block is told it was replaced, and a new block's tile entity is made. */
    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        BlockState old = func_180495_p(pos);
        if (old.equals(state)) {
            return false;
        }
        blocks.put(pos, state);
        old.func_177230_c().func_196243_a(old, this, pos, state, false);
        if (state.hasTileEntity() && !tileEntities.containsKey(pos)) {
            TileEntity tileEntity = state.func_177230_c().createTileEntity(state, this);
            if (tileEntity != null) {
                tileEntity.func_226984_a_(this, pos);
                tileEntities.put(pos, tileEntity);
            }
        }
        return true;
    }

    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        return tileEntities.get(pos);
    }

    public void func_175713_t(BlockPos pos) {
        tileEntities.remove(pos);
    }

    public boolean func_217376_c(Entity entity) {
        entity.field_70170_p = this;
        if (entity instanceof PlayerEntity player) {
            players.add(player);
        }
        return entities.add(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<? extends PlayerEntity> func_217369_A() {
        return players;
    }

    /** Powered when a neighbouring block is a power source. */
    public boolean func_175640_z(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (func_180495_p(pos.func_177972_a(d)).func_177230_c() == Blocks.field_150451_bX) {
                return true;
            }
        }
        return false;
    }

    /**
     * The body is empty here, so no sound is played or sent.
     */
    public void func_184133_a(PlayerEntity player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
    }

    /** Breaks the blocks within the power's reach (all modes but NONE). */
    public Explosion func_217385_a(Entity entity, double x, double y, double z, float power, Explosion.Mode mode) {
        BlockPos centre = new BlockPos(x, y, z);
        Explosion explosion = new Explosion(centre, power, mode);
        explosions.add(explosion);
        if (mode != Explosion.Mode.NONE) {
            int r = (int) Math.ceil(power);
            for (BlockPos p : new ArrayList<>(blocks.keySet())) {
                double dx = p.func_177958_n() - centre.func_177958_n();
                double dy = p.func_177956_o() - centre.func_177956_o();
                double dz = p.func_177952_p() - centre.func_177952_p();
                if (dx * dx + dy * dy + dz * dz <= r * r) {
                    func_180501_a(p, Blocks.field_150350_a.func_176223_P(), 3);
                }
            }
        }
        return explosion;
    }

    /** One game tick: the ticking tile entities run. */
    public void tick() {
        gameTime++;
        for (TileEntity tileEntity : new ArrayList<>(tileEntities.values())) {
            if (tileEntity instanceof ITickableTileEntity tickable && !tileEntity.func_145837_r()) {
                tickable.func_73660_a();
            }
        }
    }
}
