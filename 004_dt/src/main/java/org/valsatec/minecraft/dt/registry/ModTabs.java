/*
 * Creates the mod's creative tab and registers it through the deferred register in the static
 * block. Tabs are filled from the item register: every item that implements CategoryItem is asked
 * about each tab being built and adds one stack of itself only when that tab is its own.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;

import org.valsatec.minecraft.dt.ModDT;

public class ModTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ModDT.MOD_ID);

    /**
     * The icon supplier reads ModItems.DT lazily, so the item is looked up only when the icon is
     * needed.
     */
    public static final CreativeModeTab TAB = CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.corail_dt"))
            .icon(() -> new ItemStack(ModItems.DT.get()))
            .build();

    static {
        TABS.register(ModDT.MOD_ID, () -> TAB);
    }

    /**
     * Items that say which tab they belong to and what they show there.
     */
    public interface CategoryItem {
        CreativeModeTab getTab();

        default void fillItemCategory(CreativeModeTab tab, CreativeModeTab.Output output) {
            if (tab == getTab()) {
                // The cast requires every implementer to be an Item subclass; any other
                // implementer throws ClassCastException here.
                output.accept(new ItemStack((net.minecraft.world.item.Item) this));
            }
        }
    }

    public static void onCreativeModeTabEventBuildContents(BuildCreativeModeTabContentsEvent event) {
        for (var entry : ModItems.ITEMS.getEntries()) {
            if (entry.get() instanceof CategoryItem categoryItem) {
                // Called for every tab the event builds, including vanilla ones; the tab check
                // inside fillItemCategory does the filtering.
                categoryItem.fillItemCategory(event.getTab(), event);
            }
        }
    }
}
