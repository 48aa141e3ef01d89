/*
 * Holds the mod's client and server config specs in a singleton created on first use. The
 * constructor calls ModConfigSpec.Builder.configure once per side: configure runs the section
 * class's constructor with a fresh builder, which defines the entries, and returns the section
 * paired with the built spec. The spec is then stored on the section object so the entry point can
 * register it and the config screen can save it. Each entry's get() returns the value the loader
 * has read from the config file.
 */
package org.valsatec.minecraft.backpack.configuration;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Configuration {

  /**
   * Created by the first getInstance call, which happens in the ModBackpack constructor; there is
   * no synchronization.
   */
  private static Configuration instance = null;

  public static Configuration getInstance() {
    if (Configuration.instance == null) { Configuration.instance = new Configuration(); }
    return Configuration.instance;
  }

  public final ConfigurationClient client;
  public final ConfigurationServer server;

  private Configuration() {
    final Pair<ConfigurationClient, ModConfigSpec> resultClient = new ModConfigSpec.Builder().configure(ConfigurationClient::new);
    this.client = resultClient.getKey();
    // The specification is assigned afterwards because configure returns it only once the section
    // constructor has finished.
    this.client.specification = resultClient.getValue();
    final Pair<ConfigurationServer, ModConfigSpec> resultServer = new ModConfigSpec.Builder().configure(ConfigurationServer::new);
    this.server = resultServer.getKey();
    this.server.specification = resultServer.getValue();
  }

  public static class ConfigurationBase {
    /**
     * Left unset by the section constructors; Configuration's constructor fills it in.
     */
    public ModConfigSpec specification;
  }

  public static class ConfigurationClient extends ConfigurationBase {

    public final ModConfigSpec.BooleanValue allowIntegration;
    public final ModConfigSpec.BooleanValue flatMode;
    public final ModConfigSpec.IntValue hudLOffset;
    public final ModConfigSpec.IntValue hudROffset;

    public ConfigurationClient(ModConfigSpec.Builder builder) {
      // Push and pop wrap every client entry in a "Client" section; each push needs a matching pop
      // or later entries would land under the wrong path.
      builder.push("Client");
      allowIntegration = builder.comment("allow_integration [false/true]")
        .translation(Configuration.getTranslation("allow_integration"))
        .define("allow_integration", false);
      flatMode = builder.comment("flatMode [false/true]")
        .translation(Configuration.getTranslation("flatMode"))
        .define("flatMode", false);
      // The two HUD offsets accept values from -2048 to 2048, with defaults of -148 and 97, and
      // unlike the booleans they have no translation key.
      hudLOffset = builder.comment("hudLOffset")
        .defineInRange("hudLOffset", -148, -2048, 2048);
      hudROffset = builder.comment("hudROffset")
        .defineInRange("hudROffset", 97, -2048, 2048);
      builder.pop();
    }
  }

  public static class ConfigurationServer extends ConfigurationBase {
    public final ModConfigSpec.DoubleValue baseDamageProbability;
    public final ModConfigSpec.IntValue tankVolume;
    public final ModConfigSpec.DoubleValue jetSpeed;
    public final ModConfigSpec.DoubleValue jetPower;
    public final ModConfigSpec.IntValue jetDelay;

    public ConfigurationServer(ModConfigSpec.Builder builder) {
      // Server entries live in their own spec and section, separate from the client file.
      builder.push("Server");
      baseDamageProbability = builder
        .comment("Backpack damage probability per opening."
          + " Multiplied on level difficulty (hard - 3x)")
        .defineInRange("base_damage_probability", 0.2, 0.0, 1.0);
      // Tank volume ranges from 9 to 54, default 27; the jet entries below range from 1.1 to 3.9,
      // 0.05 to 0.15 and 1 to 20 ticks.
      tankVolume = builder
        .comment("Tank volume.")
        .defineInRange("tank_volume", 27, 9, 54);
      jetSpeed = builder
        .comment("The speed of jet gases.")
        .defineInRange("jet_speed", 2.2, 1.1, 3.9);
      jetPower = builder
        .comment("The power of jet gases (amount of burning materials per tick).")
        .defineInRange("jet_power", 0.091, 0.05, 0.15);
      jetDelay = builder
        .comment("The delay of jet gasses after turning engine off in ticks.")
        .defineInRange("jet_delay", 4, 1, 20);
      builder.pop();
    }
  }

  /**
   * Builds keys such as corail_backpack.config.allow_integration, used both by the spec entries
   * and by the config screen's labels.
   */
  public static String getTranslation(final String name) {
    return "corail_backpack.config." + name;
  }

}
