/*
 * Shared helpers for the mod: building namespaced ids and translation keys, reading and writing an
 * item stack's custom data, and reaching private fields and methods through reflection. Custom
 * data reads go through TagMapper, which chains lookups into nested compounds and falls back to a
 * default when a level is missing. Writes go through setTag, often combined with the forTag(name,
 * ...) wrapper to edit one child compound. The reflection helpers log or swallow failures and
 * return null or skip the field instead of throwing.
 */
package org.valsatec.minecraft.adventurer.util;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.registry.ModItems;

public abstract class Utils {
    private Utils() {
    }

    public static Identifier modResource(String path) {
        return Identifier.fromNamespaceAndPath("corail_adventurer", path);
    }

    public static Material modMaterial(String path) {
        return new Material(modResource(path));
    }

    /**
     * Resolves the translation first. If the resolved text still holds a % sign, it is formatted
     * with the parameters into a literal; a format error keeps the translatable form.
     */
    public static MutableComponent modItemText(String id, Object... parameters) {
        MutableComponent translatable = Component.translatable(modItemKey(id), parameters);
        String string;
        if ((string = translatable.getString()).contains("%")) {
            try {
                translatable = Component.literal(String.format(string, parameters));
            } catch (IllegalArgumentException ignore) {
            }
        }
        return translatable;
    }

    public static String modBlockKey(String id, String... tags) {
        return modKey(id, "block", tags);
    }

    public static String modItemKey(String id, String... tags) {
        return modKey(id, "item", tags);
    }

    public static String modEffectKey(String id, String... tags) {
        return modKey(id, "effect", tags);
    }

    /**
     * Joins the namespace, the type, each tag and then the id with dots: modKey("map", "item",
     * "a") gives corail_adventurer.item.a.map, and with no tags the result is
     * corail_adventurer.item.map.
     */
    public static String modKey(String id, String type, String... tags) {
        StringBuilder key = new StringBuilder("corail_adventurer").append(".").append(type).append(".");
        for (final String tag : tags) {
            key.append(tag).append(".");
        }
        return key.append(id).toString();
    }

    public static Item modItem(String path) {
        return ModItems.ITEMS.get(path).value();
    }

