// Stand-in for Minecraft's Identifier (namespace:path ids): the members this project calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /**
     * Nothing is validated; Minecraft's parse throws on invalid characters.
     */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public static DataResult<Identifier> read(String id) {
        return id.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+") ? DataResult.success(parse(id)) : DataResult.error(() -> "Not a valid id: " + id);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(Identifier other) {
        // Compares the whole text; Minecraft compares paths first, then namespaces.
        return toString().compareTo(other.toString());
    }
}
