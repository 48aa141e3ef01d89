// Stand-in for Minecraft's FlowingFluid: a fluid with a source form.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public class FlowingFluid extends Fluid {
    FlowingFluid(String name, int tickDelay, Supplier<Block> block) {
        super(name, tickDelay, block);
    }
}
