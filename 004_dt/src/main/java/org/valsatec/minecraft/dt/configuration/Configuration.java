/*
 * Holds the mod's settings in a singleton that is created on first use. The constructor builds one
 * Forge config spec for client options and one for server options, and stores each spec on its
 * holder. It also makes sure config/corail_dt exists. A ReversedRecipeOverrides object is read
 * from overrides.json by the first loadOverrides call, cached, and written back by saveOverrides;
 * both paths go through the generic Gson helpers below.
 */
package org.valsatec.minecraft.dt.configuration;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.recipe.ReversedRecipeOverrides;

public class Configuration {

    /**
     * Set by the first getInstance call; every later call returns the same object.
     */
    private static Configuration instance;

    public static Configuration getInstance() {
        if (instance == null) instance = new Configuration();
        return instance;
    }

    public final File CONFIG_DIR = new File(FMLPaths.CONFIGDIR.get().toFile(), "corail_dt");
    private final File overridesFile = new File(CONFIG_DIR, "overrides.json");

    public final Configuration.ConfigurationClient client;
    public final Configuration.ConfigurationServer server;

    private ReversedRecipeOverrides overrides;

    private Configuration() {
        // configure runs the constructor against a fresh builder and returns both the holder and
        // the finished spec. The spec is then kept in the holder's specification field.
        final Pair<ConfigurationClient, ForgeConfigSpec> resultClient = new ForgeConfigSpec.Builder().configure(ConfigurationClient::new);
        client = resultClient.getKey();
        client.specification = resultClient.getValue();

        final Pair<ConfigurationServer, ForgeConfigSpec> resultServer = new ForgeConfigSpec.Builder().configure(ConfigurationServer::new);
        server = resultServer.getKey();
        server.specification = resultServer.getValue();

        // mkdir creates only the last directory level. A failure is logged, not thrown, and
        // saveAsJson tries mkdirs again before writing.
        if (!CONFIG_DIR.exists() && !CONFIG_DIR.mkdir()) {
            ModDT.LOGGER.warn("Unable to create config folder {}", CONFIG_DIR);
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
        public final ForgeConfigSpec.IntValue tagLimit;
        public final ForgeConfigSpec.BooleanValue allowUnexploredRecipes;
        public final ForgeConfigSpec.BooleanValue allowSharedAccess;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> recipeTypes;

        public ConfigurationServer(ForgeConfigSpec.Builder builder) {
            builder.push("Server");
            // Accepts an empty list, and the validator lets any element through. The default is
            // empty, which the comment text describes as allowing every recipe type.
            recipeTypes = builder.comment("Configures a comma separated list of allowed recipe types. Examples: \n    [\"minecraft:\"] - vanilla only; \n    [\"minecraft:\", \"nice_mod:item_\"] - vanilla plus all recipes from the nice_mod leading 'item_' prefix. \nDefaults to empty - allowed all.").defineListAllowEmpty("recipeTypes", List.of(), o -> true);
            // Range is 0 to 5, default 1.
            tagLimit = builder.comment("Limit item tags to particular size. \nIt prevents a huge Cartesian multiplication for recipes consist of several long tags. \nZero means no limitation. \nDefault: 1").defineInRange("tag_limit", 1, 0, 5);
            allowUnexploredRecipes = builder.comment("Allows recipes that haven't explored yet. \nDefault: false").define("allow_unexplored_recipes", false);
            allowSharedAccess = builder.comment("Allows shared access to the same table. \nDefault: false").define("allow_shared_access", false);
            builder.pop();
        }
    }

    /**
     * Only the first call reads the file; later calls return the cached object and ignore both
     * arguments. If the file is absent, empty, unparsable, or converts to null, an empty overrides
     * list is created and passed to the consumer once. The consumer never runs when loading
     * succeeds.
     */
    public ReversedRecipeOverrides loadOverrides(Consumer<ReversedRecipeOverrides> consumer, RegistryAccess registryAccess) {
        if (overrides == null) {
            overrides = loadAsJson(overridesFile, json -> ReversedRecipeOverrides.asJson(json, registryAccess));
            if (overrides == null) {
                overrides = new ReversedRecipeOverrides(NonNullList.create());
                consumer.accept(overrides);
            }
        }
        return overrides;
    }

    public ReversedRecipeOverrides loadOverrides(RegistryAccess registryAccess) {
        // Same loading with a no-op consumer, for callers that don't need to fill a newly created
        // empty list.
        return loadOverrides(overrides -> {
        }, registryAccess);
    }

    public void saveOverrides(RegistryAccess registryAccess) {
        // Nothing is written until loadOverrides has run, so an existing file is never replaced by
        // an unloaded state.
        if (this.overrides != null) {
            saveAsJson(overridesFile, overrides, recipeOverrides -> ReversedRecipeOverrides.toJson(recipeOverrides, registryAccess));
        }
    }

    private static <T> void saveAsJson(File file, T t, Function<T, JsonElement> converter) {
        // The mkdirs result is ignored; if the directory still cannot be made, the FileWriter
        // below fails with an IOException that gets logged.
        file.getParentFile().mkdirs();
        // FileWriter truncates an existing file before the JSON is written.
        try (FileWriter fw = new FileWriter(file)) {
            JsonElement json = converter.apply(t);
            ModDT.GSON.toJson(json, fw);
        } catch (IOException e) {
            ModDT.LOGGER.error("Unable to save {}", file, e);
        }
    }

    @Nullable
    private static <T> T loadAsJson(File file, Function<JsonElement, T> converter) {
        if (file.exists() || file.canRead()) {
            try (FileReader reader = new FileReader(file)) {
                JsonElement json = ModDT.GSON.fromJson(reader, JsonElement.class);
                // Gson returns null for an empty file; this is treated like a missing file.
                if (json == null) return null;
                return converter.apply(json);
            } catch (IOException | JsonParseException e) {
                // Read and parse errors are logged, and the method then falls through to return
                // null.
                ModDT.LOGGER.error("Unable to load {}", file, e);
            }
        }
        return null;
    }

    public static String getTranslation(String name) {
        // Prefixes the key with the mod's config namespace; the same key is used in the client
        // spec and on the configuration screen.
        return "corail_dt.config." + name;
    }

}
