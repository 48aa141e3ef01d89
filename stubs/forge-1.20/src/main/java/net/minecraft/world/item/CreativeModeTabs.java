// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs this project names, registered on first use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    private static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks");
    public static final ResourceKey<CreativeModeTab> f_257028_ = register("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> f_256869_ = register("tools_and_utilities");

    private static ResourceKey<CreativeModeTab> register(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation(name));
        // Each tab here is bare, with no title, icon or item generator, unlike Minecraft's tabs,
        // which are built with those.
        BuiltInRegistries.f_279662_.register(key.m_135782_(), new CreativeModeTab());
        return key;
    }

    public static CreativeModeTab m_258007_() {
        return BuiltInRegistries.f_279662_.m_6246_(BUILDING_BLOCKS);
    }
}
