/*
 * Stores a float experience charge and shows it as experience orbs that are kept privately rather
 * than spawned, until spawnOrbs releases the charge as real orbs. The charge is saved to NBT, and
 * it is also sent to clients through the update tag and packet, so the client sees the same
 * charge. Each tick goes to tickServer or tickClient by world side: the server grows a list of at
 * most 15 orbs and sets the block's LEVEL to its size, while the client keeps up to 512 orbs
 * bouncing inside the table shell's bounds. TileEntityCrystalTableRenderer draws the client list
 * through getCachedEntities.
 */
package org.valsatec.minecraft.recycler.tileentity;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.recycler.block.BlockCrystalTable;
import org.valsatec.minecraft.recycler.registry.ModTileEntityTypes;

/**
 * This is a client-synchronized server-based TE management.
 */
public class TileEntityCrystalTable extends TileEntity implements ITickableTileEntity {
    /**
     * Experience stored in the table; orb counts derive from it as charge / 7, and spawnOrbs
     * drains it to zero.
     */
    private float charge;

    public TileEntityCrystalTable() {
        super(ModTileEntityTypes.CRYSTAL_TABLE);
    }

    public float getCharge() {
        return charge;
    }

    public float setCharge(float charge) {
        this.charge = charge;
        return charge;
    }

    public float addCharge(float charge) {
        this.charge += charge;
        return charge;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        super.func_230337_a_(state, nbt);
        // Charge is read only when the Charge compound exists; if it is absent, the current value
        // is kept, which is 0 for a new instance.
        if (nbt.func_74764_b("Charge")) {
            charge = nbt.func_74775_l("Charge").func_74760_g("Value");
        }
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        super.func_189515_b(nbt);
        writeSharedTag(nbt);
        return nbt;
    }

    protected void writeSharedTag(CompoundNBT nbt) {
        // A charge of 0 or less writes no Charge entry, which on reload reads back as the default
        // 0.
        if (charge > 0) {
            CompoundNBT compoundNBT = nbt.func_74775_l("Charge");
            compoundNBT.func_74776_a("Value", charge);
            nbt.func_218657_a("Charge", compoundNBT);
        }

    }

    @Override
    public CompoundNBT func_189517_E_() {
        // Adds the charge to the update tag, so the data sent to clients carries the same Charge
        // entry as a save.
        CompoundNBT updateTag = super.func_189517_E_();
        writeSharedTag(updateTag);
        return updateTag;
    }

