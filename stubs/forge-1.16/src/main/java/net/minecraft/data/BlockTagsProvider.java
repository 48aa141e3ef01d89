// Stand-in for Minecraft's BlockTagsProvider.
package net.minecraft.data;

import net.minecraft.block.Block;

public class BlockTagsProvider extends TagsProvider<Block> {
    public BlockTagsProvider(DataGenerator generator) {
        super(generator, "blocks", Block::getRegistryName);
    }

    /**
     * Empty here, whereas Minecraft adds its vanilla block tags.
     */
    @Override
    protected void func_200432_c() {
    }
}
