/*
 * Item base that keeps a plain name and builds its translation key from the fixed prefix plus that
 * name. getBuilder supplies the shared starting properties: the recycler tab plus a limit of 64.
 * ItemDisk also starts from those properties.
 */
package org.valsatec.minecraft.recycler.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.valsatec.minecraft.recycler.registry.ModTabs;

public class ItemBase extends Item {

    protected final String name;

    public ItemBase(String name) {
        this(name, getBuilder());
    }

    public ItemBase(String name, Properties properties) {
        super(properties);
        this.name = name;
    }

    public String getSimpleName() {
        return name;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "corail_recycler_ne.item." + name;
    }

    public static Item.Properties getBuilder() {
        return new Item.Properties().func_200916_a(ModTabs.TAB_RECYCLER).func_200917_a(64);
    }
}
