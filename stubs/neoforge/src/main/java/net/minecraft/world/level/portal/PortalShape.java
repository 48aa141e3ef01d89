// Stand-in for Minecraft's PortalShape: a portal's axis, size and corner.
package net.minecraft.world.level.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class PortalShape {
    /**
     * Stores nothing, unlike Minecraft's.
     */
    public PortalShape(Direction.Axis axis, int numPortalBlocks, Direction rightDir, BlockPos bottomLeft, int width, int height) {
    }
}
