/*
 * Holds one override of a recycling recipe: an action (SHOW, HIDE or SWAP), the recipe it targets
 * and an optional replacement. It converts to and from a JSON object with the keys action, recipe
 * and update.
 */
package org.valsatec.minecraft.recycler.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RecyclingRecipeOverride {
    public enum Action {SHOW, HIDE, SWAP}

    private Action action;
    private RecyclingRecipe recipe;
    private RecyclingRecipe update;

    public RecyclingRecipeOverride(Action action, RecyclingRecipe recipe, RecyclingRecipe update) {
        this.action = action;
        this.recipe = recipe;
        this.update = update;
    }

    public Action getAction() {
        return action;
    }

    public RecyclingRecipe getRecipe() {
        return recipe;
    }

    public RecyclingRecipe getUpdate() {
        return update;
    }

    /**
     * The action string must match an enum constant name exactly or valueOf throws; update is read
     * only when its key exists, and is otherwise null.
     */
    public static RecyclingRecipeOverride asJson(JsonElement json) {
        JsonObject jsonObject = json.getAsJsonObject();
        return new RecyclingRecipeOverride(
                Action.valueOf(jsonObject.get("action").getAsString()),
                RecyclingRecipe.asJson(jsonObject.get("recipe")),
                jsonObject.has("update") ? RecyclingRecipe.asJson(jsonObject.get("update")) : null
        );
    }

    /**
     * update is written only when set, so asJson reads it back as null in the same case.
     */
    public static JsonElement toJson(RecyclingRecipeOverride recipeOverride) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", recipeOverride.action.toString());
        jsonObject.add("recipe", RecyclingRecipe.toJson(recipeOverride.recipe));
        if (recipeOverride.update != null)
            jsonObject.add("update", RecyclingRecipe.toJson(recipeOverride.update));
        return jsonObject;
    }

    public String toString() {
        return toJson(this).toString();
    }
}
