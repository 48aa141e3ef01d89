/*
 * Runs data generation into a fresh temporary directory and checks the JSON it writes for one
 * disk: its shaped recipe, its recipe advancement and its item model. It also checks the number of
 * recipe files and the number of entries in two item tags.
 */
package org.valsatec.minecraft.recycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valsatec.minecraft.recycler.TestHost.HOST;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTest {
    private static JsonObject read(Path path) throws IOException {
        return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
    }

    @Test
    void dataGenerationWritesDiskRecipesModelsAndTags(@TempDir Path out) throws IOException {
        // Everything generated lands under out, and both data and assets are read back as plain
        // files.
        HOST.runData(out);
        Path data = out.resolve("data/corail_recycler_ne");
        JsonObject recipe = read(data.resolve("recipes/disk_2_3.json"));
        // The recipe key maps symbol "0" to the dust and "1" to the diamond; the pattern itself is
        // not checked.
        assertEquals("corail_recycler_ne:dust_2", recipe.getAsJsonObject("key").getAsJsonObject("0").get("item").getAsString());
        assertEquals("minecraft:diamond", recipe.getAsJsonObject("key").getAsJsonObject("1").get("item").getAsString());
        assertEquals("corail_recycler_ne:disk_2_3", recipe.getAsJsonObject("result").get("item").getAsString());
        assertTrue(Files.exists(data.resolve("advancements/recipes/disk_2_3.json")));
        try (var files = Files.list(data.resolve("recipes"))) {
            // Each generated recipe is one file, so 36 files fixes the number of recipes; adding
            // or removing a recipe changes this count.
            assertEquals(36, files.count());
        }
        JsonObject model = read(out.resolve("assets/corail_recycler_ne/models/item/disk_2_3.json"));
        assertEquals("corail_recycler_ne:item/disk", model.get("parent").getAsString());
        assertEquals("corail_recycler_ne:item/disk_rim_2", model.getAsJsonObject("textures").get("layer1").getAsString());
        // The shared disks tag holds all 36 disks, and the disk_5 tag holds six of them.
        assertEquals(36, read(data.resolve("tags/items/disks.json")).getAsJsonArray("values").size());
        assertEquals(6, read(data.resolve("tags/items/disk_5.json")).getAsJsonArray("values").size());
    }
}
