// Stand-in for Minecraft's client start: loads the given @Mod classes the way Forge does, then starts a
package net.minecraft.client.main;

// stand-in server with one overworld level, and prints what each mod registered.
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.block.Blocks;
import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScreenManager;
import net.minecraft.data.DataGenerator;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemUseContext;
import net.minecraft.item.Items;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagCollectionManager;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.GatherDataEvent;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.ObjectHolder;
import standin.TagMap;

public class Main {
    private static Main started;

    public final Map<String, Object> mods = new LinkedHashMap<>();
    public final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    public final MinecraftServer server = new MinecraftServer();
    public final World world = server.func_241755_D_();
    private final List<Class<?>> holders = new ArrayList<>();

    /**
     * Arguments name mod classes here and the loaded registrations are printed, whereas
     * Minecraft's own Main reads launch options and opens the game window.
     */
    public static void main(String[] args) {
        start(args).report(System.out);
    }

    /** Starts the mods once in this process; later calls return the same host. */
    public static synchronized Main start(String... modClasses) {
        if (started == null) {
            started = new Main();
            started.load(modClasses);
        }
        return started;
    }

    private void load(String... modClasses) {
        Stream.of(Blocks.field_150350_a, Items.field_190931_a, Enchantments.field_185305_q).count();
        try {
            for (String name : modClasses) {
                Class<?> modClass = Class.forName(name);
                for (Class<?> c : scan(modClass)) {
                    Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null) {
                        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                    }
                    if (c.isAnnotationPresent(ObjectHolder.class)) {
                        holders.add(c);
                    }
                }
                mods.put(modClass.getAnnotation(Mod.class).value(), modClass.getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
            modBus.post(new RegistryEvent.Register<>(registry));
            injectHolders(registry);
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        loadItemTags();
        MinecraftForge.EVENT_BUS.post(new FMLServerStartedEvent(server));
    }

    /** The classes of the mod's package, read without initialising them. */
    private static List<Class<?>> scan(Class<?> modClass) throws ClassNotFoundException {
        String prefix = modClass.getPackageName().replace('.', '/');
        List<String> names = new ArrayList<>();
        try {
            Path root = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root.resolve(prefix))) {
                    files.map(p -> root.relativize(p).toString().replace('\\', '/')).forEach(names::add);
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(prefix)).forEach(names::add);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith(".class")) {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
            }
        }
        return classes;
    }

    /** Fills the public static fields of @ObjectHolder classes from the registry, by lower-cased field name. */
    private void injectHolders(IForgeRegistry<?> registry) {
        for (Class<?> holder : holders) {
            String namespace = holder.getAnnotation(ObjectHolder.class).value();
            for (Field field : holder.getDeclaredFields()) {
                int m = field.getModifiers();
                if (Modifier.isPublic(m) && Modifier.isStatic(m) && field.getType().isAssignableFrom(registry.getRegistrySuperType())) {
                    Object value = registry.getValue(new ResourceLocation(namespace, field.getName().toLowerCase()));
                    if (value != null) {
                        setStatic(field, value);
                    }
                }
            }
        }
    }

    @SuppressWarnings("removal")
    private static void setStatic(Field field, Object value) {
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.ensureClassInitialized(field.getDeclaringClass());
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads data/<namespace>/tags/items/<path>.json from the class path, as the server loads its data packs. */
    private static void loadItemTags() {
        Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("data"))) {
                for (String name : dataFiles(url)) {
                    String[] parts = name.split("/", 5);
                    if (parts.length == 5 && parts[2].equals("tags") && parts[3].equals("items") && name.endsWith(".json")) {
                        ResourceLocation id = new ResourceLocation(parts[1], parts[4].substring(0, parts[4].length() - 5));
                        try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8)) {
                            for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                                raw.computeIfAbsent(id, k -> new ArrayList<>()).add(value.getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        TagMap<ResourceLocation, Item> tags = TagCollectionManager.func_242178_a().func_241836_b().tags();
        raw.keySet().forEach(id -> resolve(id, raw, tags));
    }

    private static void resolve(ResourceLocation id, Map<ResourceLocation, List<String>> raw, TagMap<ResourceLocation, Item> tags) {
        if (tags.has(id)) {
            return;
        }
        tags.add(id);
        for (String value : raw.getOrDefault(id, List.of())) {
            if (value.startsWith("#")) {
                ResourceLocation ref = new ResourceLocation(value.substring(1));
                resolve(ref, raw, tags);
                tags.members(ref).forEach(item -> tags.add(id, item));
            } else if (ForgeRegistries.ITEMS.containsKey(new ResourceLocation(value))) {
                tags.add(id, ForgeRegistries.ITEMS.getValue(new ResourceLocation(value)));
            }
        }
    }

    private static List<String> dataFiles(URL url) throws IOException, URISyntaxException {
        if (url.getProtocol().equals("jar")) {
            String path = url.getPath();
            try (JarFile jar = new JarFile(Paths.get(new URL(path.substring(0, path.indexOf("!/"))).toURI()).toFile())) {
                return jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("data/")).toList();
            }
        }
        Path data = Paths.get(url.toURI());
        try (Stream<Path> files = Files.walk(data)) {
            return files.filter(Files::isRegularFile).map(p -> "data/" + data.relativize(p).toString().replace('\\', '/')).toList();
        }
    }

    /** A player joins the level; the first one is also the client's player. */
    public ServerPlayerEntity join(String name) {
        ServerPlayerEntity player = new ServerPlayerEntity(world, name);
        world.func_217376_c(player);
        if (Minecraft.func_71410_x().field_71439_g == null) {
            Minecraft.func_71410_x().field_71439_g = player;
        }
        return player;
    }

    /** A right click on a block face: the block answers first, else the held item is used on it. */
    public ActionResultType rightClick(PlayerEntity player, Hand hand, BlockPos pos, Direction face) {
        BlockState state = world.func_180495_p(pos);
        ActionResultType result = state.func_227031_a_(world, player, hand, new BlockRayTraceResult(pos, face));
        if (result.func_226246_a_()) {
            return result;
        }
        return player.func_184586_b(hand).func_77973_b().func_195939_a(new ItemUseContext(player, hand, pos, face));
    }

    /** A player breaks a block, unless a listener cancels the break event. */
    public boolean breakBlock(PlayerEntity player, BlockPos pos) {
        BlockState state = world.func_180495_p(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, state, player))) {
            return false;
        }
        return world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tick();
        }
    }

    /** A data run: the mods' GatherDataEvent listeners fill the generator, which writes into output. */
    public void runData(Path output) {
        DataGenerator generator = new DataGenerator(output);
        modBus.post(new GatherDataEvent(generator));
        try {
            generator.func_200392_c();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void report(PrintStream out) {
        for (String modid : mods.keySet()) {
            out.println("== " + modid);
            for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
                List<String> ids = registry.getKeys().stream().filter(id -> id.func_110624_b().equals(modid)).map(ResourceLocation::func_110623_a).toList();
                if (!ids.isEmpty()) {
                    out.println(registry.getName() + " (" + ids.size() + "): " + String.join(", ", ids));
                }
            }
        }
        ModLoadingContext.get().configs.forEach(c -> out.println("config " + c.getType() + ": " + c.getSpec().entries()));
        ModLoadingContext.get().extensions.keySet().forEach(e -> out.println("extension point: config screen"));
        NetworkRegistry.CHANNELS.forEach((id, channel) -> out.println("channel " + id + ": " + channel.messages().keySet().stream().map(Class::getSimpleName).toList()));
        ScreenManager.FACTORIES.keySet().forEach(t -> out.println("screen for menu " + ForgeRegistries.CONTAINERS.getKey(t)));
        ClientRegistry.RENDERERS.keySet().forEach(t -> out.println("renderer for " + ForgeRegistries.TILE_ENTITIES.getKey(t)));
        modBus.describe().forEach(l -> out.println("mod bus: " + l));
        MinecraftForge.EVENT_BUS.describe().forEach(l -> out.println("game bus: " + l));
    }
}
