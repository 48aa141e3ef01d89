// Stand-in for Minecraft's client entry point: the host's part of the loader, which constructs and starts the mods named.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.JukeboxSong;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Main {
    private static final Pattern TAG = Pattern.compile("data/([^/]+)/tags/([^/]+)/(.+)\\.json");
    private static final Pattern SONG = Pattern.compile("data/([^/]+)/jukebox_song/(.+)\\.json");
    private static Main running;

    public final List<ModContainer> mods = new ArrayList<>();
    public final List<Object> instances = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer();
    private final Map<String, JsonElement> data = new TreeMap<>();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start(args).report();
    }

    /** Starts the mods named once in this process, as the loader and the game do, and returns the running game. */
    public static synchronized Main start(String... modClasses) throws Exception {
        if (running == null) {
            running = new Main();
            running.load(modClasses);
        }
        return running;
    }

    private void load(String... modClasses) throws Exception {
        NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.key();
        for (String name : modClasses) {
            Class<?> modClass = Class.forName(name);
            ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), IEventBus.create());
            mods.add(container);
            instances.add(construct(modClass, container));
            readData(modClass);
        }
        for (MappedRegistry<?> registry : BuiltInRegistries.all()) {
            mods.forEach(mod -> mod.getEventBus().post(new RegisterEvent(registry)));
        }
        startServer();
    }

    private static Object construct(Class<?> modClass, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Stream.of(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : null)
                .toArray();
        return constructor.newInstance(args);
    }

    private void readData(Class<?> modClass) throws IOException, URISyntaxException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
        Path base = jar == null ? root : jar.getPath("/");
        if (Files.isDirectory(base.resolve("data"))) {
            try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        data.put(base.relativize(file).toString().replace('\\', '/'), JsonParser.parseReader(reader));
                    }
                }
            }
        }
        if (jar != null) {
            jar.close();
        }
    }

    private void startServer() {
        data.forEach((path, json) -> {
            Matcher tag = TAG.matcher(path);
            if (tag.matches()) {
                bindTag(tag, json);
            }
            Matcher song = SONG.matcher(path);
            if (song.matches()) {
                server.registryAccess().getOrCreate(Registries.JUKEBOX_SONG).register(Identifier.fromNamespaceAndPath(song.group(1), song.group(2)),
                        JukeboxSong.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());
            }
        });
        JsonElement modifiers = data.get("data/neoforge/loot_modifiers/global_loot_modifiers.json");
        if (modifiers != null) {
            for (JsonElement entry : modifiers.getAsJsonObject().getAsJsonArray("entries")) {
                Identifier id = Identifier.parse(entry.getAsString());
                JsonElement json = data.get("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
                MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                        .getValue(Identifier.parse(json.getAsJsonObject().get("type").getAsString()));
                server.getLootModifiers().add(codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindTag(Matcher tag, JsonElement json) {
        Identifier registryId = Identifier.withDefaultNamespace(tag.group(2));
        BuiltInRegistries.all().stream().filter(r -> r.key().location().equals(registryId)).findFirst().ifPresent(registry -> {
            TagKey tagKey = TagKey.create((net.minecraft.resources.ResourceKey) registry.key(), Identifier.fromNamespaceAndPath(tag.group(1), tag.group(3)));
            for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) {
                ((MappedRegistry) registry).bindTag(tagKey, Identifier.parse(value.getAsString()));
            }
        });
    }

    /** Prints what each mod registered, as a loader's log would. */
    public void report() {
        for (ModContainer mod : mods) {
            String ns = mod.getModId();
            System.out.println("Mod " + ns);
            for (MappedRegistry<?> registry : BuiltInRegistries.all()) {
                List<Identifier> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(ns)).toList();
                if (!ids.isEmpty()) {
                    System.out.println("  " + registry.key().location() + " (" + ids.size() + "): " + ids);
                }
                registry.getTags().stream().filter(t -> t.location().getNamespace().equals(ns))
                        .forEach(t -> System.out.println("  tag #" + t.location() + ": " + registry.get((TagKey) t).map(n -> ((HolderSet.Named<?>) n).contents().stream().map(h -> h.unwrapKey().orElseThrow().location()).toList()).orElse(List.of())));
            }
            MappedRegistry<JukeboxSong> songs = server.registryAccess().getOrCreate(Registries.JUKEBOX_SONG);
            System.out.println("  jukebox songs: " + songs.keySet().stream().filter(id -> id.getNamespace().equals(ns)).toList());
            mod.getEventBus().describe().forEach(l -> System.out.println("  mod bus listener: " + l));
        }
        System.out.println("Loot modifiers: " + server.getLootModifiers());
        NeoForge.EVENT_BUS.describe().forEach(l -> System.out.println("Game bus listener: " + l));
    }
}
