/*
 * Tests the recycling recipes from end to end. Recipes are derived from the server's crafting
 * recipes and read from JSON files in the config directory when the server starts. They are then
 * filtered per player by what the recipe book unlocks, and adjusted by hide and swap overrides.
 * Tests that rewrite a config file restore it in finally and post the start event again, so later
 * tests see the manager rebuilt from the original files.
 */
package org.valsatec.minecraft.recycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valsatec.minecraft.recycler.TestHost.HOST;
import static org.valsatec.minecraft.recycler.TestHost.player;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.Items;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.recycler.configuration.Configuration;
import org.valsatec.minecraft.recycler.recipe.RecipeHolder;
import org.valsatec.minecraft.recycler.recipe.RecyclingManager;
import org.valsatec.minecraft.recycler.recipe.RecyclingRecipe;
import org.valsatec.minecraft.recycler.recipe.RecyclingRecipeOverride;
import org.valsatec.minecraft.recycler.recipe.RecyclingRecipeOverrides;
import org.valsatec.minecraft.recycler.recipe.SimpleStack;

class RecipesTest {
    /**
     * This directory holds base_recipes.json, disabled_recipes.json, grind_recipes.json and
     * overrides.json.
     */
    private static final Path DIR = Configuration.getInstance().CONFIG_DIR.toPath();

    /**
     * Builds the player's view of the recipes: an ordered map from each input item to its holder
     * of variants. The map is new on each call, so entries from earlier calls never carry over.
     */
    private static Map<Item, RecipeHolder> recipesOf(ServerPlayerEntity player) {
        Map<Item, RecipeHolder> recipes = new LinkedHashMap<>();
        RecyclingManager.getInstance().updateRecyclingRecipeFromPlayerRecipeBook(player, recipes);
        return recipes;
    }

    private static void restartServer() {
        // Posting FMLServerStartedEvent makes the manager reload its files, and the tests use this
        // in place of a real server restart.
        MinecraftForge.EVENT_BUS.post(new FMLServerStartedEvent(HOST.server));
    }

    @Test
    void recipesAreBuiltFromTheServersCraftingRecipes() {
        RecyclingRecipe ironBlock = RecyclingManager.getInstance().getRegisteredRecipes().stream()
                .filter(r -> r.getIn().getItem() == Items.field_221698_bk).findFirst().orElseThrow();
        // A recipe keeps the id of the crafting recipe it came from, here test:iron_block, which
        // yields nine outputs.
        assertEquals(new ResourceLocation("test", "iron_block"), ironBlock.getSourceId());
        assertEquals(new SimpleStack(Items.field_151042_j, 9), ironBlock.getOut(0));
        // A pair of recipes that craft into each other is dropped, so field_151043_k has no
        // recycling recipe at all.
        assertTrue(RecyclingManager.getInstance().getRegisteredRecipes().stream().noneMatch(r -> r.getIn().getItem() == Items.field_151043_k),
                "two-way pairs are dropped");
        // field_151141_av keeps two recipes, and these are the variants that later tests browse.
        assertEquals(2, RecyclingManager.getInstance().getRegisteredRecipes().stream().filter(r -> r.getIn().getItem() == Items.field_151141_av).count());
        for (String file : new String[] {"base_recipes.json", "disabled_recipes.json", "grind_recipes.json"}) {
            assertTrue(Files.exists(DIR.resolve(file)), file);
        }
    }

    @Test
    void filesAreLoadedAtServerStart() throws IOException {
        Path base = DIR.resolve("base_recipes.json");
        Path disabled = DIR.resolve("disabled_recipes.json");
        String baseBefore = Files.readString(base);
        String disabledBefore = Files.readString(disabled);
        try {
            // Entries are written as namespace:item:count strings, here one book to three paper.
            Files.writeString(base, "[{\"in\": \"minecraft:book:1\", \"out\": [\"minecraft:paper:3\"]}]");
            Files.writeString(disabled, "[{\"in\": \"minecraft:iron_block:1\", \"out\": [\"minecraft:iron_ingot:9\"]}]");
            restartServer();
            assertEquals(1, RecyclingManager.getInstance().getBaseRecipes().size());
            Map<Item, RecipeHolder> recipes = recipesOf(player("c6"));
            assertEquals(new SimpleStack(Items.field_151121_aF, 3), recipes.get(Items.field_151122_aG).getCurrentRecipe().getOut(0));
            // The disabled file marks the recipe as off without removing it, so the holder still
            // has the recipe.
            assertTrue(recipes.get(Items.field_221698_bk).getCurrentRecipe().isRecipeDisabled(), "a disabled recipe read back from its file applies");
        } finally {
            Files.writeString(base, baseBefore);
            Files.writeString(disabled, disabledBefore);
            restartServer();
        }
    }