    @Override
    public SUpdateTileEntityPacket func_189518_D_() {
        // The packet carries the same tag as the update tag, with 13 as its tile entity type
        // number.
        return new SUpdateTileEntityPacket(field_174879_c, 13, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager netManager, SUpdateTileEntityPacket pkt) {
        // The packet's tag goes through handleUpdateTag, so the client takes the server's charge.
        handleUpdateTag(null, pkt.func_148857_g());
    }

    @Override
    protected ITextComponent getDefaultName() {
        // With no custom name, the table is named after the block currently at its position.
        return field_145850_b.func_180495_p(func_174877_v()).func_177230_c().func_235333_g_();
    }

    /**
     * Orb objects held only in this list; the shown code never adds them to the world, and each
     * side fills the list by its own rules.
     */
    private LinkedList<ExperienceOrbEntity> entities = new LinkedList<>();
    private static final int MAX_ORB_COUNT = 512;

    public List<? extends Entity> getCachedEntities() {
        return entities;
    }

    @Override
    public void func_73660_a() {
        // Ticks before a world is attached do nothing, because both branches read blocks and spawn
        // orbs from the world.
        if (field_145850_b == null) {
            return;
        }
        if (field_145850_b.field_72995_K) {
            tickClient();
        } else {
            tickServer();
        }
    }

    private void tickServer() {
        // The server adds at most one orb per tick, never beyond 15, and only while charge / 7
        // exceeds the list size. For example, a charge of 30 gives 4, so four ticks build 4 orbs
        // and LEVEL rises 1, 2, 3, 4.
        if (entities.size() < 15) {
            int orbCount = getOrbCount(charge);
            if (orbCount > entities.size()) {
                ExperienceOrbEntity experienceOrbEntity = new ExperienceOrbEntity(EntityType.field_200807_u, field_145850_b);
                experienceOrbEntity.func_213293_j(random(0.5), random(0.5), random(0.5));
                experienceOrbEntity.func_70107_b(
                    (double) field_174879_c.func_177958_n() + 0.5 + random(0.5),
                    (double) field_174879_c.func_177956_o() + 0.5 + random(0.5),
                    (double) field_174879_c.func_177952_p() + 0.5 + random(0.5)
                );
                experienceOrbEntity.field_70530_e = orbXp;  // Only 7 per orb
                entities.add(experienceOrbEntity);
                // LEVEL mirrors the list size, capped at 15.
                int level = entities.size();
                if (level > 15) {
                    level = 15;
                }
                BlockState blockState = field_145850_b.func_180495_p(field_174879_c);
                // The block state is replaced only when LEVEL actually changes, which avoids
                // rewriting the same state every tick.
                if (blockState.func_177229_b(BlockCrystalTable.LEVEL) != level) {
                    field_145850_b.func_175656_a(field_174879_c, blockState.func_206870_a(BlockCrystalTable.LEVEL, level));
                }
            }
        }

    }

    /**
     * Spawns real orbs at the block centre until the whole charge is used. Each orb gets between
     * min = 7 and max(7, (int) charge / 512) xp. For example, a charge of 10000 gives sample 19,
     * so orbs carry 7 to 19 xp.
     */
    public void spawnOrbs(World world) {
        int min = orbXp;
        int sample = (int) charge / MAX_ORB_COUNT;
        if (sample < min) {
            sample = min;
        }
        int top = sample - min;
        // Launch speed grows with the logarithm of the charge: for 10000, ln(1 + 10000/7)/5 ≈
        // 1.45, so each velocity component falls within ±0.73.
        double power = Math.log(1 + charge / orbXp) / 5;

        while (charge > 0) {
            ExperienceOrbEntity experienceOrbEntity = new ExperienceOrbEntity(EntityType.field_200807_u, world);
            experienceOrbEntity.func_213293_j(random(power), random(power), random(power));
            experienceOrbEntity.func_70107_b(
                (double) field_174879_c.func_177958_n() + 0.5,
                (double) field_174879_c.func_177956_o() + 0.5,
                (double) field_174879_c.func_177952_p() + 0.5
            );
            // With a charge of 20, top is 0, so every orb draws 7: 20 → 13 → 6, and the last orb
            // takes the remaining 6.
            int xp = min + random.nextInt(top + 1);
            // The last orb takes the truncated remainder, and charge is set to 0 to end the loop,
            // so a fractional remainder such as 0.5 yields an orb worth 0.
            if (xp > charge) {
                xp = (int) charge;
                charge = 0;
            } else {
                charge -= xp;
            }
            experienceOrbEntity.field_70530_e = xp;
            world.func_217376_c(experienceOrbEntity);
        }
    }

    /**
     * Xp per orb, used both for orb counts and as the minimum orb value in spawnOrbs.
     */
    private final int orbXp = 7;

    /**
     * Truncates toward zero, so a charge under 7 gives no orbs: for example, 20 gives 2.
     */
    private int getOrbCount(float charge) {
        return (int) (charge / orbXp);
    }

    /**
     * Static with a fixed seed, so every table on both sides draws from one shared sequence.
     */
    private static Random random = new Random(31100);

    /**
     * Gives a value uniform in [-max/2, max/2); random(0.5), for example, gives an offset within
     * ±0.25.
     */
    private double random(double max) {
        return (random.nextFloat() - .5) * max;
    }

    /**
     * Initial orb speed per axis is random(0.02), within ±0.01, and random kicks are
     * random(0.002), within ±0.001.
     */
    private static double velocity = 0.02;
    private static double acceleration = 0.002;

    /**
     * The range of positions where the orbs can move.
     */
    private double xMin, xMax, yMin, yMax, zMin, zMax;
    private double cX, cY, cZ, lX, lY, lZ;

    /**
     * Takes the bounding box of the shell shape for the block's FACING, narrowed by 0.05, as
     * block-local orb bounds, and caches their lengths and centre for orb placement.
     */
    protected void readShape(BlockState state) {
        VoxelShape shape = BlockCrystalTable.getShapeShell(state.func_177229_b(BlockCrystalTable.FACING));
        AxisAlignedBB aabb = shape.func_197752_a().func_186664_h(0.05);
        xMin = aabb.field_72340_a;
        yMin = aabb.field_72338_b;
        zMin = aabb.field_72339_c;
        xMax = aabb.field_72336_d;
        yMax = aabb.field_72337_e;
        zMax = aabb.field_72334_f;
        lX = xMax - xMin;
        lY = yMax - yMin;
        lZ = zMax - zMin;
        cX = (xMin + xMax) / 2;
        cY = (yMin + yMax) / 2;
        cZ = (zMin + zMax) / 2;
    }

    /**
     * Move Xp Orbs inside the inner volume.
     */
    @OnlyIn(Dist.CLIENT)
    private void tickClient() {
        // All six bounds start at 0, so a zero length means readShape has not yet run, and the
        // bounds are loaded on the first client tick.
        if (lX == 0 || lY == 0 || lZ == 0) {
            readShape(field_145850_b.func_180495_p(field_174879_c));
        }
        // Entities creation
        if (entities.size() < MAX_ORB_COUNT) {
            // The client adds one orb per tick, up to the smaller of charge / 7 and 512, placed
            // anywhere inside the bounds around the centre.
            int orbCount = getOrbCount(charge);
            if (orbCount > entities.size()) {
                ExperienceOrbEntity e = new ExperienceOrbEntity(EntityType.field_200807_u, field_145850_b);
                e.field_70169_q = cX + random(lX);
                e.field_70167_r = cY + random(lY);
                e.field_70166_s = cZ + random(lZ);
                e.field_70142_S = random(velocity);
                e.field_70137_T = random(velocity);
                e.field_70136_U = random(velocity);
                entities.add(e);
            }
        }
        // Explicit entity management
        entities.forEach(orb -> {
            --orb.field_70533_a;  // needed to keep them alive
            // Direct move and bounce
            double px = orb.field_70169_q;
            double py = orb.field_70167_r;
            double pz = orb.field_70166_s;
            double vx = orb.field_70142_S;
            double vy = orb.field_70137_T;
            double vz = orb.field_70136_U;
            // Each orb has a 1% chance per tick to get a random kick on every axis. A component
            // whose magnitude then exceeds 0.02 / 1.1 ≈ 0.0182 is divided by 1.1, which keeps
            // speeds near the starting range.
            if (random.nextFloat() < .01) {
                vx += random(acceleration);
                if (Math.abs(vx) > velocity / 1.1) {
                    vx /= 1.1;
                }
                vy += random(acceleration);
                if (Math.abs(vy) > velocity / 1.1) {
                    vy /= 1.1;
                }
                vz += random(acceleration);
                if (Math.abs(vz) > velocity / 1.1) {
                    vz /= 1.1;
                }
            }
            // The position advances by the velocity once per tick, so an orb at the start speed of
            // 0.01 crosses a 0.9-long box in about 90 ticks.
            px += vx;
            py += vy;
            pz += vz;

            // Each face clamps the position back onto the bound and flips that velocity component,
            // so orbs bounce and stay inside the box from readShape.
            if (px < xMin) {
                px = xMin;
                vx *= -1;
            }
            if (px > xMax) {
                px = xMax;
                vx *= -1;
            }
            if (py < yMin) {
                py = yMin;
                vy *= -1;
            }
            if (py > yMax) {
                py = yMax;
                vy *= -1;
            }
            if (pz < zMin) {
                pz = zMin;
                vz *= -1;
            }
            if (pz > zMax) {
                pz = zMax;
                vz *= -1;
            }

            orb.field_70169_q = px;
            orb.field_70167_r = py;
            orb.field_70166_s = pz;
            orb.field_70142_S = vx;
            orb.field_70137_T = vy;
            orb.field_70136_U = vz;
        });
    }
}
