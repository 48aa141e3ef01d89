// Stand-in for Minecraft's PistonHeadBlock: only its facing property is used here.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.DirectionalBlock;

public abstract class PistonHeadBlock extends DirectionalBlock {
    protected PistonHeadBlock(Properties properties) {
        super(properties);
    }
}
