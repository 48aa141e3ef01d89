// Stand-in for Minecraft's IFinishedRecipe: a recipe ready to be written.
package net.minecraft.data;

import com.google.gson.JsonObject;

import net.minecraft.util.ResourceLocation;

public interface IFinishedRecipe {
    JsonObject func_200441_a();

    ResourceLocation func_200442_b();
}
