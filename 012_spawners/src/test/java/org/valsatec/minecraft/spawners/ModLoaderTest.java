/*
 * Checks the spawners mod inside a game started once for the class, by posting the same events the
 * game fires and reading back the level, the event or the tooltip list. Placement copies item
 * custom data into the new spawner, trial spawner or vault, and breaking a spawner with silk touch
 * removes its experience. Tooltips list the spawner stats, or with shift held a page per mob, and
 * gathering turns some lines into custom tooltip components. The last tests read the registered
 * config specs and the mixin list named by the mods file. All tests share one level, so each uses
 * its own block positions, and the shift key and game time are reset after use.
 */
package org.valsatec.minecraft.spawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.spawners.config.Configuration;
import org.valsatec.minecraft.spawners.registry.ModEventsClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

class ModLoaderTest {
    /**
     * Shared by every test and set only in start. configValuesRegisteredWithDefaultsAndRanges
     * reads its mod list.
     */
    private static Main game;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        game = Main.start(ModLoader.class.getName());
        level = game.server.overworld();
    }

    @AfterEach
    void releaseShift() {
        // Tooltip output depends on shift, so a failed assertion must not leave shift down for the
        // next test.
        Minecraft.getInstance().setShiftDown(false);
    }

    private static ItemStack withData(Item item, CompoundTag data) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return stack;
    }

    /**
     * The first mob becomes SpawnData and each further mob becomes one SpawnPotentials entry, so
     * ("zombie", "skeleton") gives SpawnData zombie and one skeleton potential. At least one mob
     * is needed or mobs[0] throws. The delays 200 and 7200 are game ticks, which the tooltip shows
     * as 10s and 6m at 20 ticks a second.
     */
    private static CompoundTag spawnerData(String... mobs) {
        CompoundTag data = new CompoundTag();
        data.putShort("SpawnCount", (short) 7);
        data.putShort("MaxNearbyEntities", (short) 9);
        data.putShort("SpawnRange", (short) 5);
        data.putShort("MinSpawnDelay", (short) 200);
        data.putShort("MaxSpawnDelay", (short) 7200);
        data.putShort("RequiredPlayerRange", (short) 20);
        data.put("SpawnData", entity(mobs[0]));
        ListTag potentials = new ListTag();
        for (String mob : Arrays.asList(mobs).subList(1, mobs.length)) {
            CompoundTag entry = new CompoundTag();
            entry.put("data", entity(mob));
            potentials.add(entry);
        }
        data.put("SpawnPotentials", potentials);
        return data;
    }

    /**
     * Wraps the id as {entity:{id:...}}, the shape used both for SpawnData and for each
     * potential's data.
     */
    private static CompoundTag entity(String id) {
        CompoundTag entity = new CompoundTag();
        entity.putString("id", id);
        CompoundTag wrapper = new CompoundTag();
        wrapper.put("entity", entity);
        return wrapper;
    }

    /**
     * Sets the block with flag 3 and posts the place event the game would fire, with the stack in
     * a new player's main hand. The mod's listener can then copy the stack's data into the block
     * entity that is returned.
     */
    private static BlockEntity place(Block block, BlockPos pos, ItemStack stack) {
        Player player = new Player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        level.setBlock(pos, block.defaultBlockState(), 3);
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(level, pos), Blocks.STONE.defaultBlockState(), player));
        return level.getBlockEntity(pos);
    }

    /** A text as key(args) parts, since translatable texts read as their keys here. */
    private static String describe(Component component) {
        StringBuilder builder = new StringBuilder();
        for (Component part : component.toFlatList()) {
            builder.append(part.getString());
        }
        // Only the outer component's arguments are added, joined by commas in one pair of
        // parentheses. An argument 7 gives "(7)".
        if (component instanceof MutableComponent mutable && mutable.getArgs().length > 0) {
            builder.append(Arrays.stream(mutable.getArgs()).map(String::valueOf).collect(Collectors.joining(",", "(", ")")));
        }
        // replace removes every occurrence of the mod's item-key prefix, so expected strings such
        // as "dataspawnCount(7)" stay short.
        return builder.toString().replace("corail_spawners.item.", "");
    }

    @Test
    void placedSpawnerTakesTheItemDataAtItsNewPosition() {
        CompoundTag data = spawnerData("minecraft:zombie");
        // The item data carries an x of 1 while the block sits at x 40. The assertions below check
        // only the spawner fields and SpawnData.
        data.putInt("x", 1);
        BlockEntity spawner = place(Blocks.SPAWNER, new BlockPos(40, 64, 40), withData(Items.SPAWNER, data));
        CompoundTag saved = spawner.saveWithoutMetadata(level.registryAccess());
        assertEquals(7, saved.getShortOr("SpawnCount", (short) 0));
        assertEquals(20, saved.getShortOr("RequiredPlayerRange", (short) 0));
        assertEquals(data.getCompoundOrEmpty("SpawnData"), saved.getCompoundOrEmpty("SpawnData"));

        CompoundTag trial = new CompoundTag();
        trial.putInt("required_player_range", 9);
        // Trial spawner data uses int keys with snake_case names, so the value is read back with
        // getIntOr.
        BlockEntity trialSpawner = place(Blocks.TRIAL_SPAWNER, new BlockPos(41, 64, 40), withData(Items.TRIAL_SPAWNER, trial));
        assertEquals(9, trialSpawner.saveWithoutMetadata(level.registryAccess()).getIntOr("required_player_range", 0));

        // A stack without custom data leaves the spawner at SpawnCount 4.
        BlockEntity plain = place(Blocks.SPAWNER, new BlockPos(42, 64, 40), new ItemStack(Items.SPAWNER));
        assertEquals(4, plain.saveWithoutMetadata(level.registryAccess()).getShortOr("SpawnCount", (short) 0));
    }

    /**
     * Builds {config:{key_item:{id}}}, the only vault data the tests give.
     */
    private static CompoundTag vaultConfig(String keyId) {
        CompoundTag keyItem = new CompoundTag();
        keyItem.putString("id", keyId);
        CompoundTag config = new CompoundTag();
        config.put("key_item", keyItem);
        CompoundTag data = new CompoundTag();
        data.put("config", config);
        return data;
    }

    @Test
    void vaultKeyedWithTheOminousKeyBecomesOminous() {
        BlockPos ominous = new BlockPos(50, 64, 50);
        place(Blocks.VAULT, ominous, withData(Items.VAULT, vaultConfig("minecraft:ominous_trial_key")));
        // The ominous key sets the OMINOUS state to true, and the plain trial key leaves it false.
        assertTrue(level.getBlockState(ominous).getValue(VaultBlock.OMINOUS));

        BlockPos normal = new BlockPos(51, 64, 50);
        place(Blocks.VAULT, normal, withData(Items.VAULT, vaultConfig("minecraft:trial_key")));
        assertFalse(level.getBlockState(normal).getValue(VaultBlock.OMINOUS));
    }

    /**
     * Every call reuses position 60,64,60. It keeps the block entity before removing the block,
     * posts a drops event with 29 base experience, and returns the experience left after the
     * listeners ran.
     */
    private static int breakSpawner(ItemStack tool) {
        BlockPos pos = new BlockPos(60, 64, 60);
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), 3);
        BlockEntity spawner = level.getBlockEntity(pos);
        level.removeBlock(pos, false);
        Player player = new Player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        BlockDropsEvent event = new BlockDropsEvent(level, pos, Blocks.SPAWNER.defaultBlockState(), spawner, new ArrayList<>(), player, tool, 29);
        NeoForge.EVENT_BUS.post(event);
        return event.getDroppedExperience();
    }

    @Test
    void silkTouchSpawnerDropsNoExperience() {
        ItemStack silk = new ItemStack(Items.DIAMOND_PICKAXE);
        // The enchantment is looked up in the level's registry, and orElseThrow fails the test if
        // silk touch is missing.
        silk.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY.with(
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(Enchantments.SILK_TOUCH).orElseThrow(), 1));
        // Silk touch brings the experience to 0, and a plain pickaxe keeps all 29.
        assertEquals(0, breakSpawner(silk));
        assertEquals(29, breakSpawner(new ItemStack(Items.DIAMOND_PICKAXE)));
    }

    private static List<Component> tooltip(ItemStack stack) {
        // The list starts with only the hover name, and the listeners append the rest of the
        // tooltip to this same list.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, new Player(level), lines, TooltipFlag.Default.NORMAL, Item.TooltipContext.EMPTY));
        return lines;
    }

    /**
     * Each line goes in as a left value. Listeners may swap entries for right-hand
     * TooltipComponents, and the tests read those back by index.
     */
    private static List<Either<FormattedText, TooltipComponent>> gather(ItemStack stack, List<? extends FormattedText> lines) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        return elements;
    }

    @Test
    void spawnerTooltipShowsStatsAndWithShiftAPagePerMob() {
        ItemStack stack = withData(Items.SPAWNER, spawnerData("minecraft:zombie", "minecraft:skeleton"));
        List<String> lines = tooltip(stack).stream().map(ModLoaderTest::describe).toList();
        // The delays 200 and 7200 ticks read as 10s and 6m, and the last line is "next".
        assertEquals(List.of("block.minecraft.spawner", "dataspawnCount(7)", "datamaxNearbyEntities(9)", "dataspawnRange(5)",
                "dataminSpawnDelay(10s)", "datamaxSpawnDelay(6m)", "datarequiredPlayerRange(20)", "next"), lines);

        Minecraft.getInstance().setShiftDown(true);
        ItemStack shifted = withData(Items.SPAWNER, spawnerData("minecraft:zombie", "minecraft:skeleton"));
        List<Component> page = tooltip(shifted);
        assertTrue(page.get(1).getString().startsWith("entity.minecraft.zombie"), page.get(1).getString());
        assertEquals("attributes", describe(page.get(2)));
        assertEquals("dataattribute.name.max_health(20)", describe(page.get(3)));

        // After gathering, element 1 is the mob preview and element 3 is a TextTooltipComponent,
        // the line that reads max health.
        List<Either<FormattedText, TooltipComponent>> elements = gather(shifted, page);
        ModEventsClient.ItemTooltipComponent preview = (ModEventsClient.ItemTooltipComponent) elements.get(1).right().orElseThrow();
        TooltipComponent text = assertInstanceOf(ModEventsClient.TextTooltipComponent.class, elements.get(3).right().orElseThrow());
        ClientTooltipComponent textClient = RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(text.getClass()).apply(text);
        List<Component> parts = page.get(3).toFlatList();
        Font font = Minecraft.getInstance().font;
        // The text width is one space's width times the first part's length plus one, plus the
        // second part's width. For a first part of 4 characters that is 5 spaces and then the
        // second part.
        assertEquals(font.width(" ") * (parts.get(0).getString().length() + 1) + font.width(parts.get(1)), textClient.getWidth(font));
        ClientTooltipComponent client = RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(preview.getClass()).apply(preview);
        // The preview is as wide as the mob name line and 10 pixels high.
        assertEquals(Minecraft.getInstance().font.width(page.get(1)), client.getWidth(Minecraft.getInstance().font));
        assertEquals(10, client.getHeight(Minecraft.getInstance().font));

        // At game time 60 the page has moved on to the second mob. Time is set back to 0 so other
        // tooltips start at the first mob again.
        level.setGameTime(60);
        assertTrue(tooltip(shifted).get(1).getString().startsWith("entity.minecraft.skeleton"));
        level.setGameTime(0);
    }

    @Test
    void trialSpawnerTooltipReadsItsConfig() {
        CompoundTag data = new CompoundTag();
        CompoundTag config = new CompoundTag();
        // simultaneous_mobs 3 reads as spawnCount 3, and ticks_between_spawn 100 reads as 5s at 20
        // ticks a second. The other lines still show values although the config does not set them.
        config.putFloat("simultaneous_mobs", 3);
        config.putInt("ticks_between_spawn", 100);
        data.put("normal_config", config);
        data.put("spawn_data", entity("minecraft:pig"));
        List<String> lines = tooltip(withData(Items.TRIAL_SPAWNER, data)).stream().map(ModLoaderTest::describe).toList();
        assertEquals(List.of("block.minecraft.trial_spawner", "entity.minecraft.pig", "dataspawnCount(3)", "datamaxNearbyEntities(6)",
                "dataspawnRange(4)", "datadelay(5s)", "datacooldown(30m)", "datarequiredPlayerRange(14)", "next"), lines);
    }

    @Test
    void vaultAndTrialKeyTooltipsShowTheKeyAndItsModes() {
        ItemStack vault = withData(Items.VAULT, vaultConfig("minecraft:ominous_trial_key"));
        List<Either<FormattedText, TooltipComponent>> elements = gather(vault, List.of(vault.getHoverName()));
        // The key item's name is put right after the hover name.
        assertEquals("item.minecraft.ominous_trial_key", elements.get(1).left().orElseThrow().getString());

        ItemStack key = new ItemStack(Items.TRIAL_KEY);
        key.set(DataComponents.ITEM_NAME, Component.literal("Crypt key"));
        // One float, 2.0, and one string, crypt, are given, and each shows as its own mode line
        // after the key's item name.
        key.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(List.of(2.0f), List.of(), List.of("crypt"), List.of()));
        List<String> lines = gather(key, List.of(key.getHoverName())).stream()
                .map(e -> describe((Component) e.left().orElseThrow())).toList();
        assertEquals(List.of("Crypt key", "item.minecraft.trial_key", "mode(2.0)", "mode(crypt)"), lines);
    }

    @Test
    void configValuesRegisteredWithDefaultsAndRanges() {
        ModContainer mod = game.mods.get(0);
        // Each value prints as path=default [min..max]. toMap throws if two configs share a type.
        Map<ModConfig.Type, List<String>> configs = mod.getConfigs().stream().collect(Collectors.toMap(ModConfig::getType,
                c -> ((ModConfigSpec) c.getSpec()).getValues().stream().map(Object::toString).toList()));
        assertEquals(List.of("Client.spin=30 [10..50]"), configs.get(ModConfig.Type.CLIENT));
        // All four server values default to 0 within 0 to 64.
        assertEquals(List.of("Server.requiredPlayerRange=0 [0..64]", "Server.maxNearbyEntities=0 [0..64]",
                "Server.spawnCount=0 [0..64]", "Server.spawnRange=0 [0..64]"), configs.get(ModConfig.Type.SERVER));
        // The live client value equals the spec default of 30.
        assertEquals(30, Configuration.getInstance().client.spin.getAsInt());
    }

    @Test
    void mixinsAreListedInTheConfigThatModsTomlNames() throws Exception {
        // Reads the mods file from the classpath and checks that it names the mixin config loaded
        // next.
        String toml = new String(ModLoader.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(toml.contains("config = \"corail_spawners.mixins.json\""));
        JsonObject mixins = JsonParser.parseReader(new InputStreamReader(ModLoader.class.getResourceAsStream("/corail_spawners.mixins.json"))).getAsJsonObject();
        String pkg = mixins.get("package").getAsString();
        for (var name : mixins.getAsJsonArray("mixins")) {
            // A listed name that matches no class throws ClassNotFoundException and fails the
            // test. The list must also hold exactly two entries.
            Class.forName(pkg + "." + name.getAsString());
        }
        assertEquals(2, mixins.getAsJsonArray("mixins").size());
    }
}
