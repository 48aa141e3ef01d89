/*
 * Holds the mod's common settings. A single lazily created Configuration builds a ModConfigSpec
 * whose values live in the nested ConfigurationCommon. The builder's configure call constructs
 * ConfigurationCommon, which defines each value under the Common section. It returns that object
 * paired with the finished spec, and the constructor stores the spec on the object. Callers read
 * settings through getInstance().common, as TeleportEffect does for the escape potion base.
 */
package org.valsatec.minecraft.adventurer.configuration;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Configuration
{
    private static Configuration instance;
    public final ConfigurationCommon common;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Configuration getInstance()
    {
        if(instance==null)
        {
            instance = new Configuration();
        }
        return instance;
    }

    private Configuration()
    {
        // configure runs ConfigurationCommon's constructor against the builder, then builds the
        // spec from everything it defined.
        final Pair<ConfigurationCommon, ModConfigSpec> resultClient = new ModConfigSpec.Builder().configure(ConfigurationCommon::new);
        this.common = resultClient.getKey();
        // specification stays null until this line, because the spec only exists once
        // ConfigurationCommon has defined all its values.
        this.common.specification = resultClient.getValue();
    }

    public static class ConfigurationBase
    {
        public ModConfigSpec specification;
    }

    public static class ConfigurationCommon extends ConfigurationBase
    {
        public final ModConfigSpec.BooleanValue allowNonDefaultStructures;
        public final ModConfigSpec.ConfigValue<List<? extends String>> structuresFilter;
        public final ModConfigSpec.BooleanValue allowDistanceToTargetHintInTooltip;
        public final ModConfigSpec.IntValue structureSearchDistance;
        public final ModConfigSpec.IntValue escapePotionBase;
        public final ModConfigSpec.IntValue flaskCapacity;
        public final ModConfigSpec.IntValue flaskUseDuration;
        public final ModConfigSpec.IntValue villagerOffers;

        public ConfigurationCommon(ModConfigSpec.Builder builder)
        {
            // Every value below sits in the Common section; the pop at the end closes it.
            builder.push("Common");
            this.allowNonDefaultStructures = builder
                    .comment("Allows non default structures [false/true|default:true]")
                    .define("allowNonDefaultStructures", true);
            // The validator accepts every entry, and the list may be empty.
            this.structuresFilter = builder
                    .comment("Configures a comma separated list of excludes of particular structures or entire mods (mod id only). Defaults to minecraft:nether_fossil if no such filter with that name is registered.")
                    .defineListAllowEmpty("StructuresFilter.excludes", List.of("minecraft:nether_fossil"), o -> true);
            this.allowDistanceToTargetHintInTooltip = builder
                    .comment("Allows distance to target hint on the map tooltip [false/true|default:true]")
                    .define("allowDistanceToTargetHintInTooltip", true);
            // Each range gives the default first, then the bounds: 100, allowed from 50 to 10000
            // chunks; the other ranges read the same way.
            this.structureSearchDistance = builder
                    .comment("Configures a max search distance in chunks to the target.")
                    .defineInRange("structureSearchDistance", 100, 50, 10000);
            this.escapePotionBase = builder
                    .comment("Configures a base of random teleportation for the escape potion. Actual distance max is base^amplifier.")
                    .defineInRange("escapePotionBase", 16, 8, 128);
            this.flaskCapacity = builder
                    .comment("Flask capacity.")
                    .defineInRange("flaskCapacity", 9, 9, 54);
            this.flaskUseDuration = builder
                    .comment("Flask use duration.")
                    .defineInRange("flaskUseDuration", 32, 8, 128);
            this.villagerOffers = builder
                    .comment("Villager offers.")
                    .defineInRange("villagerOffers", 4, 1, 128);
            builder.pop();
        }
    }

    public static String getTranslation(String name)
    {
        // Forms a translation key; e.g. "flaskCapacity" gives
        // corail_adventurer.config.flaskCapacity.
        return "corail_adventurer.config." + name;
    }
}
