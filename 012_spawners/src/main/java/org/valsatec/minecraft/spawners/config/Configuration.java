/*
 * Lazily builds one holder for two NeoForge config specs, a client section and a server section,
 * each made by running the section's constructor against its own fresh builder. Builder.configure
 * returns the section object paired with the spec built from what that constructor defined. The
 * holder copies each spec into the section's specification field, and ModLoader then registers
 * those specs. BaseSpawnerMixin reads all four server values, and a value of 0 means the vanilla
 * value is left in place.
 */
package org.valsatec.minecraft.spawners.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Configuration {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Configuration instance;
    public final ConfigurationClient client;
    public final ConfigurationServer server;

    /**
     * Get the instance of the config
     * Create the instance if needed
     *
     * @return the instance of the config
     */
    public static Configuration getInstance() {
        // Only the first call constructs, so the specs registered at startup are the same objects
        // the mixins query afterwards.
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    /**
     * Create the config holder
     */
    private Configuration() {
        // configure invokes the constructor with the builder and builds the spec only after the
        // constructor returns; the key is the section and the value is the spec.
        Pair<ConfigurationClient, ModConfigSpec> resultClient = new ModConfigSpec.Builder().configure(ConfigurationClient::new);
        this.client = resultClient.getKey();
        // The spec exists only after the section's constructor has finished, which is why
        // specification is assigned here and is not final.
        this.client.specification = resultClient.getValue();

        Pair<ConfigurationServer, ModConfigSpec> resultServer = new ModConfigSpec.Builder().configure(ConfigurationServer::new);
        this.server = resultServer.getKey();
        this.server.specification = resultServer.getValue();
    }

    public static class ConfigurationBase {
        /**
         * Stays null while the section's own constructor runs and is filled in by the
         * Configuration constructor straight afterwards.
         */
        public ModConfigSpec specification;
    }

    public static class ConfigurationClient extends ConfigurationBase {
        public final ModConfigSpec.IntValue spin;

        public ConfigurationClient(ModConfigSpec.Builder builder) {
            // push and pop put the key under a Client category, so it reads as Client.spin; each
            // push needs a matching pop.
            builder.push("Client");
            // Accepts 10 to 50 inclusive, with a default of 30.
            this.spin = builder
                    .comment("Entity spin, degrees per second;\nDefaults: 30")
                    .defineInRange("spin", 30, 10, 50);
            builder.pop();
        }
    }

    public static class ConfigurationServer extends ConfigurationBase {
        public final ModConfigSpec.IntValue requiredPlayerRangeOverride;
        public final ModConfigSpec.IntValue maxNearbyEntitiesOverride;
        public final ModConfigSpec.IntValue spawnCountOverride;
        public final ModConfigSpec.IntValue spawnRangeOverride;

        public ConfigurationServer(ModConfigSpec.Builder builder) {
            // Every override accepts 0 to 64 with a default of 0; BaseSpawnerMixin applies only
            // values above 0, so the defaults leave spawners unchanged.
            builder.push("Server");
            this.requiredPlayerRangeOverride = builder
                    .comment("Overrides: requiredPlayerRange - the number of blocks away from the spawner a player can be before the Monster Spawner is activated;" +
                            " 0 - don't override")
                    .defineInRange("requiredPlayerRange", 0, 0, 64);
            this.maxNearbyEntitiesOverride = builder
                    .comment("Overrides: maxNearbyEntities - the maximum number of mobs (with that Entity ID) that can spawn within the Spawn Range;" +
                            " 0 - don't override")
                    .defineInRange("maxNearbyEntities", 0, 0, 64);
            this.spawnCountOverride = builder.
                    comment("Overrides: spawnCount - the maximum number of mobs that can spawn each time (the actual number that will spawn" +
                            " will be between 1 and this number and will vary each time a spawn occurs);" +
                            " 0 - don't override")
                    .defineInRange("spawnCount", 0, 0, 64);
            this.spawnRangeOverride = builder.
                    comment("Overrides: spawnRange - the number of blocks away from the spawner that the mob can spawn;" +
                            " 0 - don't override")
                    .defineInRange("spawnRange", 0, 0, 64);
            builder.pop();
        }
    }
}
