// Stand-in for Forge's ItemModelBuilder: a parent and textures, written as a model file.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.util.ResourceLocation;

public class ItemModelBuilder extends ModelFile {
    private ModelFile parent;
    private final Map<String, ResourceLocation> textures = new LinkedHashMap<>();

    public ItemModelBuilder(ResourceLocation location) {
        super(location);
    }

    public ItemModelBuilder parent(ModelFile parent) {
        this.parent = parent;
        return this;
    }

    public ItemModelBuilder texture(String key, ResourceLocation texture) {
        textures.put(key, texture);
        return this;
    }

    /**
     * Unlike Forge, an empty textures object is still written, and minecraft-namespace locations
     * keep their prefix.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (parent != null) {
            json.addProperty("parent", parent.getLocation().toString());
        }
        JsonObject textureJson = new JsonObject();
        textures.forEach((k, v) -> textureJson.addProperty(k, v.toString()));
        json.add("textures", textureJson);
        return json;
    }
}
