// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: the members this project calls.
package net.neoforged.neoforge.event;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.flag.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) {
        this.tab = tab;
    }

    public CreativeModeTab getTab() {
        return tab;
    }

    private CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlags.VANILLA_SET, false, RegistryAccess.EMPTY);

    /** The host hands the parameters the tab is built with. */
    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, CreativeModeTab.ItemDisplayParameters parameters) {
        this(tab);
        this.parameters = parameters;
    }

    public CreativeModeTab.ItemDisplayParameters getParameters() {
        return parameters;
    }

    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // Visibility is ignored and every stack goes into one list, while NeoForge sorts stacks
        // into the tab's own entries and its search entries by visibility.
        entries.add(stack);
    }

    public List<ItemStack> getEntries() {
        return entries;
    }
}
