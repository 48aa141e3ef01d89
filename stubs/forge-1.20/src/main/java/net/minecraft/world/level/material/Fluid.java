// Stand-in for Minecraft's Fluid: a fluid kind, its block form and its tick delay.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;

public class Fluid {
    private final String name;
    private final int tickDelay;
    private final Supplier<Block> block;
    private final FluidState state = new FluidState(this);

    Fluid(String name, int tickDelay, Supplier<Block> block) {
        this.name = name;
        this.tickDelay = tickDelay;
        this.block = block;
    }

    Block block() {
        return block.get();
    }

    public FluidState m_76068_(boolean falling) {
        return state;
    }

    /**
     * The level is ignored; Minecraft's lava waits fewer ticks in ultra-warm dimensions such as
     * the Nether.
     */
    public int m_6718_(LevelReader level) {
        return tickDelay;
    }

    @Override
    public String toString() {
        return name;
    }
}
