// Stand-in for Minecraft's BlockTags: the block tags this project reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    /** Blocks mined with a pickaxe. */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");

    public static TagKey<Block> create(String name) {
        return TagKey.create(Registries.f_256747_, new ResourceLocation(name));
    }
}
