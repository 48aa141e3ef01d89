// Stand-in for Forge's ModLoadingContext: takes the configs of the mod being built.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /** Every config registered by any mod, in order. */
    public static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static ModLoadingContext current;
    private final String modId;

    private ModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static ModLoadingContext get() {
        return current;
    }

    public static void begin(String modId) {
        current = new ModLoadingContext(modId);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        CONFIGS.add(new ModConfig(type, spec, modId));
    }
}
