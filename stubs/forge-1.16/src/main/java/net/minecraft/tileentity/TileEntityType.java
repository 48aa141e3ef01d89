// Stand-in for Minecraft's TileEntityType: makes the tile entities of its blocks.
package net.minecraft.tileentity;

import java.util.Set;
import java.util.function.Supplier;

import com.mojang.datafixers.types.Type;
import net.minecraft.block.Block;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class TileEntityType<T extends TileEntity> extends ForgeRegistryEntry<TileEntityType<?>> {
    private final Supplier<? extends T> factory;
    private final Set<Block> blocks;

    public TileEntityType(Supplier<? extends T> factory, Set<Block> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public static class Builder<T extends TileEntity> {
        private final Supplier<? extends T> factory;
        private final Set<Block> blocks;

        private Builder(Supplier<? extends T> factory, Set<Block> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        public static <T extends TileEntity> Builder<T> func_223042_a(Supplier<? extends T> factory, Block... blocks) {
            // Set.of throws on a repeated block, where Minecraft's builder accepts duplicates.
            return new Builder<>(factory, Set.of(blocks));
        }

        /**
         * The data fixer type is dropped; Minecraft's type keeps it.
         */
        public TileEntityType<T> func_206865_a(Type<?> dataFixerType) {
            return new TileEntityType<>(factory, blocks);
        }
    }
}
