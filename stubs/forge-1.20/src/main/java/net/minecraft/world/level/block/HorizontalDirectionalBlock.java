// Stand-in for Minecraft's HorizontalDirectionalBlock: a block facing one horizontal side.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty f_54117_ = BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }

    /**
     * Mirroring leaves the facing unchanged here, unlike Minecraft's horizontal blocks.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }
}
