// Stand-in for Minecraft's Fluids: no fluid, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", 0, () -> Blocks.f_50016_);
    public static final FlowingFluid f_76193_ = new FlowingFluid("water", 5, () -> Blocks.f_49990_);
    public static final FlowingFluid f_76195_ = new FlowingFluid("lava", 30, () -> Blocks.LAVA);
}
