// Stand-in for Minecraft's HolderSet: the members of a tag.
package net.minecraft.core;

import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    int size();

    Holder<T> get(int index);

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        // Gives a Named with a null tag key here, where Minecraft returns a separate Direct set.
        return new Named<>(null, List.of(holders));
    }

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public int size() {
            return contents.size();
        }

        @Override
        public Holder<T> get(int index) {
            return contents.get(index);
        }
    }
}
