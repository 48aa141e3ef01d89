// Stand-in for Minecraft's AbstractFurnaceBlockEntity: the members this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** How many ticks the fuel burns: its cooking_fuel value, 0 for what is no fuel. */
    protected int getBurnDuration(ServerLevel level, ItemStack fuel) {
        return fuel.isEmpty() ? 0 : fuel.getOrDefault(DataComponents.COOKING_FUEL, 0);
    }

    /** How much faster than normal the furnace cooks with this fuel. */
    protected float getSpeedMultiplier(ServerLevel level, ItemStack fuel) {
        return 1.0f;
    }
}
