// Stand-in for DataFixerUpper's DynamicOps: reading a serialized form, the members this project calls.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    /** Writing: the forms the stand-in's codecs encode into; ops that only read refuse. */
    default T createNumeric(Number value) {
        throw new UnsupportedOperationException("These ops only read");
    }

    default T createString(String value) {
        throw new UnsupportedOperationException("These ops only read");
    }

    default T createBoolean(boolean value) {
        return createNumeric((byte) (value ? 1 : 0));
    }

    default T createList(java.util.stream.Stream<T> values) {
        throw new UnsupportedOperationException("These ops only read");
    }

    /** A map from string keys, in their order. */
    default T createMap(java.util.Map<String, T> values) {
        // Keys are strings here; DataFixerUpper takes keys of the ops' own type.
        throw new UnsupportedOperationException("These ops only read");
    }
}
