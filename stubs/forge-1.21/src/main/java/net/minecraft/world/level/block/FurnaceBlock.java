// Stand-in for Minecraft's furnace block: the block of a furnace block entity.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlock extends BaseEntityBlock {
    public FurnaceBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(FurnaceBlock::new);
    }

    /**
     * Minecraft gives a FurnaceBlockEntity and adds FACING and LIT states; neither here.
     */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AbstractFurnaceBlockEntity(pos, state);
    }
}