    /**
     * Any throwable while reaching the client instance yields null, so callers must handle a null
     * level.
     */
    public static ClientLevel currentLevel() {
        try {
            return Minecraft.getInstance().level;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A null object is skipped; otherwise only fields declared on the object's runtime class are
     * searched, not inherited ones.
     */
    public static <T> void withPrivateField(Object object, Class<T> fieldType, Consumer<T> consumer) {
        if (object == null) {
            return;
        }
        withPrivateField(object.getClass(), object, TypeToken.of(fieldType), consumer);
    }

    public static <T> void withPrivateField(Class<?> objectClass, Object object, TypeToken<T> fieldType, Consumer<T> consumer) {
        for (final Field f : objectClass.getDeclaredFields()) {
            // Matches only fields whose declared type is exactly the raw type, so subtype and
            // supertype fields are skipped; a field that fails to read is logged and the loop goes
            // on.
            if (f.getType() == fieldType.getRawType()) {
                try {
                    if (!f.canAccess(object)) {
                        f.setAccessible(true);
                    }
                    consumer.accept(safe(f.get(object)));
                } catch (Throwable t) {
                    ModLoader.LOGGER.warn("Unable to visit field {} of object {}", f.getName(), object);
                }
            }
        }
    }

    /**
     * Uses the same exact-type matching but collects the values; the list is empty when nothing
     * matches or every read fails.
     */
    public static <T> List<T> withPrivateField(Class<?> objectClass, Object object, Class<T> fieldType) {
        final List<T> result = new ArrayList<>();
        for (final Field f : objectClass.getDeclaredFields()) {
            if (f.getType() == fieldType) {
                try {
                    if (!f.canAccess(object)) {
                        f.setAccessible(true);
                    }
                    result.add(fieldType.cast(f.get(object)));
                } catch (Throwable t) {
                    ModLoader.LOGGER.warn("Unable to visit field {} of object {}", f.getName(), object);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T safe(Object value) {
        return (T) value;
    }

    public static boolean hasTag(ItemStack itemStack) {
        return itemStack.has(DataComponents.CUSTOM_DATA);
    }

    public static boolean hasTag(ItemStack itemStack, String tag) {
        // False when the stack has no custom data; otherwise true if the root compound has the
        // key.
        return getTag(itemStack, t -> t.contains(tag), false);
    }

    public interface TagMapper {
        /**
         * Represents missing data: every nested get returns itself and map returns the fallback,
         * so a chain like get("a").get("b").map(f, 0) yields 0 once any level is absent.
         */
        TagMapper empty = new TagMapper() {
            @Override
            public TagMapper get(String name) {
                return this;
            }

            @Override
            public <T> T map(final Function<CompoundTag, T> mapping, T or) {
                return or;
            }

            @Override
            @Nullable
            public CompoundTag get() {
                return null;
            }
        };

        TagMapper get(String name);

        <T> T map(Function<CompoundTag, T> mapping, T or);

        @Nullable
        CompoundTag get();
    }

    public static TagMapper getTag(ItemStack itemStack) {
        final CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return TagMapper.empty;
        }
        return getMapper(customData.copyTag());
    }

    public static TagMapper getMapper(CompoundTag tag) {
        return new TagMapper() {

            @Override
            public TagMapper get(String name) {
                // A present key is read with getCompoundOrEmpty, so a non-compound value continues
                // the chain as empty data rather than switching to the empty mapper.
                if (tag.contains(name)) {
                    return getMapper(tag.getCompoundOrEmpty(name));
                }
                return empty;
            }

            @Override
            public <T> T map(Function<CompoundTag, T> mapping, T or) {
                // Always applies the mapping to this compound; only the empty mapper uses the
                // fallback.
                return mapping.apply(tag);
            }

            @Override
            @Nullable
            public CompoundTag get() {
                return tag;
            }
        };
    }

    public static <T> Optional<T> getTag(ItemStack itemStack, Function<CompoundTag, Optional<T>> function) {
        return getTag(itemStack).map(function, Optional.empty());
    }

    public static <T> T getTag(ItemStack itemStack, Function<CompoundTag, T> function, T or) {
        return getTag(itemStack).map(function, or);
    }

    /**
     * Starts from empty data when the component is missing, and removes the component when the
     * update leaves no data, so this path never leaves an empty custom data entry on the stack.
     */
    public static void setTag(ItemStack itemStack, Consumer<CompoundTag> consumer) {
        CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            customData = CustomData.EMPTY;
        }

        final CustomData customDataUpdated = customData.update(consumer);
        if (customDataUpdated.isEmpty()) {
            itemStack.remove(DataComponents.CUSTOM_DATA);
        } else {
            itemStack.set(DataComponents.CUSTOM_DATA, customDataUpdated);
        }
    }

    public static void forTag(ItemStack itemStack, Consumer<CompoundTag> consumer) {
        final CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            customData.update(consumer);
        }
    }

    /**
     * Wraps a consumer so it edits the child compound with this name, creating the child if it is
     * absent and putting it back afterwards; for example, setTag(stack, forTag("map", t ->
     * t.putInt("x", 1))) leaves map.x = 1 in the stack's data.
     */
    public static Consumer<CompoundTag> forTag(String name, Consumer<CompoundTag> consumer) {
        return parent -> {
            final CompoundTag compoundTag = parent.getCompoundOrEmpty(name);
            consumer.accept(compoundTag);
            parent.put(name, compoundTag);
        };
    }

    public static Item getDyeItemByColor(DyeColor color) {
        return Items.DYE.pick(color);
    }

    /**
     * Returns the value of the last matching field visited, or null when none match, since each
     * match overwrites the holder.
     */
    public static <T> T getPrivateField1(Class<?> objectClass, Object object, Class<T> fieldType) {
        final AtomicReference<T> holder = new AtomicReference<>();
        withPrivateField1(objectClass, object, fieldType, holder::set);
        return holder.get();
    }

    public static <T> void withPrivateField1(Class<?> objectClass, Object object, Class<T> fieldType, Consumer<T> consumer) {
        for (final Field f : objectClass.getDeclaredFields()) {
            // Unlike withPrivateField, a field matches when its declared type is the requested
            // type or a subtype of it.
            if (fieldType.isAssignableFrom(f.getType())) {
                try {
                    if (!f.canAccess(object)) {
                        f.setAccessible(true);
                    }
                    consumer.accept(fieldType.cast(f.get(object)));
                } catch (Throwable t) {
                    ModLoader.LOGGER.warn("Unable to visit field {} of object {}", f.getName(), object);
                }
            }
        }
    }

    /**
     * Returns null on any failure, so a null result can't tell a null field from an unreadable
     * one.
     */
    public static Object field(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (Throwable t) {
            // Unable to get field
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T method(Method method, Object object, Object... args) {
        try {
            method.setAccessible(true);
            return (T) method.invoke(object, args);
        } catch (Throwable t) {
            // Unable to invoke method
            return null;
        }
    }

    /**
     * Builds a getter by name. A declared field of that name on the runtime class is read first.
     * Only if no such field exists does it fall back to the last declared method with that name,
     * invoked with args. Null comes back when neither works.
     */
    public static <T> Function<Object, T> get(String name, Object... args) {
        return object -> {
            Object value;
            try {
                value = Utils.field(object.getClass().getDeclaredField(name), object);
            } catch (Throwable t) {
                try {
                    Method method = null;
                    for (Method m : object.getClass().getDeclaredMethods()) {
                        if (m.getName().equals(name)) {
                            method = m;
                        }
                    }
                    value = Utils.method(method, object, args);
                } catch (Throwable e) {
                    value = null;
                }
            }
            //noinspection unchecked
            return (T) value;
        };
    }
}
