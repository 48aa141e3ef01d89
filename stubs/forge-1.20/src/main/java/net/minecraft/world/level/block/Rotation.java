// Stand-in for Minecraft's Rotation: a turn around the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.FrontAndTop;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction m_55954_(Direction d) {
        if (d.m_122434_() == Direction.Axis.Y) return d;
        return switch (this) {
            case CLOCKWISE_90 -> d.m_122427_();
            case CLOCKWISE_180 -> d.m_122424_();
            case COUNTERCLOCKWISE_90 -> d.m_122428_();
            default -> d;
        };
    }

    public Turn m_55948_() {
        return this::m_55954_;
    }

    /** Stand-in for Minecraft's OctahedralGroup: a turn of the cube's sides, applied to a front and top. */
    public interface Turn {
        Direction apply(Direction d);

        default FrontAndTop m_56530_(FrontAndTop f) {
            return FrontAndTop.m_122622_(apply(f.m_122625_()), apply(f.m_122629_()));
        }
    }
}
