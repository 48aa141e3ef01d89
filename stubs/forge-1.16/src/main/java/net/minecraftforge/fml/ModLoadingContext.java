// Stand-in for Forge's ModLoadingContext: keeps the configs and extension points a mod registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public final List<ModConfig> configs = new ArrayList<>();
    public final Map<ExtensionPoint<?>, Supplier<?>> extensions = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * Only records the spec, unlike Forge, which ties it to the active mod and its config file.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec));
    }

    public <T> void registerExtensionPoint(ExtensionPoint<T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }
}
