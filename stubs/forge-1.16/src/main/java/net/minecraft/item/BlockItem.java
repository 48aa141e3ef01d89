// Stand-in for Minecraft's BlockItem: places its block.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block func_179223_d() {
        return block;
    }

    @Override
    public String func_77658_a() {
        return block.func_149739_a();
    }

    /** Places the block on the clicked face, then lets the block take the placer and the stack. */
    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        BlockItemUseContext placing = new BlockItemUseContext(context);
        World world = placing.func_195991_k();
        BlockPos pos = placing.func_195995_a();
        BlockState state = block.func_196258_a(placing);
        if (state == null || !world.func_180495_p(pos).func_185904_a().func_76222_j()) {
            return ActionResultType.FAIL;
        }
        world.func_180501_a(pos, state, 11);
        block.func_180633_a(world, pos, state, placing.func_195999_j(), placing.func_195996_i());
        // Shrinks for every player here. Minecraft skips this in creative mode and also plays the
        // place sound.
        placing.func_195996_i().func_190918_g(1);
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }
}
