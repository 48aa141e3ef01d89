// Stand-in for Minecraft's AbstractFireBlock: where fire may go, and the fire state.
package net.minecraft.block;

import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

public class AbstractFireBlock {
    /** Fire may go into an empty place that stands on a solid block. */
    public static boolean func_241465_a_(World world, BlockPos pos, Direction direction) {
        return world.func_180495_p(pos).func_177230_c() == Blocks.field_150350_a && world.func_180495_p(pos.func_177977_b()).func_200132_m();
    }

    public static BlockState func_235326_a_(IBlockReader world, BlockPos pos) {
        // This is always plain fire here; the game gives soul fire on soul-fire base blocks.
        return Blocks.field_150480_ab.func_176223_P();
    }
}
