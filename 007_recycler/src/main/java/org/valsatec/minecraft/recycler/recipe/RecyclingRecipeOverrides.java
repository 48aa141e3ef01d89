/*
 * Wraps the list of recipe overrides in a versioned JSON document: toJson writes the version
 * number and an overrides array, and asJson accepts only that same version. A missing or different
 * version is logged and yields an empty list, and single entries that fail to parse are skipped.
 */
package org.valsatec.minecraft.recycler.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.util.NonNullList;

import org.valsatec.minecraft.recycler.ModRecycler;

public class RecyclingRecipeOverrides {
    /**
     * Schema version written on save and required on load.
     */
    private final static int version = 1;

    private List<RecyclingRecipeOverride> overrides;

    public RecyclingRecipeOverrides(List<RecyclingRecipeOverride> overrides) {
        this.overrides = overrides;
    }

    public List<RecyclingRecipeOverride> getOverrides() {
        return overrides;
    }

    public static RecyclingRecipeOverrides asJson(JsonElement json) {
        JsonObject jsonObject = json.getAsJsonObject();
        RecyclingRecipeOverrides recipeOverrides = new RecyclingRecipeOverrides(NonNullList.func_191196_a());
        // An empty object yields an empty list without a warning.
        if (jsonObject.size() > 0) {
            if (!jsonObject.has("version")) {
                ModRecycler.LOGGER.warn("Ubable read override due to schema is unknown");
                return recipeOverrides;
            }
            int version = jsonObject.get("version").getAsInt();
            if (version != RecyclingRecipeOverrides.version) {
                ModRecycler.LOGGER.warn("Ubable read override due to version mismatch: expected {}, actual {}", RecyclingRecipeOverrides.version, version);
                return recipeOverrides;
            }
            JsonArray jsonArray = jsonObject.getAsJsonArray("overrides");
            for(JsonElement jsonElement: jsonArray) {
                // A RuntimeException from one element, such as an unknown action name, is logged
                // and the remaining elements still load.
                try {
                    recipeOverrides.overrides.add(RecyclingRecipeOverride.asJson(jsonElement));
                } catch (RuntimeException e) {
                    ModRecycler.LOGGER.error("Ubable read json element: {}", jsonElement, e);
                }
            }
        }
        return recipeOverrides;
    }

    public static JsonElement toJson(RecyclingRecipeOverrides recipeOverrides) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", RecyclingRecipeOverrides.version);
        // Entries are written in list order, each through RecyclingRecipeOverride.toJson.
        jsonObject.add("overrides", recipeOverrides.overrides.stream().map(RecyclingRecipeOverride::toJson).collect(JsonArray::new, JsonArray::add, (l, r) -> {}));
        return jsonObject;
    }

    public String toString() {
        return toJson(this).toString();
    }

}
