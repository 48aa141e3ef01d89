/*
 * Mixin for the mod's items: each implementer reports the mod's creative tab, and the static
 * helpers supply default properties capped at 64 per stack.
 */
package org.valsatec.minecraft.dt.item;

import javax.annotation.Nonnull;

import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

import org.valsatec.minecraft.dt.registry.ModTabs;
import org.valsatec.minecraft.dt.util.Utils;

public interface ItemBase extends ModTabs.CategoryItem {

    TextColor C_BASE = TextColor.fromRgb(0x7F7F7F);
    TextColor C_TEXT = TextColor.fromRgb(0xA8A8A8);
    TextColor C_DATA = TextColor.fromRgb(0x5454FC);
    TextColor C_STAT = TextColor.fromRgb(0x00A800);

    @Override
    default CreativeModeTab getTab() {
        return ModTabs.TAB;
    }

    static Item.Properties getBuilder() {
        return new Item.Properties().stacksTo(64);
    }

    /**
     * Returns an anonymous plain item whose translation key is Utils.modItemKey(name), built from
     * the shared properties.
     */
    static Item of(String name) {
        return new Item(getBuilder()) {
            @Nonnull
            @Override
            public String getDescriptionId() {
                return Utils.modItemKey(name);
            }
        };
    }
}
