// Stand-in for DataFixerUpper's MapLike: a map of a serialized form.
package com.mojang.serialization;

public interface MapLike<T> {
    T get(String key);
}
