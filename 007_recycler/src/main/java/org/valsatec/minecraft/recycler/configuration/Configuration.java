/*
 * Holds the mod's client and server settings and the recipe overrides file, behind one lazily
 * created instance. The private constructor builds each settings group through a
 * ForgeConfigSpec.Builder and stores the built spec on that group. It also makes sure the mod's
 * config folder exists. Overrides are read from JSON on the first loadOverrides call and cached,
 * and saveOverrides writes that cached object back. Saving does nothing until something has loaded
 * the overrides.
 */
package org.valsatec.minecraft.recycler.configuration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.recipe.RecyclingRecipeOverrides;

public class Configuration {

    private static Configuration instance;

    /**
     * Creates the instance on first call and returns the same one afterwards, so every caller
     * shares one set of specs and one overrides cache.
     */
    public static Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    /**
     * The folder sits directly inside the Forge config directory, and overridesFile lives in it;
     * both paths are fixed when the instance is built.
     */
    public final File CONFIG_DIR = new File(FMLPaths.CONFIGDIR.get().toFile(), "corail_recycler_ne");
    private final File overridesFile = new File(CONFIG_DIR, "overrides.json");
    public final ConfigurationClient client;
    public final ConfigurationServer server;
    /**
     * Stays null until loadOverrides runs, and saveOverrides checks this field.
     */
    private RecyclingRecipeOverrides overrides;

    private Configuration() {
        // configure runs the group's constructor against the builder and returns that group paired
        // with the finished spec, which is stored on the group.
        Pair<ConfigurationClient, ForgeConfigSpec> resultClient = new ForgeConfigSpec.Builder().configure(ConfigurationClient::new);
        client = resultClient.getKey();
        client.specification = resultClient.getValue();
        Pair<ConfigurationServer, ForgeConfigSpec> resultServer = new ForgeConfigSpec.Builder().configure(ConfigurationServer::new);
        server = resultServer.getKey();
        server.specification = resultServer.getValue();
        // mkdir creates only the last folder level; if it fails, a warning is logged and
        // construction goes on, and later file writes in the folder may then fail.
        if (!CONFIG_DIR.exists() && !CONFIG_DIR.mkdir()) {
            ModRecycler.LOGGER.warn("Unable to create config folder {}", CONFIG_DIR);
        }
    }

    public static class ConfigurationBase {
        public ForgeConfigSpec specification;
    }

    public static class ConfigurationClient extends ConfigurationBase {

        public final ForgeConfigSpec.BooleanValue allowIntegration;

        public ConfigurationClient(ForgeConfigSpec.Builder builder) {
            builder.push("Client");
            allowIntegration = builder.comment("allow_integration [false/true|default:false]").translation(getTranslation("allow_integration")).define("allow_integration", false);
            builder.pop();
        }
    }

    public static class ConfigurationServer extends ConfigurationBase {

        public final ForgeConfigSpec.BooleanValue allowAutomation;
        public final ForgeConfigSpec.IntValue tagLimit;

        public ConfigurationServer(ForgeConfigSpec.Builder builder) {
            builder.push("Server");
            allowAutomation = builder.comment("Enable built-in automation button [false/true|default:true]").define("allow_automation", true);
            // Accepted range is 0 to 5, with 0 meaning no limit, so larger values from the file
            // fall outside the range.
            tagLimit = builder.comment("Limit item tags to particular size. \nIt prevents a huge Cartesian multiplication for recipes consist of several long tags. \nZero means no limitation. \nDefault: 1").defineInRange("tag_limit", 1, 0, 5);
            builder.pop();
        }
    }

    /**
     * Reads the file only while the cache is empty; later calls return the same object even if the
     * file has changed on disk.
     */
    public RecyclingRecipeOverrides loadOverrides() {
        if (overrides == null) {
            overrides = loadAsJson(overridesFile, RecyclingRecipeOverrides::asJson);
        }

        return overrides;
    }

    public void saveOverrides() {
        if (overrides != null) {
            saveAsJson(overridesFile, overrides, RecyclingRecipeOverrides::toJson);
        }
    }

    /**
     * Write failures are logged and swallowed, so callers get no signal that the save failed.
     */
    private static <T> void saveAsJson(File file, T t, Function<T, JsonElement> converter) {
        try (FileWriter fw = new FileWriter(file)) {
            JsonElement json = converter.apply(t);
            ModRecycler.GSON.toJson(json, fw);
        } catch (IOException e) {
            ModRecycler.LOGGER.error("Unable to save {}", file, e);
        }
    }

    @Nullable
    private static <T> T loadAsJson(File file, Function<JsonElement, T> converter) {
        // falls back to converting an empty JSON object when the file can't be read
        if (file.exists() || file.canRead()) {
            try (FileReader reader = new FileReader(file)) {
                JsonElement json = ModRecycler.GSON.fromJson(reader, JsonElement.class);
                if (json != null) {
                    return converter.apply(json);
                }
            } catch (IOException | JsonParseException e) {
                ModRecycler.LOGGER.error("Unable to load {}", file, e);
            }
        }

        // Reached when the file was skipped, held only a JSON null, or failed to read or parse, so
        // the converter must accept an empty object.
        return converter.apply(new JsonObject());
    }

    /**
     * Builds the translation key for a setting name, e.g. "allow_integration" becomes
     * "corail_recycler_ne.config.allow_integration"; the checkbox label on the settings screen
     * uses the same key.
     */
    public static String getTranslation(String name) {
        return "corail_recycler_ne.config." + name;
    }
}
