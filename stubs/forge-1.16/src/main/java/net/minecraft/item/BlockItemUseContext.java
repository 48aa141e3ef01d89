// Stand-in for Minecraft's BlockItemUseContext: the position where a block goes.
package net.minecraft.item;

import net.minecraft.util.Direction;

public class BlockItemUseContext extends ItemUseContext {
    public BlockItemUseContext(ItemUseContext context) {
        super(context.func_195991_k(), context.func_195999_j(), context.func_221531_n(),
                context.func_195995_a().func_177972_a(context.func_196000_l()), context.func_196000_l());
    }

    /** The directions to try, nearest first: the clicked face's opposite, then the others. */
    public Direction[] func_196009_e() {
        // Uses the clicked face, not the player's look.
        Direction first = func_196000_l().func_176734_d();
        java.util.List<Direction> order = new java.util.ArrayList<>(java.util.List.of(Direction.values()));
        order.remove(first);
        order.add(0, first);
        return order.toArray(new Direction[0]);
    }
}
