/*
 * Block references that Forge fills from the corail_recycler_ne registry by lowercased field name,
 * so RECYCLER receives the block named recycler.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraftforge.registries.ObjectHolder;

@ObjectHolder("corail_recycler_ne")
public class ModBlocks {
    public static final Block RECYCLER = Blocks.field_150350_a;
    public static final Block RECYCLER_END = Blocks.field_150350_a;
    public static final Block CRYSTAL_TABLE = Blocks.field_150350_a;
}
