// Stand-in for Minecraft's BlockItem: places its block where it is used.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String m_5671_(ItemStack stack) {
        return block.m_7705_();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.m_43725_();
        if (!level.m_8055_(place.m_8083_()).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.m_5573_(place);
        if (state == null || !state.m_60710_(level, place.m_8083_()) || !level.m_7731_(place.m_8083_(), state, 11)) {
            return InteractionResult.FAIL;
        }
        // The stack shrinks even for a player in creative mode, unlike Minecraft, which keeps it
        // then; no placing sound is played and setPlacedBy is not called either.
        place.m_43722_().shrink(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
