// Stand-in for Minecraft's ITagCollection: the loaded tags of one kind, backed by the shared TagMap.
package net.minecraft.tags;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;
import standin.TagMap;

public class ITagCollection<T> {
    private final TagMap<ResourceLocation, T> tags = new TagMap<>();

    public TagMap<ResourceLocation, T> tags() {
        return tags;
    }

    public ITag<T> func_199910_a(ResourceLocation id) {
        return tags.has(id) ? of(id) : null;
    }

    public Map<ResourceLocation, ITag<T>> func_241833_a() {
        Map<ResourceLocation, ITag<T>> map = new LinkedHashMap<>();
        tags.tags().forEach(id -> map.put(id, of(id)));
        return map;
    }

    /** A tag read live by its id, so it sees what is loaded later. */
    public ITag.INamedTag<T> of(ResourceLocation id) {
        return new ITag.INamedTag<>() {
            public boolean func_230235_a_(T element) {
                return tags.contains(id, element);
            }

            public List<T> func_230236_b_() {
                return List.copyOf(tags.members(id));
            }

            public ResourceLocation func_230234_a_() {
                return id;
            }
        };
    }
}
