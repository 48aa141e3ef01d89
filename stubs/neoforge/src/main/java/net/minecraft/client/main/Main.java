// Stand-in for Minecraft's client entry point: the host's part of the loader, which constructs and starts the mods named.
package net.minecraft.client.main;
import net.minecraft.world.item.CreativeModeTabs;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.load.registration.RecipeRegistration;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Runs the named mod classes in one process, standing in for the loader and the game, unlike
 * Minecraft's client Main, which parses launch options and runs the game. load builds each mod
 * with its own event bus and gathers the JSON under each mod's data folder into one sorted map. It
 * then posts registration and setup events to every mod bus, starts the server from that data,
 * joins one player, builds the creative tabs and runs the JEI plugins. report prints what each mod
 * left behind.
 */
public final class Main {
    /**
     * A tag's path gives its namespace, the registry folder and the tag path:
     * data/mymod/tags/item/tools/pick.json gives mymod, item and tools/pick, which bindTag reads
     * as registry minecraft:item and tag mymod:tools/pick.
     */
    private static final Pattern TAG = Pattern.compile("data/([^/]+)/tags/([^/]+)/(.+)\\.json");
    private static final Pattern RECIPE = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");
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
        // The vanilla content registers itself as its classes load, before the mods' registration events.
        List.of(Items.AIR, EntityType.PIG, Attributes.MAX_HEALTH, MobEffects.SPEED, CreativeModeTabs.REDSTONE_BLOCKS);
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
        postToMods(new FMLCommonSetupEvent());
        postToMods(new FMLClientSetupEvent());
        postToMods(new RegisterClientTooltipComponentFactoriesEvent());
        postToMods(new RegisterMenuScreensEvent());
        postToMods(new RegisterRangeSelectItemModelPropertyEvent());
        postToMods(new RegisterPayloadHandlersEvent());
        postToMods(new RegisterKeyMappingsEvent());
        postToMods(new RegisterColorHandlersEvent.ItemTintSources());
        startServer();
        Minecraft.getInstance().level = new ClientLevel(server.registryAccess());
        joinClient();
        connectLocalPlayer();
        buildCreativeTabs();
        runJeiPlugins(modClasses);
    }

    /** The creative tabs' contents, as the mods' BuildCreativeModeTabContentsEvent listeners fill them. */
    public final Map<CreativeModeTab, List<ItemStack>> tabContents = new java.util.LinkedHashMap<>();
    /** The recipes the JEI plugins gave JEI. */
    public final RecipeRegistration jeiRecipes = new RecipeRegistration();

    /** The recipe transfers the JEI plugins gave JEI. */
    public final List<IRecipeTransferInfo<?, ?>> jeiTransfers = new ArrayList<>();

    /** The client's player, whose connection hands its messages to the server player that joined. */
    private void connectLocalPlayer() {
        ServerPlayer serverPlayer = server.getPlayerList().getPlayers().get(0);
        Minecraft.getInstance().player = new LocalPlayer(Minecraft.getInstance().level, new ClientPacketListener(() -> serverPlayer));
    }

    /** A player joins the server and its overworld, which ticks it: the data packs are synced to the client, as on login. */
    private void joinClient() {
        ServerPlayer player = new ServerPlayer(server.overworld());
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
    }

    private void buildCreativeTabs() {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlags.VANILLA_SET, false, server.registryAccess());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, parameters);
            postToMods(event);
            tabContents.put(tab, event.getEntries());
        }
    }

    /** JEI finds the classes marked @JeiPlugin in the mods and calls them in its order. */
    private void runJeiPlugins(String... modClasses) throws Exception {
        for (String name : modClasses) {
            Path root = modRoot(Class.forName(name));
            // Plugins are found only in mods loaded from a folder; a mod loaded from a jar is
            // skipped here.
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String className = root.relativize(file).toString().replace('/', '.').replace('\\', '.').replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(className, false, Main.class.getClassLoader());
                    if (type.isAnnotationPresent(JeiPlugin.class)) {
                        IModPlugin plugin = (IModPlugin) type.getConstructor().newInstance();
                        // JEI hands each of these calls a registration; here both get null.
                        plugin.registerItemSubtypes(null);
                        plugin.registerVanillaCategoryExtensions(null);
                        plugin.registerRecipes(jeiRecipes);
                        plugin.registerRecipeTransferHandlers(new IRecipeTransferRegistration() {
                            @Override
                            public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
                                jeiTransfers.add(info);
                            }
                        });
                    }
                }
            }
        }
    }

    private void postToMods(Event event) {
        mods.forEach(mod -> mod.getEventBus().post(event));
    }

    private static Object construct(Class<?> modClass, ModContainer container) throws ReflectiveOperationException {
        // Only the first public constructor is used; an IEventBus or ModContainer parameter gets
        // the mod's own, and any other parameter gets null.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Stream.of(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : null)
                .toArray();
        return constructor.newInstance(args);
    }

    /** Where a mod's classes and resources were loaded from: a folder, or a jar. */
    private static Path modRoot(Class<?> modClass) throws URISyntaxException {
        return Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private void readData(Class<?> modClass) throws IOException, URISyntaxException {
        Path root = modRoot(modClass);
        FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
        Path base = jar == null ? root : jar.getPath("/");
        if (Files.isDirectory(base.resolve("data"))) {
            try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        // Keys are paths below the mod root with forward slashes, such as
                        // data/mymod/recipe/x.json; a later mod's file at the same path replaces
                        // an earlier one's.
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
        Enchantments.VANILLA.forEach((key, enchantment) -> server.registryAccess().getOrCreate(Registries.ENCHANTMENT).register(key.location(), enchantment));
        // Each entry names a modifier as namespace:path, read from
        // data/namespace/loot_modifiers/path.json, whose type picks the codec.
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
        loadRecipes();
        registerVanillaStructures();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** The recipes the data packs hold whose type names a registered serializer. */
    private void loadRecipes() {
        data.forEach((path, json) -> {
            Matcher recipe = RECIPE.matcher(path);
            // A recipe file that is not an object, has no type, or names a type with no registered
            // serializer or codec is skipped rather than failing.
            if (recipe.matches() && json.isJsonObject() && json.getAsJsonObject().has("type")) {
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.getAsJsonObject().get("type").getAsString()));
                if (serializer != null && serializer.codec() != null) {
                    server.getRecipeManager().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath(recipe.group(1), recipe.group(2))),
                            serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow()));
                }
            }
        });
    }

    /** The structures of the vanilla data pack, which the server's structure registry holds. */
    private void registerVanillaStructures() {
        MappedRegistry<Structure> structures = server.registryAccess().getOrCreate(Registries.STRUCTURE);
        // Each structure is an empty Structure under the vanilla namespace, unlike the game, which
        // reads them from the vanilla data pack.
        for (String name : List.of("ancient_city", "bastion_remnant", "buried_treasure", "desert_pyramid", "end_city", "fortress", "igloo",
                "jungle_pyramid", "mansion", "mineshaft", "monument", "nether_fossil", "pillager_outpost", "ruined_portal", "shipwreck",
                "stronghold", "swamp_hut", "trail_ruins", "trial_chambers", "village_plains")) {
            structures.register(Identifier.withDefaultNamespace(name), new Structure());
        }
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
            mod.getConfigs().forEach(c -> System.out.println("  config " + c.getType() + ": " + ((ModConfigSpec) c.getSpec()).getValues()));
            mod.getEventBus().describe().forEach(l -> System.out.println("  mod bus listener: " + l));
        }
        System.out.println("Loot modifiers: " + server.getLootModifiers());
        System.out.println("Tooltip component factories: " + RegisterClientTooltipComponentFactoriesEvent.FACTORIES.keySet());
        System.out.println("Menu screens: " + MenuScreens.screens().keySet().stream().map(t -> BuiltInRegistries.MENU.getKey(t)).toList());
        System.out.println("Payloads to server: " + PayloadRegistrar.toServer().keySet().stream().map(t -> t.id()).toList());
        System.out.println("Key mappings: " + RegisterKeyMappingsEvent.MAPPINGS.stream().map(k -> k.getName() + " in " + k.getCategory().id()).toList());
        System.out.println("JEI recipe transfers: " + jeiTransfers.stream().map(t -> t.getContainerClass().getSimpleName()).toList());
        System.out.println("Payloads to client: " + PayloadRegistrar.toClient().keySet().stream().map(t -> t.id()).toList());
        System.out.println("Recipes: " + server.getRecipeManager().getRecipes().stream().map(r -> r.id().location()).toList());
        System.out.println("Item model properties: " + RegisterRangeSelectItemModelPropertyEvent.PROPERTIES.keySet());
        tabContents.forEach((tab, items) -> System.out.println("Creative tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + ": " + items.size() + " stacks"));
        System.out.println("JEI crafting recipes: " + jeiRecipes.getRecipes(mezz.jei.api.constants.RecipeTypes.CRAFTING).stream().map(r -> r.id().location()).toList());
        NeoForge.EVENT_BUS.describe().forEach(l -> System.out.println("Game bus listener: " + l));
    }
}
