// Stand-in for Minecraft's ChestBlockEntity: a chest, with the number of players who have it open.
package net.minecraft.world.level.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    public static int getOpenCount(LevelAccessor level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? chest.openCount : 0;
    }

    private int openCount;

    public void startOpen() {
        openCount++;
    }

    public void stopOpen() {
        openCount = Math.max(0, openCount - 1);
    }
}
