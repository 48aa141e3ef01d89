/*
 * Holds one user override of a reversed recipe: an action, the recipe it targets, and an optional
 * replacement recipe. It converts to and from a Gson JSON object with the keys "action", "recipe"
 * and "update". Both recipes are serialized through ReversedRecipe using the same RegistryAccess.
 */
package org.valsatec.minecraft.dt.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;

import org.valsatec.minecraft.dt.ModDT;

public class ReversedRecipeOverride {
    public enum Action {
        SHOW, HIDE, SWAP, ADD
    }
    private final Action action;
    private final ReversedRecipe recipe;
    /**
     * Left null when the JSON has no "update" key.
     */
    @Nullable
    private final ReversedRecipe update;

    /**
     * Action and recipe are required and throw NullPointerException if null; update may be null.
     */
    public ReversedRecipeOverride(Action action, ReversedRecipe recipe, ReversedRecipe update) {
        this.action = Objects.requireNonNull(action);
        this.recipe = Objects.requireNonNull(recipe);
        this.update = update;
    }

    public Action getAction() {
        return action;
    }

    public ReversedRecipe getRecipe() {
        return recipe;
    }

    public @Nullable ReversedRecipe getUpdate() {
        return update;
    }

    /**
     * When "action" or "recipe" is absent, logs every missing key before returning null, so one
     * bad entry reports both problems at once.
     */
    public static ReversedRecipeOverride asJson(JsonElement json, RegistryAccess access) {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement action = jsonObject.get("action");
        if(action == null) {
            ModDT.LOGGER.error("Error reading recipe overrides: mandatory element 'action' is absent");
        }
        JsonElement recipe = jsonObject.get("recipe");
        if(recipe == null) {
            ModDT.LOGGER.error("Error reading recipe overrides: mandatory element 'recipe' is absent");
        }
        if(action == null || recipe == null) {
            return null;
        }
        JsonElement update = jsonObject.get("update");
        // Action.valueOf needs the exact constant name, such as "SWAP", and throws
        // IllegalArgumentException for any other string, including lowercase "swap".
        return new ReversedRecipeOverride(Action.valueOf(action.getAsString()),
                ReversedRecipe.asJson(recipe, access),
                update != null ? ReversedRecipe.asJson(update, access) : null);
    }

    /**
     * Writes the action by its constant name, which is the form asJson reads back.
     */
    public static JsonElement toJson(ReversedRecipeOverride recipeOverride, RegistryAccess access) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", recipeOverride.action.toString());
        jsonObject.add("recipe", ReversedRecipe.toJson(recipeOverride.recipe, access));
        // Leaves "update" out rather than writing null, so reading the output back yields a null
        // update again.
        if(recipeOverride.update != null) {
            jsonObject.add("update", ReversedRecipe.toJson(recipeOverride.update, access));
        }
        return jsonObject;
    }
}
