// Stand-in for Minecraft's LiquidBlock: the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
        super(properties.noCollision());
        this.fluid = fluid;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    public Fluid getFluid() {
        return fluid;
    }

    /** Level 0 is a source; other levels flow. */
    public FluidState getFluidState(BlockState state) {
        // Only source or not, unlike Minecraft, which also gives a flowing amount and marks levels
        // from 8 as falling.
        return new FluidState(fluid, state.getValue(LEVEL) == 0);
    }
}
