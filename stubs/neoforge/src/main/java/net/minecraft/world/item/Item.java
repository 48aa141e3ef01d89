// Stand-in for Minecraft's Item: its id and the data components its properties set.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final DataComponentMap components;

    public Item(Properties properties) {
        this.components = properties.components;
    }

    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
        private final DataComponentMap components = new DataComponentMap();

        public Properties() {
            components.set(DataComponents.MAX_STACK_SIZE, 64);
            components.set(DataComponents.RARITY, Rarity.COMMON);
        }

        public Properties stacksTo(int size) {
            components.set(DataComponents.MAX_STACK_SIZE, size);
            return this;
        }

        public Properties rarity(Rarity rarity) {
            components.set(DataComponents.RARITY, rarity);
            return this;
        }

        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) {
            components.set(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(song));
            return this;
        }
    }
}
