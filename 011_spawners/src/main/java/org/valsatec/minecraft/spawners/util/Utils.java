package org.valsatec.minecraft.spawners.util;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.apache.commons.lang3.StringUtils;

public abstract class Utils {

    private Utils() {
        // NO-OP
    }

    public static void forTag(ItemStack itemStack, Consumer<CompoundTag> consumer) {
        final CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        // The consumer is never called when the stack has no custom data.
        if (customData != null) {
            final CompoundTag tag = customData.copyTag();
            consumer.accept(tag);
            itemStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    public static Consumer<CompoundTag> forTag(String key, Consumer<CompoundTag> consumer) {
        return tag -> {
            final CompoundTag subTag = tag.getCompound(key);
            consumer.accept(subTag);
            // Putting the sub-tag back stores in the parent any new empty tag that getCompound
            // created for a missing key, so the consumer's writes are kept.
            tag.put(key, subTag);
        };
    }

    /**
     * Generates a mutable component (can be modified later) based on the mod items lang key.
     * Performs also String formatting if '%' character found in translated text with given parameters.
     */
    public static MutableComponent modItemText(String suffix, Object... parameters) {
        MutableComponent translatable = Component.translatable(modItemKey(suffix), parameters);
        String string = translatable.getString();
        if (string.contains("%")) {
            try {
                // This literal no longer follows a language change. On a bad format or parameters,
                // the translatable is kept.
                translatable = Component.literal(String.format(string, parameters));
            } catch (IllegalArgumentException e) {}
        }
        return translatable;
    }

    /**
     * Abbreviates the text component only if its text is longer than the max.
     */
    public static MutableComponent abbreviate(MutableComponent component, int max) {
        if (component.getString().length() > max)
            return Component.literal(StringUtils.abbreviate(component.getString(), max));
        return component;
    }

    public static String modItemKey(String suffix) {
        // For example, "spawner" gives "corail_spawners.item.spawner".
        return "corail_spawners.item." + suffix;
    }

}
