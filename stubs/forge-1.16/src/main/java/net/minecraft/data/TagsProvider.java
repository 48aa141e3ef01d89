// Stand-in for Minecraft's TagsProvider: builds tags and writes them as tag files.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.tags.ITag;
import net.minecraft.util.ResourceLocation;

public abstract class TagsProvider<T> implements IDataProvider {
    protected final DataGenerator field_200433_a;
    private final String folder;
    private final Function<T, ResourceLocation> names;
    private final Map<ResourceLocation, List<T>> tags = new LinkedHashMap<>();

    protected TagsProvider(DataGenerator generator, String folder, Function<T, ResourceLocation> names) {
        this.field_200433_a = generator;
        this.folder = folder;
        this.names = names;
    }

    protected abstract void func_200432_c();

    protected Builder<T> func_240522_a_(ITag.INamedTag<T> tag) {
        return new Builder<>(tags.computeIfAbsent(tag.func_230234_a_(), t -> new ArrayList<>()));
    }

    @Override
    public void func_200398_a(DirectoryCache cache) {
        tags.clear();
        func_200432_c();
        // Each tag is written as built. Minecraft's provider first checks that every referenced
        // tag exists and throws when any are missing.
        tags.forEach((id, members) -> {
            JsonObject json = new JsonObject();
            json.addProperty("replace", false);
            JsonArray values = new JsonArray();
            members.forEach(m -> values.add(names.apply(m).toString()));
            json.add("values", values);
            Path path = field_200433_a.func_200391_b().resolve("data/" + id.func_110624_b() + "/tags/" + folder + "/" + id.func_110623_a() + ".json");
            DataGenerator.write(json, path);
        });
    }

    public static class Builder<T> {
        private final List<T> members;

        Builder(List<T> members) {
            this.members = members;
        }

        @SafeVarargs
        public final Builder<T> func_240534_a_(T... added) {
            members.addAll(List.of(added));
            return this;
        }
    }
}
