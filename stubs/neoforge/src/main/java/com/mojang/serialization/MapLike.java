// Stand-in for DataFixerUpper's MapLike: a map of a serialized form.
package com.mojang.serialization;

public interface MapLike<T> {
    T get(String key);

    /** The keys present, for maps whose keys are not known beforehand. */
    default java.util.Set<String> keys() {
        // JsonOps maps here list no keys, so an unbounded map from JSON throws; DataFixerUpper's
        // maps list their entries.
        throw new UnsupportedOperationException("This map lists no keys");
    }
}
