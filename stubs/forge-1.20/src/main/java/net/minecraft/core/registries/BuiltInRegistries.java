// Stand-in for Minecraft's BuiltInRegistries: the creative-tab registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;

public class BuiltInRegistries {
    public static final Registry<CreativeModeTab> f_279662_ = new Registry<>(Registries.CREATIVE_MODE_TAB);
}