    @Test
    void anEmptyFileGetsTheDefaultsBack() throws IOException {
        Path base = DIR.resolve("base_recipes.json");
        String before = Files.readString(base);
        try {
            // An empty file is not read as zero recipes; after the reload, the defaults are
            // rebuilt.
            Files.writeString(base, "");
            restartServer();
            assertFalse(RecyclingManager.getInstance().getBaseRecipes().isEmpty(), "the defaults are rebuilt");
        } finally {
            Files.writeString(base, before);
            restartServer();
        }
    }

    @Test
    void onlyUnlockedRecipesAndThePreferredVariant() {
        ServerPlayerEntity player = player("c7");
        // At permission level 0 only recipes unlocked in the player's recipe book are offered, so
        // the block has no entry until its recipe is unlocked.
        player.permissionLevel = 0;
        assertNull(recipesOf(player).get(Items.field_221698_bk));
        player.func_192037_E().unlock(new ResourceLocation("test", "iron_block"));
        assertEquals(1, recipesOf(player).get(Items.field_221698_bk).getItems().size());

        // At level 2 the saddle's variants appear even though they were never unlocked.
        player.permissionLevel = 2;
        RecipeHolder saddle = recipesOf(player).get(Items.field_151141_av);
        // The base saddle recipe and the paper variant; the leather variant equals the base one.
        assertEquals(2, saddle.getItems().size());
        RecyclingRecipe shown = saddle.getCurrentRecipe();
        // browseRecipe moves the holder to another variant and stores it as the preferred one, and
        // the next recipesOf call reads that choice back.
        RecyclingManager.getInstance().browseRecipe(player, saddle);
        RecyclingRecipe preferred = saddle.getCurrentRecipe();
        assertFalse(shown.equals(preferred));
        RecipeHolder reloaded = recipesOf(player).get(Items.field_151141_av);
        assertEquals(preferred, reloaded.getCurrentRecipe(),
                "the preferred variant is read back from the player's data");
    }

    @Test
    void overridesAreSavedLoadedAndApplied() throws IOException {
        ServerPlayerEntity player = player("c8");
        RecipeHolder saddle = recipesOf(player).get(Items.field_151141_av);
        RecyclingRecipe recipe = saddle.getItems().get(saddle.getItems().size() - 1);
        // Toggling writes a HIDE override into overrides.json, and the finally block toggles again
        // to undo it.
        RecyclingManager.getInstance().toggleRecipeVisibility(recipe);
        try {
            RecyclingRecipeOverrides saved = RecyclingRecipeOverrides.asJson(JsonParser.parseString(Files.readString(DIR.resolve("overrides.json"))));
            RecyclingRecipeOverride override = saved.getOverrides().stream().filter(o -> o.getRecipe().equals(recipe)).findFirst().orElseThrow();
            assertEquals(RecyclingRecipeOverride.Action.HIDE, override.getAction());
            // A different player also sees the recipe disabled, because overrides apply to every
            // player.
            RecipeHolder again = recipesOf(player("c8-other")).get(Items.field_151141_av);
            assertTrue(again.getItems().get(again.getItems().indexOf(recipe)).isRecipeDisabled());
        } finally {
            RecyclingManager.getInstance().toggleRecipeVisibility(recipe);
        }
        assertFalse(recipe.isRecipeDisabled());

        RecyclingRecipe update = new RecyclingRecipe(new SimpleStack(Items.field_151141_av), new SimpleStack(Items.field_151116_aA, 7));
        RecyclingRecipeOverride swap = new RecyclingRecipeOverride(RecyclingRecipeOverride.Action.SWAP, recipe, update);
        // The test edits the list that loadOverrides returns, and recipesOf sees the added SWAP
        // without a reload. Any earlier override on this recipe is removed first, so the swap is
        // the only one that applies.
        Configuration.getInstance().loadOverrides().getOverrides().removeIf(o -> recipe.equals(o.getRecipe()));
        Configuration.getInstance().loadOverrides().getOverrides().add(swap);
        try {
            // The swap replaces the recipe with the new one, which yields seven field_151116_aA.
            assertTrue(recipesOf(player).get(Items.field_151141_av).getItems().contains(update));
        } finally {
            Configuration.getInstance().loadOverrides().getOverrides().remove(swap);
        }
    }
}
