// Stand-in for the client's Main: loads the given @Mod classes the way Forge does, starts a server and prints what each mod registered.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class Main {
    /** What a started host offers: the server, and each mod's instance and mod bus by mod id. */
    public record Host(MinecraftServer server, Map<String, Object> mods, Map<String, IEventBus> modBuses) {
    }

    private static Host started;

    public static void main(String[] args) throws ReflectiveOperationException {
        Host host = start(args);
        System.out.println(report(host));
    }

    /** Loads the mods once per process (registries are global, as in the game); later calls get the same host. */
    public static synchronized Host start(String... modClasses) throws ReflectiveOperationException {
        if (started != null) {
            return started;
        }
        Blocks.f_50016_.m_49966_();
        CreativeModeTabs.m_258007_();
        Map<String, Object> mods = new LinkedHashMap<>();
        Map<String, IEventBus> buses = new LinkedHashMap<>();
        for (String name : modClasses) {
            Class<?> type = Class.forName(name);
            String modId = type.getAnnotation(Mod.class).value();
            FMLJavaModLoadingContext context = FMLJavaModLoadingContext.begin(modId);
            buses.put(modId, context.getModEventBus());
            mods.put(modId, type.getConstructor().newInstance());
        }
        for (ForgeRegistry<?> registry : ForgeRegistries.ALL) {
            buses.values().forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        buses.values().forEach(bus -> bus.post(new FMLCommonSetupEvent()));
        buses.values().forEach(bus -> bus.post(new FMLClientSetupEvent()));
        BuiltInRegistries.f_279662_.entries().entrySet().forEach(tab -> buses.values().forEach(bus -> bus.post(new BuildCreativeModeTabContentsEvent(tab.getValue(),
                ResourceKey.m_135785_(net.minecraft.core.registries.Registries.CREATIVE_MODE_TAB, tab.getKey())))));
        // The server is built straight after mod loading here, whereas the real client starts an
        // integrated server only when a world is opened.
        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        started = new Host(server, mods, buses);
        return started;
    }

    private static String report(Host host) {
        StringBuilder out = new StringBuilder();
        for (String modId : host.mods().keySet()) {
            out.append("== ").append(modId).append('\n');
            for (ForgeRegistry<?> registry : ForgeRegistries.ALL) {
                List<String> ids = new ArrayList<>();
                // A registry entry belongs to a mod when its id's namespace equals the mod id, so
                // a mod registering under another namespace shows nothing here.
                registry.entries().keySet().stream().filter(id -> id.m_135827_().equals(modId)).forEach(id -> ids.add(id.m_135815_()));
                out.append(registry.getRegistryKey().m_135782_().m_135815_()).append(" (").append(ids.size()).append("): ").append(ids).append('\n');
            }
            BuiltInRegistries.f_279662_.entries().entrySet().forEach(tab -> {
                List<String> items = tab.getValue().getDisplayItems().stream().map(Object::toString).filter(s -> s.contains(modId + ":")).toList();
                if (!items.isEmpty()) out.append("tab ").append(tab.getKey()).append(": ").append(items).append('\n');
            });
            ModLoadingContext.CONFIGS.stream().filter(c -> c.modId().equals(modId))
                    .forEach(c -> out.append("config ").append(c.getFileName()).append(": ").append(c.spec().getValues()).append('\n'));
            // Screens and renderers come from the shared maps with no mod filter, so every mod's
            // section lists all of them.
            out.append("screens: ").append(MenuScreens.SCREENS.keySet().stream().map(ForgeRegistries.MENU_TYPES::getKey).toList()).append('\n');
            out.append("renderers: ").append(BlockEntityRenderers.PROVIDERS.keySet().stream().map(ForgeRegistries.BLOCK_ENTITY_TYPES::getKey).toList()).append('\n');
            out.append("mod bus listeners: ").append(host.modBuses().get(modId).describe()).append('\n');
        }
        out.append("game bus listeners: ").append(MinecraftForge.EVENT_BUS.describe()).append('\n');
        return out.toString();
    }
}
