package org.valsatec.minecraft.platform.util;

import java.util.function.Function;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Utils {
    private Utils() {
    }

    /**
     * Build a ResourceLocation with the mod id and the given name
     *
     * @param name example
     * @return "corail_platform:example"
     */
    public static ResourceLocation modResource(String name) {
        return new ResourceLocation("corail_platform", name);
    }

    /**
     * Build a full localized TextComponent with the translatable for the mod
     *
     * @param item       resource name of the translation
     * @param parameters translation parameters
     * @return a translated mutable component
     */
    public static MutableComponent modItemText(String item, Object... parameters) {
        MutableComponent text = Component.m_237110_(modItemKey(item), parameters);
        String str = text.getString();
        // Text that still contains '%' is formatted with String.format as a plain literal. A
        // malformed pattern throws IllegalArgumentException, and the translatable component is
        // kept.
        if (str.contains("%")) {
            try {
                text = Component.m_237113_(String.format(str, parameters));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return text;
    }

    /**
     * Get the Item translation key (unlocalized name) for the mod
     *
     * @param item name of the item
     * @return a String like "corail_platform.item.item"
     */
    public static String modItemKey(String item, String... subKeys) {
        return modKey(item, "item", subKeys);
    }

    /**
     * Get the Effect translation key (unlocalized name) for the mod
     *
     * @param effect name of the effect
     * @return a String like "corail_platform.effect.effect"
     */
    public static String modEffectKey(String effect, String... subKeys) {
        return modKey(effect, "effect", subKeys);
    }

    /**
     * Get a translation key (unlocalized name) for the mod
     *
     * @param str       name of the translation
     * @param objectKey prefix of this translation
     * @param subKeys   keys inserted before the name (optional)
     * @return a String like "corail_platform.[objectKey].[subKeys.]str"
     */
    public static String modKey(String str, String objectKey, String... subKeys) {
        // For example, modKey("x", "item", "a", "b") gives "corail_platform.item.a.b.x", and with
        // no subKeys it gives "corail_platform.item.x".
        StringBuilder key = new StringBuilder("corail_platform").append(".").append(objectKey).append(".");
        for (String subKey : subKeys) {
            key.append(subKey).append(".");
        }
        return key.append(str).toString();
    }

    public static Item modItem(String property) {
        // Meaningful only after items are registered.
        return ForgeRegistries.ITEMS.getValue(modResource(property));
    }

    private static ThreadLocal<Boolean> booleanContext = new ThreadLocal<>();

    // Runs the task with the thread-local flag set, then restores the previous value
    public static void withBooleanContext(Runnable consumer, boolean value) {
        var last = booleanContext.get();
        booleanContext.set(value);
        try { consumer.run(); } finally { booleanContext.set(last); }
    }

    /**
     * The function receives null when no withBooleanContext call is active on this thread.
     */
    public static <T> T withinBooleanContext(Function<Boolean, T> value) {
        var tl = booleanContext.get();
        return value.apply(tl);
    }

    public static void throwInDirection(final Entity entity, final Vec3 to) {
        Vec3 pos = entity.m_20182_();
        // Velocity is a unit vector toward the target scaled to 0.2, so a target 10 blocks away
        // still gives speed 0.2.
        entity.m_20256_(to.m_82546_(pos).m_82541_().m_82490_(0.2D));
    }

    public static class Content extends SimpleContainer {
        public Content(final int size) {
            super(size);
        }

        public void load(final ListTag nbt) {
            // The whole container is rewritten from this fresh list, so slots missing from the tag
            // end up empty.
            var inventory = NonNullList.m_122780_(this.m_6643_(), ItemStack.f_41583_);
            for (int i = 0; i < nbt.size(); i++) {
                final CompoundTag itemStackTag = nbt.m_128728_(i);
                // The & 255 reads the byte as unsigned 0 to 255. Indexes past the container size
                // are dropped.
                final int j = itemStackTag.m_128445_("Slot") & 255;
                if (j < inventory.size()) {
                    inventory.set(j, ItemStack.m_41712_(itemStackTag));
                }
            }
            for (int i = 0; i < inventory.size(); i++) {
                this.m_6836_(i, inventory.get(i));
            }
        }

        public ListTag save() {
            final var nbt = new ListTag();
            for (int slot = 0; slot < m_6643_(); ++slot) {
                final var stack = m_8020_(slot);
                if (!stack.m_41619_()) {
                    final CompoundTag itemStackTag = stack.m_41739_(new CompoundTag());
                    // Only non-empty stacks are saved. Slots above 127 are stored as negative
                    // bytes, which load recovers with & 255, so up to 256 slots round-trip.
                    itemStackTag.m_128344_("Slot", (byte) slot);
                    nbt.add(itemStackTag);
                }
            }
            return nbt;
        }
    }
}
