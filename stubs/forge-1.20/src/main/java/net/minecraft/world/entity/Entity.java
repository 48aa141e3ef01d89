// Stand-in for Minecraft's Entity: a position, motion, turn and box in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private final float width, height;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 m_20182_() {
        return position;
    }

    /**
     * Returns the current position; Minecraft interpolates by partialTick.
     */
    public Vec3 m_20318_(float partialTick) {
        return position;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(position.f_82479_), (int) Math.floor(position.f_82480_), (int) Math.floor(position.f_82481_));
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void m_20248_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public float m_7890_(Rotation rotation) {
        float turn = switch (rotation) {
            case CLOCKWISE_90 -> 90F;
            case CLOCKWISE_180 -> 180F;
            case COUNTERCLOCKWISE_90 -> 270F;
            default -> 0F;
        };
        // The sum is wrapped into [-180, 180) here, while Minecraft wraps the yaw first and
        // returns the sum unwrapped: yaw 170 turned CLOCKWISE_90 gives -100 here and 260 there.
        return Mth.m_14177_(yRot + turn);
    }

    public PushReaction m_7752_() {
        return PushReaction.NORMAL;
    }

    public AABB getBoundingBox() {
        double x = position.f_82479_, y = position.f_82480_, z = position.f_82481_;
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
}
