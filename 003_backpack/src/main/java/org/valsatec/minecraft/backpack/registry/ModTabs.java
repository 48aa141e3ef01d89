/*
 * Builds the mod's creative tab and fills it. The tab goes straight into the built-in registry
 * when the creative-tab registry's RegisterEvent fires. When contents are built, each registered
 * item that implements CategoryItem adds its stacks to the tab it names. Items choose their tab
 * and stacks through the interface defaults or their own overrides.
 */
package org.valsatec.minecraft.backpack.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.util.Utils;

public class ModTabs {
    /**
     * Built when the class loads, but the icon supplier is lazy, so BACKPACK_0 is resolved only
     * when the icon is first needed.
     */
    public static final CreativeModeTab TAB = CreativeModeTab.builder()
            .icon(() -> ModItems.BACKPACK_0.toStack())
            .title(Component.translatable("itemGroup." + ModBackpack.MOD_ID))
            .build();

    public static void onCreativeModeTabRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, so this key check limits the registration to the
        // creative-tab registry.
        if (event.getRegistryKey() == Registries.CREATIVE_MODE_TAB) {
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
                    ResourceKey.create(Registries.CREATIVE_MODE_TAB, Utils.modResource(ModBackpack.MOD_ID)), TAB);
        }
    }

    /**
     * Fires for every tab; each item adds its stacks only to the tab it belongs to.
     */
    public static void onCreativeModeTabEventBuildContents(BuildCreativeModeTabContentsEvent event) {
        ModItems.ITEMS.getEntries().forEach(holder -> {
            // The identity comparison against the event's tab keeps items from showing up in
            // vanilla tabs whose contents are being built.
            if (holder.value() instanceof CategoryItem item && item.getTab() == event.getTab()) {
                item.fillItemCategory(event);
            }
        });
    }

    /**
     * An item of a creative tab; by default it adds one stack of itself.
     */
    public interface CategoryItem extends ItemLike {
        default CreativeModeTab getTab() {
            return ModTabs.TAB;
        }

        /**
         * Adds a single stack of the item itself. Override this to add variants or several stacks.
         */
        default void fillItemCategory(CreativeModeTab.Output output) {
            output.accept(this);
        }
    }
}
