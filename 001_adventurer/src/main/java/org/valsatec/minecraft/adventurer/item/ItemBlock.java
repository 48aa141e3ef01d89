/*
 * Block item whose creative-tab category, reported through ModTabs.CategoryItem, is the vanilla
 * redstone blocks tab.
 */
package org.valsatec.minecraft.adventurer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.valsatec.minecraft.adventurer.registry.ModTabs;

public class ItemBlock extends BlockItem implements ModTabs.CategoryItem {
    public ItemBlock(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public CreativeModeTab getTab() {
        // The tab is looked up in the built-in registry on every call, and orElseThrow fails if
        // the redstone blocks key is not registered.
        return BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.REDSTONE_BLOCKS).orElseThrow().value();
    }
}
