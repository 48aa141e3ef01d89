/*
 * Builds one lazily created Forge configuration spec with a single "Common" section of options.
 * The private constructor hands the builder to ConfigurationCommon's constructor, which defines
 * each option, then stores the finished spec back on that section object so callers can reach both
 * the values and the spec. getTranslation turns an option name into a translation key.
 */
package org.valsatec.minecraft.adventurer.configuration;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Configuration {
    /**
     * Singleton
     */
    private static Configuration instance;

    /**
     * Creates the instance only on the first call, so the spec is built once and later calls
     * return the same object.
     */
    public static Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    /**
     * Real configuration
     */

    public final ConfigurationCommon common;


    private Configuration() {
        // configure runs the ConfigurationCommon constructor against this builder, then builds the
        // spec from everything it defined and returns both as a pair.
        Pair<ConfigurationCommon, ForgeConfigSpec> resultClient = new ForgeConfigSpec.Builder().configure(ConfigurationCommon::new);
        this.common = resultClient.getKey();
        // The spec can only exist after the section's constructor has returned, so it is assigned
        // here.
        this.common.specification = resultClient.getValue();
    }

    /**
     * Configurations
     */

    static public class ConfigurationBase {
        /**
         * Not final because it is set after construction; it stays null until Configuration's
         * constructor assigns it.
         */
        public ForgeConfigSpec specification;
    }

    static public class ConfigurationCommon extends ConfigurationBase {
        public final ForgeConfigSpec.BooleanValue allowNonDefaultStructures;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> structuresFilter;
        public final ForgeConfigSpec.BooleanValue allowDistanceToTargetHintInTooltip;
        public final ForgeConfigSpec.IntValue structureSearchDistance;

        public ConfigurationCommon(ForgeConfigSpec.Builder builder) {
            // Options defined between push and the matching pop fall under the "Common" section;
            // without the pop, any later definitions would also nest under it.
            builder.push("Common");
            this.allowNonDefaultStructures = builder
                    .comment("Allows non default structures [false/true|default:true]")
                    .define("allowNonDefaultStructures", true);
            this.structuresFilter = builder
                    .comment("Configures a comma separated list of excludes of particular structures or entire mods (mod id only). Defaults to minecraft:nether_fossil if no such filter with that name is registered.")
                    .defineListAllowEmpty("StructuresFilter.excludes", List.of("minecraft:nether_fossil"), o -> true);
            this.allowDistanceToTargetHintInTooltip = builder
                    .comment("Allows distance to target hint on the map tooltip [false/true|default:true]")
                    .define("allowDistanceToTargetHintInTooltip", true);
            this.structureSearchDistance = builder
                    .comment("Configures a max search distance in chunks to the target.")
                    .defineInRange("structureSearchDistance", 100, 50, 10000);
            builder.pop();
        }
    }

    /**
     * Get configuration translation key
     *
     * @param name to translate
     * @return the configuration translation key
     */
    public static String getTranslation(String name) {
        // For example, "structureSearchDistance" gives
        // "corail_adventurer.config.structureSearchDistance".
        return "corail_adventurer.config." + name;
    }
}
