/*
 * Reads and writes a versioned list of recipe overrides as a JSON object of the form {"version":
 * 1, "overrides": [...]}. Reading checks the schema version first and returns an empty list if it
 * is absent or different. Each array entry is then parsed on its own, so bad entries are logged
 * and skipped. Writing always stamps the current version and serializes each override through
 * ReversedRecipeOverride.toJson.
 */
package org.valsatec.minecraft.dt.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;

import org.valsatec.minecraft.dt.ModDT;

public class ReversedRecipeOverrides {

    /**
     * Schema version that toJson writes and that asJson demands an exact match for.
     */
    private static final int version = 1;

    private final NonNullList<ReversedRecipeOverride> overrides;

    public ReversedRecipeOverrides(NonNullList<ReversedRecipeOverride> overrides) {
        this.overrides = overrides;
    }

    /**
     * Returns the backing list itself, so changes made by a caller alter this object.
     */
    public List<ReversedRecipeOverride> getOverrides() {
        return overrides;
    }

    public static ReversedRecipeOverrides asJson(JsonElement json, RegistryAccess access) {
        JsonObject jsonObject = json.getAsJsonObject();
        ReversedRecipeOverrides recipeOverrides = new ReversedRecipeOverrides(NonNullList.create());
        // An empty object `{}` yields an empty list without any warning.
        if (jsonObject.size() > 0) {
            if (!jsonObject.has("version")) {
                ModDT.LOGGER.warn("Unable read override due to schema is unknown");
                return recipeOverrides;
            }
            int version = jsonObject.get("version").getAsInt();
            if (version != ReversedRecipeOverrides.version) {
                ModDT.LOGGER.warn("Unable read override due to version mismatch: expected {}, actual {}", ReversedRecipeOverrides.version, version);
                return recipeOverrides;
            }
            JsonArray jsonArray = jsonObject.getAsJsonArray("overrides");
            for (JsonElement jsonElement : jsonArray) {
                // Each element has its own try block, so a failing entry is logged and the loop
                // moves on to the rest.
                try {
                    // If the entry parser returns null, NonNullList rejects it with a
                    // NullPointerException, which the catch logs, so that entry is dropped.
                    recipeOverrides.overrides.add(ReversedRecipeOverride.asJson(jsonElement, access));
                } catch (RuntimeException e) {
                    ModDT.LOGGER.error("Unable read json element: {}", jsonElement, e);
                }
            }
        }
        return recipeOverrides;
    }

    public static JsonElement toJson(ReversedRecipeOverrides recipeOverrides, RegistryAccess access) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", version);
        jsonObject.add("overrides", recipeOverrides.overrides.stream()
                .map(recipeOverride -> ReversedRecipeOverride.toJson(recipeOverride, access))
                .collect(JsonArray::new, JsonArray::add, (l, r) -> {}));
        return jsonObject;
    }
}
