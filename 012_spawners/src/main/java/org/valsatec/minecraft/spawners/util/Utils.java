/*
 * Static helpers for a Minecraft mod. They edit an item's custom-data tag in place, build
 * translated item text with a format fallback, read enchantment levels, and create value inputs
 * from tags using the client level's registries. A reflective accessor reads the tag inside
 * CustomData. It tries a declared field first and a same-named declared method second, and returns
 * null when both fail. The nested forTag returns a consumer, so edits can be chained into sub-tags
 * and passed to the item-level forTag.
 */
package org.valsatec.minecraft.spawners.util;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

public abstract class Utils
{
    //region [Constructor]
    private Utils()
    {
    }
    //endregion

    //region [General]
    private static final Function<Object, CompoundTag> tagAccessor = get("tag");

    public static CompoundTag getTag(CustomData customData)
    {
        // Yields null if the runtime class has neither a declared field nor a declared method
        // named tag.
        return tagAccessor.apply(customData);
    }

    public static void forTag(ItemStack itemStack, Consumer<CompoundTag> consumer)
    {
        CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData != null)
        {
            // Edits go to a copy, so the result only sticks because a fresh CustomData is set
            // afterwards; items without custom data are left untouched and the consumer is never
            // called.
            CompoundTag tag = customData.copyTag();
            consumer.accept(tag);
            itemStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    public static Consumer<CompoundTag> forTag(String name, Consumer<CompoundTag> consumer)
    {
        return parent -> {
            // A missing child comes back as an empty compound and is stored afterwards, so this
            // always creates the named key.
            CompoundTag compoundTag = parent.getCompoundOrEmpty(name);
            consumer.accept(compoundTag);
            parent.put(name, compoundTag);
        };
    }

    public static MutableComponent modItemText(String id, Object... parameters)
    {
        MutableComponent translatable = Component.translatable(modItemKey(id), parameters);
        String string;
        // If the resolved text still holds a percent sign, it is formatted with the given
        // parameters directly; a bad format specifier keeps the translatable component instead.
        if ((string = translatable.getString()).contains("%"))
            try { translatable = Component.literal(String.format(string, parameters)); }
            catch (IllegalArgumentException ignore) { }
        return translatable;
    }

    public static String modItemKey(String id)
    {
        return "corail_spawners.item." + id;
    }

    public static int getEnchantmentLevel(Player player, ResourceKey<Enchantment> enchantment)
    {
        return Utils.getEnchantmentLevel(player.getMainHandItem(), enchantment);
    }

    public static int getEnchantmentLevel(ItemStack itemStack, ResourceKey<Enchantment> enchantment)
    {
        ItemEnchantments itemenchantments = itemStack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);

        // Returns the level of the first entry whose holder matches the key, or 0 when nothing
        // matches or the stack has no enchantments component.
        for (Object2IntMap.Entry<Holder<Enchantment>> e : itemenchantments.entrySet())
            if (e.getKey().is(enchantment))
                return e.getIntValue();
        return 0;
    }

    public static ValueInput newTagValueInput(CompoundTag data)
    {
        return newTagValueInput(data, provider());
    }

    public static ValueInput newTagValueInput(CompoundTag data, HolderLookup.Provider lookup)
    {
        return TagValueInput.create(ProblemReporter.DISCARDING, lookup, data);
    }

    public static HolderLookup.Provider provider()
    {
        // Uses the client level, so with no world loaded the empty registry access is returned and
        // registry lookups through it find nothing.
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null)
            return level.registryAccess();
        return RegistryAccess.EMPTY;
    }
    //endregion

    //region [Hack]
    public static Object field(Field field, Object target)
    {
        try
        {
            field.setAccessible(true);
            return field.get(target);
        }
        catch (Throwable ignored) {}
        // Any failure, including an inaccessible field, returns null, which looks the same as a
        // field that holds null.
        return null;
    }

    public static Object method(Method method, Object target, Object... args)
    {
        try
        {
             method.setAccessible(true);
            return method.invoke(target, args);
        }
        catch (Throwable ignored) {}
        return null;
    }

    public static <T> Function<Object, T> get(String name, Object... args)
    {
        return target -> {
            Object value;

            try { value = field(target.getClass().getDeclaredField(name), target); }
            catch (Throwable ignored)
            {
                try
                {
                    Method method = null;
                    // The last declared method with a matching name wins, so overloads are chosen
                    // by reflection order; if none matches, method stays null and method()
                    // swallows the error and returns null.
                    for (Method m : target.getClass().getDeclaredMethods())
                        if (m.getName().equals(name))
                            method = m;
                    value = method(method, target, args);
                }
                catch (Throwable ignored2) { value = null; }
            }

            //noinspection unchecked
            return (T) value;
        };
    }
    //endregion
}
