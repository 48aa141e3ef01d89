/*
 * Defines an item that keeps a name and builds a string from a fixed prefix plus that name; the
 * one-argument constructor takes its properties from getBuilder.
 */
package org.valsatec.minecraft.recycler.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.valsatec.minecraft.recycler.registry.ModTabs;

public class ItemGeneric extends Item {

    protected final String name;

    public ItemGeneric(String name) {
        this(name, getBuilder());
    }

    public ItemGeneric(String name, Properties properties) {
        super(properties);
        this.name = name;
    }

    public String getSimpleName() {
        return this.name;
    }

    /**
     * Ignores the stack, so the name "disk" always gives "corail_recycler_ne.item.disk".
     */
    @Override
    public String func_77667_c(ItemStack stack) {
        return "corail_recycler_ne.item." + name;
    }

    /**
     * Builds a new Properties on each call, so changing one item's copy leaves others unaffected.
     */
    public static Properties getBuilder() {
        return new Properties().func_200916_a(ModTabs.TAB_RECYCLER).func_200917_a(64);
    }

}
