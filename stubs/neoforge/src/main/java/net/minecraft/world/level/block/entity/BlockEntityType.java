// Stand-in for Minecraft's BlockEntityType.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>(ChestBlockEntity::new);
    private final Factory<T> factory;

    /**
     * Keeps no set of valid blocks, unlike Minecraft's type, which takes one beside the factory.
     */
    public BlockEntityType(Factory<T> factory) {
        this.factory = factory;
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public interface Factory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = new BlockEntityType<>(FurnaceBlockEntity::new);
}
