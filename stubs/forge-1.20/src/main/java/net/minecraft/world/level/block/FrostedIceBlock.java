// Stand-in for Minecraft's FrostedIceBlock: ice with an age.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Minecraft's version also ages on ticks and melts past age 3.
 */
public class FrostedIceBlock extends Block {
    public static final IntegerProperty f_53561_ = BlockStateProperties.AGE_3;

    public FrostedIceBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_53561_);
    }
}
