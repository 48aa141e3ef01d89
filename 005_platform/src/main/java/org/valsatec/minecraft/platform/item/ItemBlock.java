/*
 * Block item that files itself under a vanilla creative tab, fetched from the built-in tab
 * registry by its key.
 */
package org.valsatec.minecraft.platform.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.valsatec.minecraft.platform.registry.ModTabs;

public class ItemBlock extends BlockItem implements ModTabs.CategoryItem {

    public ItemBlock(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public CreativeModeTab getTab() {
        // The tab is fetched from the registry on every call rather than kept in a field.
        return BuiltInRegistries.f_279662_.m_6246_(CreativeModeTabs.f_257028_);
    }
}
