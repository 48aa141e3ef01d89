/*
 * Defines the mod's creative tab, registers it when the creative tab registry event fires, and
 * fills it when tab contents are built. During filling, each mod item that implements
 * CategoryObject is asked to add its stacks. It adds them only when the tab being built is the one
 * its getTab returns, which by default is this tab.
 */
package org.valsatec.minecraft.adventurer.registry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valsatec.minecraft.adventurer.util.Utils;

public class ModTabs {
    /**
     * Built at class load with a map icon and a translatable title; the same instance is both
     * registered and compared by identity in CategoryObject.
     */
    public static CreativeModeTab TAB = CreativeModeTab.builder()
            .icon(Items.MAP::getDefaultInstance)
            .title(Component.translatable("itemGroup.corail_adventurer"))
            .build();

    public static void onCreativeModeTabRegister(RegisterEvent event) {
        if (event.getRegistryKey() == Registries.CREATIVE_MODE_TAB) {
            Registry.register(
                    BuiltInRegistries.CREATIVE_MODE_TAB,
                    ResourceKey.create(Registries.CREATIVE_MODE_TAB, Utils.modResource("corail_adventurer")),
                    TAB
            );
        }
    }

    /**
     * The event itself serves as the output, so items add their stacks straight into the tab being
     * built.
     */
    public static void onCreativeModeTabEventBuildContents(BuildCreativeModeTabContentsEvent event) {
        ModItems.ITEMS.forEach((k, v) -> {
            final Item item = v.value();
            if (item instanceof CategoryObject) {
                ((CategoryObject) item).fillItemCategory(event.getTab(), event, event.getParameters().holders());
            }
        });
    }

    public interface CategoryObject {
        default CreativeModeTab getTab() {
            return ModTabs.TAB;
        }

        default void fillItemCategory(CreativeModeTab tab, CreativeModeTab.Output output,
                                      HolderLookup.Provider provider) {
            // An identity check, so an item whose getTab is overridden stays out of this tab.
            if (tab == this.getTab()) {
                this.fillItemCategory(output);
            }
        }

        void fillItemCategory(CreativeModeTab.Output output);
    }

    /**
     * Items that implement this add one default stack of themselves to the tab.
     */
    public interface CategoryItem extends CategoryObject, ItemLike {
        default void fillItemCategory(CreativeModeTab.Output output) {
            output.accept(this);
        }
    }
}
