// Stand-in helper (not a Minecraft class): keeps the component values of saved stacks in the host's memory, keyed by a number written to the tag.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;

/** The real game encodes every component with its codec; the stand-in keeps the values and writes their handle. */
final class StandInComponents {
    private static final Map<Integer, Map<DataComponentType<?>, Object>> SAVED = new HashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();

    static void write(CompoundTag tag, Map<DataComponentType<?>, Object> components) {
        int handle = NEXT.incrementAndGet();
        SAVED.put(handle, new HashMap<>(components));
        tag.putInt("components", handle);
    }

    static void read(CompoundTag tag, Map<DataComponentType<?>, Object> into) {
        Map<DataComponentType<?>, Object> saved = SAVED.get(tag.getInt("components"));
        if (saved != null) {
            into.clear();
            into.putAll(saved);
        }
    }
}
