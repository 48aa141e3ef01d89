// Stand-in for Minecraft's client entry point: loads the given Forge mods the way the loader does and starts a stand-in server.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;

public class Main {
    private static MinecraftServer server;
    private static final List<String> modIds = new ArrayList<>();
    private static final List<IEventBus> modBuses = new ArrayList<>();

    public static void main(String[] args) {
        // Unlike Minecraft's entry point, which reads launcher options and opens the game window,
        // this takes each argument as a @Mod class name, loads those mods, starts a server and
        // prints what they registered.
        start(args);
        System.out.println(report());
    }

    /**
     * Loads the mods as Forge does (construction, registration, common and client setup, client
     * registrations), then starts a server with one overworld. Once started, later calls hand back
     * the same server.
     */
    public static synchronized MinecraftServer start(String... modClasses) {
        if (server != null) {
            return server;
        }
        List.of(Items.AIR, Blocks.AIR, BlockEntityType.FURNACE, EntityType.ITEM, Potions.WATER, MobEffects.POISON, Enchantments.MENDING).size();
        for (String modClass : modClasses) {
            construct(modClass);
        }
        for (Registry<?> registry : BuiltInRegistries.all().values()) {
            post(new RegisterEvent(registry));
        }
        BuiltInRegistries.all().values().forEach(Registry::freeze);
        // Only item tags are read here, and only from data/NAMESPACE/tags/item files on the class
        // path; the game loads tags for every registry from its data packs.
        loadTags();
        post(new FMLCommonSetupEvent());
        post(new FMLClientSetupEvent());
        post(new RegisterColorHandlersEvent.Item());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            post(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id), tab));
        }
        server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    private static void construct(String modClass) {
        try {
            Class<?> type = Class.forName(modClass);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) {
                throw new IllegalArgumentException(modClass + " is no @Mod class");
            }
            FMLJavaModLoadingContext.get().reset();
            ModLoadingContext.get().setActiveModId(mod.value());
            type.getConstructor().newInstance();
            modIds.add(mod.value());
            modBuses.add(FMLJavaModLoadingContext.get().getModEventBus());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass, e);
        }
    }

    private static void post(net.minecraftforge.eventbus.api.Event event) {
        for (IEventBus bus : modBuses) {
            bus.post(event);
        }
    }

    /** Reads every data/NAMESPACE/tags/item/NAME.json on the class path into the item registry's tags. */
    private static void loadTags() {
        Map<ResourceLocation, JsonObject> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = Main.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                for (String name : list(root)) {
                    String[] parts = name.split("/");
                    if (parts.length == 4 && parts[1].equals("tags") && parts[2].equals("item") && parts[3].endsWith(".json")) {
                        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("data/" + name)) {
                            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                            files.put(ResourceLocation.fromNamespaceAndPath(parts[0], parts[3].substring(0, parts[3].length() - 5)), json);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read tags", e);
        }
        files.keySet().forEach(id -> addTag(id, files, new ArrayList<>()));
    }

    private static void addTag(ResourceLocation id, Map<ResourceLocation, JsonObject> files, List<ResourceLocation> seen) {
        TagKey<Item> tag = TagKey.create(Registries.ITEM, id);
        if (BuiltInRegistries.ITEM.tags().has(tag) || seen.contains(id)) {
            return;
        }
        seen.add(id);
        BuiltInRegistries.ITEM.tags().add(tag);
        // Each entry must be a plain string here, and the file's replace flag is ignored; the game
        // also accepts entries written as objects with an id and a required flag.
        for (JsonElement value : files.get(id).getAsJsonArray("values")) {
            String entry = value.getAsString();
            if (entry.startsWith("#")) {
                ResourceLocation other = ResourceLocation.parse(entry.substring(1));
                // A reference to a tag that has no file here is dropped without notice, where the
                // game reports the tag as missing.
                if (files.containsKey(other)) {
                    addTag(other, files, seen);
                    BuiltInRegistries.ITEM.tags().members(TagKey.create(Registries.ITEM, other)).forEach(i -> BuiltInRegistries.ITEM.tags().add(tag, i));
                }
            } else {
                // An item id that gives null here is skipped, while the game rejects a tag whose
                // required entry is missing.
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry));
                if (item != null) {
                    BuiltInRegistries.ITEM.tags().add(tag, item);
                }
            }
        }
    }

    /** The paths below a "data" folder or jar entry, relative to it. */
    private static List<String> list(URL root) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (root.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            for (Enumeration<JarEntry> e = connection.getJarFile().entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith("data/") && !name.endsWith("/")) {
                    names.add(name.substring(5));
                }
            }
        } else {
            Path base = Paths.get(root.toURI());
            try (Stream<Path> files = Files.walk(base)) {
                files.filter(Files::isRegularFile).forEach(f -> names.add(base.relativize(f).toString().replace('\\', '/')));
            }
        }
        return names;
    }

    /** What each mod registered: ids per registry, configs, channels, screens, renderers and listeners. */
    public static String report() {
        StringBuilder out = new StringBuilder("== Stand-in host (Minecraft 1.21.1, Forge) ==\n");
        for (String modId : modIds) {
            out.append("Mod ").append(modId).append('\n');
            BuiltInRegistries.all().forEach((key, registry) -> {
                List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).map(ResourceLocation::getPath).toList();
                if (!ids.isEmpty()) {
                    out.append("  ").append(key.getPath()).append(" (").append(ids.size()).append("): ").append(String.join(", ", ids)).append('\n');
                }
            });
            BuiltInRegistries.ITEM.tags().tags().stream().filter(t -> t.location().getNamespace().equals(modId))
                    .forEach(t -> out.append("  tag ").append(t.location()).append(": ").append(BuiltInRegistries.ITEM.tags().members(t)).append('\n'));
            for (ModConfig config : ModLoadingContext.get().getConfigs()) {
                if (config.modId().equals(modId)) {
                    out.append("  config ").append(config.type()).append(": ").append(config.spec().entries()).append('\n');
                }
            }
        }
        for (SimpleChannel channel : SimpleChannel.all()) {
            out.append("  channel ").append(channel.getName()).append(": ").append(channel.messages().values()).append('\n');
        }
        MenuScreens.SCREENS.forEach((type, screen) -> out.append("  screen ").append(BuiltInRegistries.MENU.getKey(type)).append('\n'));
        BlockEntityRenderers.PROVIDERS.forEach((type, renderer) -> out.append("  renderer ").append(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)).append('\n'));
        for (IEventBus bus : modBuses) {
            bus.describe().forEach(l -> out.append("  mod bus ").append(l).append('\n'));
        }
        MinecraftForge.EVENT_BUS.describe().forEach(l -> out.append("  game bus ").append(l).append('\n'));
        return out.toString();
    }
}
