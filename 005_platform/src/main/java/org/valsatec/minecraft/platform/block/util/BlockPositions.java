/*
 * Reads and rewrites single coordinates of block positions packed into a long by BlockPos. Masks
 * built from BlockPos's field widths let overrideLinearComponent replace one field, radialKey zero
 * it, and get read it back; each uses only the direction's axis, never its sign.
 */
package org.valsatec.minecraft.platform.block.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPositions {

    private static final long PACKED_X_MASK = (1L << BlockPos.PACKED_HORIZONTAL_LENGTH) - 1L;
    private static final long PACKED_Y_MASK = (1L << BlockPos.PACKED_Y_LENGTH) - 1L;
    private static final long PACKED_Z_MASK = (1L << BlockPos.PACKED_HORIZONTAL_LENGTH) - 1L;
    /**
     * X occupies the top field above Z and Y, Z sits above Y, and Y starts at bit zero.
     */
    private static final int X_OFFSET = BlockPos.PACKED_Y_LENGTH + BlockPos.PACKED_HORIZONTAL_LENGTH;
    private static final int Z_OFFSET = BlockPos.PACKED_Y_LENGTH;

    private static final long X_VALUE_MASK = PACKED_X_MASK << X_OFFSET;
    private static final long Y_VALUE_MASK = PACKED_Y_MASK;
    private static final long Z_VALUE_MASK = PACKED_Z_MASK << Z_OFFSET;

    public static long from(BlockPos blockPos) {
        return blockPos.asLong();
    }

    public static BlockPos from(long pos) {
        return BlockPos.of(pos);
    }

    /**
     * Positions that differ only along the direction's axis get the same key, so every block on
     * one line along that axis groups together.
     */
    public static long radialKey(long position, Direction direction) {
        return overrideLinearComponent(position, direction, 0);
    }

    public static long overrideLinearComponent(long position, Direction direction, int value) {
        return switch (direction.getAxis()) {
            // The value is masked to the field width, so negative numbers are stored in two's
            // complement. It is then shifted to the axis's field offset.
            case X -> (position & ~X_VALUE_MASK) | ((value & PACKED_X_MASK) << X_OFFSET);
            case Y -> (position & ~Y_VALUE_MASK) | (value & PACKED_Y_MASK);
            case Z -> (position & ~Z_VALUE_MASK) | ((value & PACKED_Z_MASK) << Z_OFFSET);
        };
    }

    /**
     * Returns the raw coordinate, so WEST and EAST both yield x without negation.
     */
    public static int get(long position, Direction direction) {
        return switch (direction.getAxis()) {
            case X -> BlockPos.getX(position);
            case Y -> BlockPos.getY(position);
            case Z -> BlockPos.getZ(position);
        };
    }

}
