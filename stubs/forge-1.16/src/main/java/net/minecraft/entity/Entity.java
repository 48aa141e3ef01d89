// Stand-in for Minecraft's Entity: world, position, motion, fire and persistent data.
package net.minecraft.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity implements net.minecraft.util.INameable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final int id = NEXT_ID.getAndIncrement();
    private final CompoundNBT persistentData = new CompoundNBT();
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    private Vector3d position = new Vector3d(0, 0, 0);
    private Vector3d motion = new Vector3d(0, 0, 0);
    private int fireTicks;

    protected Entity(EntityType<?> type, World world) {
        this.type = type;
        this.field_70170_p = world;
    }

    public int func_145782_y() {
        return id;
    }

    public void func_70107_b(double x, double y, double z) {
        position = new Vector3d(x, y, z);
    }

    /**
     * Yaw and pitch are dropped here; Minecraft also sets the rotation.
     */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        func_70107_b(x, y, z);
    }

    public Vector3d func_213303_ch() {
        return position;
    }

    public void func_213293_j(double x, double y, double z) {
        motion = new Vector3d(x, y, z);
    }

    public void func_70015_d(int seconds) {
        // Fire protection never shortens the time here, unlike Minecraft for living entities.
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public CompoundNBT getPersistentData() {
        return persistentData;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.empty();
    }

    @Override
    public ITextComponent func_200200_C_() {
        return new StringTextComponent(type == null ? getClass().getSimpleName() : type.getName());
    }
}
