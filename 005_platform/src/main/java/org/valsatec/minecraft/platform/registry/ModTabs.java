/*
 * Fills creative tabs from the mod's own item register: each registered item that implements
 * CategoryItem decides whether it belongs in the tab being built.
 */
package org.valsatec.minecraft.platform.registry;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;

public class ModTabs {
    public static void onCreativeModeTabEventBuildContents(BuildCreativeModeTabContentsEvent event) {
        // Only entries of ModItems.ITEMS are visited, and items that do not implement CategoryItem
        // are skipped.
        ModItems.ITEMS.getEntries().forEach(e -> {
            Item item = e.get();
            if(item instanceof CategoryItem categoryItem) {
                categoryItem.fillItemCategory(event.getTab(), event);
            }
        });
    }

    public interface CategoryObject {
        default CreativeModeTab getTab() {
            return CreativeModeTabs.m_258007_();
        }
    }

    public interface CategoryItem extends CategoryObject, ItemLike {
        default void fillItemCategory(CreativeModeTab tab, CreativeModeTab.Output output) {
            // Compares by identity, so the item is added only when the event's tab is the same
            // instance that getTab() returns.
            if(tab == this.getTab()) {
                output.m_246326_(this);
            }
        }
    }
}
