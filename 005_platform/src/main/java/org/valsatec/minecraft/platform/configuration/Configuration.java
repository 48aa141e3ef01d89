/*
 * Holds the mod's client settings behind one lazily created shared instance. Building it runs
 * ConfigurationClient's constructor through a ForgeConfigSpec builder, and the resulting spec is
 * kept on that object for later use.
 */
package org.valsatec.minecraft.platform.configuration;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Configuration {

    private static Configuration instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Configuration getInstance() {
        if (instance == null)
            instance = new Configuration();
        return instance;
    }

    public final ConfigurationClient client;

    private Configuration() {
        // client config
        final Pair<ConfigurationClient, ForgeConfigSpec> resultClient = new ForgeConfigSpec.Builder().configure(ConfigurationClient::new);
        client = resultClient.getKey();
        // configure returns both the built object and the finished spec. The spec only exists
        // after the constructor has run, so it is attached here rather than inside
        // ConfigurationClient.
        client.specification = resultClient.getValue();
    }

    // Base class
    public static class ConfigurationBase {
        public ForgeConfigSpec specification;
    }

    // client config
    public static class ConfigurationClient extends ConfigurationBase {

        public final ForgeConfigSpec.BooleanValue allowIntegration;

        public ConfigurationClient(ForgeConfigSpec.Builder builder) {
            // push opens a Client section, and pop closes it, so that allow_integration is defined
            // inside it.
            builder.push("Client");
            allowIntegration = builder.comment("allow_integration [false/true|default:false]")
                    .translation(getTranslation("allow_integration"))
                    .define("allow_integration", false);
            builder.pop();
        }
    }

    public static String getTranslation(String name) {
        // For example, allow_integration yields corail_platform.config.allow_integration, which is
        // the key used by both the spec entry and the screen's checkbox.
        return "corail_platform.config." + name;
    }
}
