// Stand-in for Minecraft's SculkShriekerBlock: whether a shrieker can summon a warden.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Holds only can_summon, unlike Minecraft's shrieker, which also has shrieking and waterlogged
 * states.
 */
public class SculkShriekerBlock extends Block {
    public static final BooleanProperty CAN_SUMMON = BooleanProperty.create("can_summon");

    public SculkShriekerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(CAN_SUMMON, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CAN_SUMMON);
    }
}
