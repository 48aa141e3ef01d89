// Stand-in for DataFixerUpper's JsonOps: reads gson trees.
package com.mojang.serialization;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.google.gson.JsonElement;

/**
 * DataFixerUpper's JsonOps also builds JSON, but this stub overrides none of the create methods,
 * so encoding into it throws UnsupportedOperationException.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        return input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()
                ? DataResult.success(input.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()
                ? DataResult.success(input.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        return input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isBoolean()
                ? DataResult.success(input.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input != null && input.isJsonArray()
                ? DataResult.success(StreamSupport.stream(input.getAsJsonArray().spliterator(), false))
                : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        return input != null && input.isJsonObject()
                ? DataResult.success(key -> input.getAsJsonObject().get(key)) : DataResult.error(() -> "Not a map: " + input);
    }
}
