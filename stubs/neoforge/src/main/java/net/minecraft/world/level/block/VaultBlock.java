// Stand-in for Minecraft's VaultBlock: a vault, ominous or not.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Holds only ominous, unlike Minecraft's vault, which also has facing and vault state and a
 * ticker.
 */
public class VaultBlock extends Block implements EntityBlock {
    public static final BooleanProperty OMINOUS = BooleanProperty.create("ominous");

    public VaultBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(OMINOUS, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(OMINOUS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VaultBlockEntity(pos, state);
    }
}
