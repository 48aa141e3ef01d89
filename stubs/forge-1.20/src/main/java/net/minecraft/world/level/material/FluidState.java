// Stand-in for Minecraft's FluidState: the fluid standing in a cell.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid m_76152_() {
        return fluid;
    }

    public boolean m_192917_(Fluid other) {
        return fluid == other;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    /**
     * Gives the block's default state, without the level Minecraft sets from the fluid amount.
     */
    public BlockState m_76188_() {
        return fluid.block().m_49966_();
    }
}
