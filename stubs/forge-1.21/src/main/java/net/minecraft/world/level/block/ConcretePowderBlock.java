// Stand-in for Minecraft's concrete powder: the concrete it hardens into.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class ConcretePowderBlock extends Block {
    private final BlockState concrete;

    public ConcretePowderBlock(Block concrete, Properties properties) {
        super(properties);
        this.concrete = concrete.defaultBlockState();
    }
}
