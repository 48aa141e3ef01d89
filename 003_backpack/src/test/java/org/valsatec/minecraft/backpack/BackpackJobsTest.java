/*
 * Drives the backpack mod end to end inside one running game started by Main: it crafts backpacks
 * through RecipeBuilder, opens their BackpackContainer menus, moves items, sends ServerMessage
 * packets, ticks player, world and client, and checks menus, saved state, drops and registrations.
 * The started game and its first player are static and shared by every test, so reset puts player,
 * world and screen back to a known state before each one. Most tests follow the same order: build
 * a backpack into hotbar slot 0, tick the player, open it from the main hand, then act on menu
 * slots by section offsets such as tmStart, alStart, plStart and prStart. Tests that change
 * configuration values, abilities or curio slots undo the change in a finally block so later tests
 * see the defaults.
 */
package org.valsatec.minecraft.backpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import com.mojang.datafixers.util.Either;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.integration.curios.CurioRenderer;
import org.valsatec.minecraft.backpack.item.ItemBase;
import org.valsatec.minecraft.backpack.mixin.PlayerEntityMixin;
import org.valsatec.minecraft.backpack.registry.ModEvents;
import org.valsatec.minecraft.backpack.registry.ModIntegrations;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.Utils;
import org.violetmoon.quark.base.config.QuarkGeneralConfig;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import vazkii.quark.content.client.module.ChestSearchingModule;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import java.lang.ref.WeakReference;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.container.SectionEnchantingTable;
import org.valsatec.minecraft.backpack.container.SectionJetpack;
import org.valsatec.minecraft.backpack.container.SectionJukebox;
import org.valsatec.minecraft.backpack.container.SectionTank;
import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.item.ItemBackpackBase;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;

/** The backpack's jobs, driven through the stand-in host as Main starts the mod. */
class BackpackJobsTest {
    /**
     * The game started once for the whole class; tests reach its server, loaded mods, creative tab
     * contents and JEI recipe and transfer registrations through it.
     */
    static Main main;
    /**
     * The first player in the server's list; every test acts through this one player, so state it
     * keeps carries between tests unless reset clears it.
     */
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        // Starts the game with the mod named by its main class, which must happen before any
        // player exists to fetch on the next line.
        main = Main.start(ModBackpack.class.getName());
        player = main.server.getPlayerList().getPlayers().get(0);
        // With the probability at zero, opening and using a backpack never damages it by chance;
        // only the wear test raises it to 1.0 and sets it back to 0.0 in a finally block.
        Configuration.getInstance().server.baseDamageProbability.set(0.0);
    }

    @BeforeEach
    void reset() {
        // Closing the menu first lets any open section hand its items back to the inventory, where
        // the clear on the next line then removes them; clearing first would leave those returned
        // items behind.
        player.closeContainer();
        player.getInventory().clearContent();
        // open uses the main hand and the helpers place backpacks in slot 0, so slot 0 must be
        // selected.
        player.getInventory().setSelectedSlot(0);
        // The anvil test spends levels and checks the level drops below 10, so each test starts
        // from zero.
        player.experienceLevel = 0;
        // Removes every entity but the player, so drop checks only see items dropped by the
        // current test; the shift-click test relies on this when it expects the player to be the
        // only entity.
        main.server.overworld().getEntities().removeIf(e -> e != player);
        main.server.overworld().setGameTime(0);
        // Drops any screen left by a previous test so screen lookups in the next one find the
        // screen its own actions opened.
        Minecraft.getInstance().gui.setScreen(null);
    }

    /** A backpack with a top chamber of 27 slots, crafted from its parts as the recipe does. */
    static ItemStack backpack() {
        // Passing null for all four parts makes part return ItemStack.EMPTY for each, so the
        // recipe gets no additions and no pockets.
        return backpack(null, null, null, null);
    }

    /** A backpack with a 27-slot top chamber and the given additions and pockets (null for none). */
    static ItemStack backpack(Item left, Item right, Item pocketLeft, Item pocketRight) {
        // The inner builders make the base and top chamber stacks; the outer call assembles the
        // backpack from them and the four parts in the order left addition, right addition, left
        // pocket, right pocket, matching the parameters of this method.
        ItemStack stack = RecipeBuilder.of(RecipeBuilder.getBackpackBuilder(RecipeBuilder.of(ItemBackpackBase.getBaseStack(0)),
                RecipeBuilder.of(RecipeBuilder.getChamberBuilder(0, 1)), part(left), part(right), part(pocketLeft), part(pocketRight)));
        // Slot 0 is the selected slot after reset, so open and the USE key both reach this stack.
        player.getInventory().setItem(0, stack);
        // One player tick lets the newly carried backpack be processed before a test opens it.
        player.tick();
        return stack;
    }

    static ItemStack part(Item item) {
        // Maps a missing part to an empty stack, since the recipe builder takes a stack for every
        // position.
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    static BackpackContainer open(ItemStack backpack) {
        // The hand is fixed to MAIN_HAND, so the stack passed in should be the one in the selected
        // slot; only its item is used to dispatch the call.
        backpack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        // assertInstanceOf both fails the test when another menu opened and returns the menu
        // already cast for the caller.
        return assertInstanceOf(BackpackContainer.class, player.containerMenu);
    }

    @Test
    void openFromHandByKeyAndFromSlot() {
        ItemStack backpack = backpack();
        open(backpack);
        assertInstanceOf(GuiBackpack.class, Minecraft.getInstance().gui.screen());

        player.closeContainer();
        // Sends the USE action straight to the server handler, the path the USE key takes, with
        // the backpack still in slot 0.
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.USE));
        assertInstanceOf(BackpackContainer.class, player.containerMenu);

        player.closeContainer();
        // removeItemNoUpdate moves the same stack out of slot 0, so the hand is empty and only the
        // slot-5 click can open it.
        player.getInventory().setItem(5, player.getInventory().removeItemNoUpdate(0));
        // Button 1 with PICKUP is a right-click on inventory slot 5; the menu then records 5 as
        // backpackSlotId.
        player.inventoryMenu.clicked(5, 1, ContainerInput.PICKUP, player);
        player.tick();
        assertInstanceOf(BackpackContainer.class, player.containerMenu);
        assertEquals(5, ((BackpackContainer) player.containerMenu).backpackSlotId);
    }

    @Test
    void wornOutBackpackBreaksAndDropsItsContentsAndParts() {
        ItemStack backpack = backpack();
        shiftClickIn(backpack, new ItemStack(Items.DIAMOND, 5));
        player.closeContainer();
        backpack.setDamageValue(backpack.getMaxDamage() - 1);
        Configuration.getInstance().server.baseDamageProbability.set(1.0);
        // The finally block restores the zero probability even when the click throws, because the
        // setting is shared by every later test.
        try {
            player.getInventory().setItem(5, player.getInventory().removeItemNoUpdate(0));
            player.inventoryMenu.clicked(5, 1, ContainerInput.PICKUP, player);
            player.tick();
        } finally {
            Configuration.getInstance().server.baseDamageProbability.set(0.0);
        }
        // The stack itself is used up when it breaks, so the held reference reads as empty.
        assertTrue(backpack.isEmpty());
        // Collects the item of each dropped item entity in world order; reset removed earlier
        // drops.
        List<Item> dropped = main.server.overworld().getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().getItem()).toList();
        // Order matters here: the chamber is expected first and the five stored diamonds after it.
        assertEquals(List.of(ModItems.CHAMBER_1.get(), Items.DIAMOND), dropped);
    }

    @Test
    void carriedBackpackGetsItsIdAndState() {
        ItemStack backpack = new ItemStack(ModItems.BACKPACK_2.get());
        player.getInventory().setItem(3, backpack);
        // Ticks entities up to 50 times and stops as soon as the state appears, so a slow start
        // does not fail the test but a state that never comes does.
        for (int i = 0; i < 50 && ItemBackpack.getBackpackState(backpack) == null; i++) {
            main.server.overworld().tickEntities();
        }
        assertNotNull(ItemBackpack.getBackpackState(backpack));
        // One more tick after the state exists is what the id check needs; the id is expected to
        // be non-zero only then.
        main.server.overworld().tickEntities();
        assertNotEquals(0, ItemBackpack.getBackpackId(backpack));
    }

    @Test
    void degradedBackpackDropsTheOverflowOfItsCutPocket() {
        ItemStack backpack = backpack(null, null, null, ModItems.POCKET.get());
        BackpackContainer menu = open(backpack);
        menu.getSlot(menu.prStart).set(new ItemStack(Items.DIAMOND, 4));
        player.closeContainer();
        // The 2x2 grid is read row by row: backpack and shears on top, bundle and an empty cell
        // below.
        CraftingInput grid = CraftingInput.of(2, 2, List.of(backpack, new ItemStack(Items.SHEARS), new ItemStack(Items.BUNDLE), ItemStack.EMPTY));
        var degrade = main.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, player.level()).orElseThrow();
        // Asserts the id so the test cannot pass through some other matching crafting recipe.
        assertEquals(Utils.modResource("backpack_degrade"), degrade.id().location());
        ItemStack degraded = degrade.value().assemble(grid);
        // The crafted result no longer has its right pocket.
        assertFalse(ItemBackpack.getBackpackState(degraded).getPR());
        // Index 2 is the bundle's cell; its remaining item is the bundle now holding the cut
        // pocket.
        ItemStack bundle = degrade.value().getRemainingItems(grid).get(2);
        assertTrue(bundle.get(DataComponents.BUNDLE_CONTENTS).items().stream().anyMatch(i -> i.is(ModItems.POCKET.get())));

        // Carrying the degraded backpack and ticking makes it drop what the cut pocket held, as
        // one stack of four diamonds in the world.
        player.getInventory().setItem(0, degraded);
        player.tick();
        assertTrue(main.server.overworld().getEntities().stream().anyMatch(e -> e instanceof ItemEntity i && i.getItem().is(Items.DIAMOND) && i.getItem().getCount() == 4));
    }

    @Test
    void cuttingThePlainMiddleChamberBundlesEveryPart() {
        CraftingInput grid = CraftingInput.of(1, 3, List.of(new ItemStack(Items.SHEARS), backpack(null, null, null, ModItems.POCKET.get()), new ItemStack(Items.BUNDLE)));
        var degrade = main.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, player.level()).orElseThrow().value();
        // Cutting this backpack leaves just a backpack base, matched by tag.
        assertTrue(degrade.assemble(grid).is(ModTags.backpack_bases));
        // The bundle receives every removed part in order, the chamber first and then the pocket.
        assertEquals(List.of(ModItems.CHAMBER_1.get(), ModItems.POCKET.get()), degrade.getRemainingItems(grid).get(2).get(DataComponents.BUNDLE_CONTENTS).items().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void cuttingAPocketKeepsTheContentsOfATabbedTopChamber() {
        // The top chamber is CHAMBER_0 combined with a tab named Tab that shows an apple; the
        // third argument is passed to the builder as given.
        ItemStack chamber = RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(new ItemStack(ModItems.CHAMBER_0.get()), RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE))), 2));
        ItemStack backpack = RecipeBuilder.of(RecipeBuilder.getBackpackBuilder(RecipeBuilder.of(ItemBackpackBase.getBaseStack(0)), chamber, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(ModItems.POCKET.get())));
        player.getInventory().setItem(0, backpack);
        // The backpack must be in slot 0 and ticked before shiftClickIn opens it from the main
        // hand.
        player.tick();
        shiftClickIn(backpack, new ItemStack(Items.DIAMOND, 5));
        player.closeContainer();
        CraftingInput grid = CraftingInput.of(2, 2, List.of(backpack, new ItemStack(Items.SHEARS), new ItemStack(Items.BUNDLE), ItemStack.EMPTY));
        ItemStack degraded = main.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, player.level()).orElseThrow().value().assemble(grid);
        player.getInventory().setItem(0, degraded);
        player.tick();
        // Slot 0 of the reopened menu still holds the five diamonds, so the top chamber's contents
        // survive the cut.
        assertEquals(5, open(degraded).getSlot(0).getItem().getCount());
    }

    @Test
    void aDiscardedBackpackIsNotKeptByItsCachedContainer() throws InterruptedException {
        // The weak reference is the test's only handle; until slot 0 is cleared the inventory
        // keeps the stack reachable, so get() on the next line is not null.
        WeakReference<ItemStack> backpack = new WeakReference<>(backpack());
        open(backpack.get());
        player.closeContainer();
        player.getInventory().setItem(0, ItemStack.EMPTY);
        // Requests garbage collection up to 20 times with short pauses, because a single System.gc
        // call does not guarantee collection.
        for (int i = 0; i < 20 && backpack.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // A null reference means nothing, the container cache included, still held the stack
        // strongly.
        assertNull(backpack.get());
    }

    @Test
    void shiftClickedItemsAreSavedInTheBackpack() {
        ItemStack backpack = backpack();
        shiftClickIn(backpack, new ItemStack(Items.DIAMOND, 5));
        // Inventory slot 10 is empty, so all five diamonds moved, not part of the stack.
        assertTrue(player.getInventory().getItem(10).isEmpty());
        player.closeContainer();

        BackpackContainer reopened = open(backpack);
        // Reopening builds a new menu, so these values come from what was saved into the backpack
        // on close.
        assertEquals(5, reopened.slots.get(reopened.tmStart).getItem().getCount());
        assertEquals(Items.DIAMOND, reopened.slots.get(reopened.tmStart).getItem().getItem());
    }

    @Test
    void pickupWithFullInventoryGoesIntoTheBackpack() {
        ItemStack backpack = backpack();
        // Fills slots 1 to 35 with full string stacks; slot 0 holds the backpack, so no inventory
        // slot can take the diamonds.
        for (int i = 1; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STRING, 64));
        }
        BackpackContainer menu = open(backpack);
        ItemEntity diamonds = new ItemEntity(player.level(), 0, 0, 0, new ItemStack(Items.DIAMOND, 3));
        // Posting the pre-pickup event returns the event so its result can be read.
        ItemEntityPickupEvent.Pre event = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, diamonds));
        // The backpack takes the pickup: the event allows it and the ground stack is used up.
        assertEquals(TriState.TRUE, event.canPickup());
        assertTrue(diamonds.getItem().isEmpty());
        player.closeContainer();
        // menu.tmStart comes from the first menu; the reopened menu has the same layout, so the
        // index names the same slot.
        assertEquals(3, open(backpack).slots.get(menu.tmStart).getItem().getCount());
    }

    @Test
    void keysInTheirCategorySendTheirMessages() throws InterruptedException {
        // Checks key registration: the mod category exists, all five keys are registered, and
        // every key whose name starts with the mod prefix sits in that category.
        assertTrue(RegisterKeyMappingsEvent.CATEGORIES.contains(ModEvents.CATEGORY));
        assertTrue(RegisterKeyMappingsEvent.MAPPINGS.containsAll(List.of(ModEvents.USE, ModEvents.SWAP_L, ModEvents.SWAP_R, ModEvents.FILL, ModEvents.JET)));
        assertTrue(RegisterKeyMappingsEvent.MAPPINGS.stream().filter(k -> k.getName().startsWith("corail_backpack")).allMatch(k -> k.getCategory() == ModEvents.CATEGORY));
        backpack();
        // Pressing USE during one client tick opens the backpack held in slot 0.
        press(ModEvents.USE);
        assertInstanceOf(BackpackContainer.class, player.containerMenu);
        player.closeContainer();
        // Moves a copy of the backpack into the curio back slot and empties slot 0, so the swap
        // and jet actions have only the worn backpack to act on.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("back", player.getInventory().removeItemNoUpdate(0).copy());
        try {
            // Each action is sent with value 1; the loop only checks that the handlers run without
            // throwing on a backpack without those sections.
            for (ServerMessage.Action action : List.of(ServerMessage.Action.SWAP_L, ServerMessage.Action.SWAP_R, ServerMessage.Action.JET)) {
                PacketHandler.sentToServerNoDelay(new ServerMessage(action, 1));
            }
        } finally {
            // Empties the back slot even on failure, since the curio inventory belongs to the
            // shared player.
            CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("back", ItemStack.EMPTY);
        }
    }

    @Test
    void configValuesAndScreenTogglingTheClientOnes() {
        Configuration configuration = Configuration.getInstance();
        // 27 is the value the tank test also reads back as the tank's total.
        assertEquals(27, configuration.server.tankVolume.get());
        ModContainer mod = main.mods.get(0);
        // Opens the screen the mod registered as its config screen factory; the parent screen is
        // null.
        Minecraft.getInstance().gui.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        Screen screen = Minecraft.getInstance().gui.screen();
        List<Checkbox> boxes = screen.children().stream().filter(c -> c instanceof Checkbox).map(c -> (Checkbox) c).toList();
        // The screen shows two checkboxes: index 0 toggles allowIntegration and index 1 toggles
        // flatMode, as the following asserts show.
        assertEquals(2, boxes.size());
        boolean flat = configuration.client.flatMode.get();
        boxes.get(1).onPress();
        assertEquals(!flat, configuration.client.flatMode.get());
        boolean integration = configuration.client.allowIntegration.get();
        boxes.get(0).onPress();
        assertEquals(!integration, configuration.client.allowIntegration.get());
        // Pressing both boxes again puts both values back, so later tests see the values they
        // started with.
        boxes.get(0).onPress();
        boxes.get(1).onPress();
    }

    @Test
    void curiosBackSlotAndWornRenderers() {
        ItemStack backpack = backpack();
        // Slot 0 is emptied so Utils.equippedItem can only find the backpack in the curio back
        // slot.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("back", backpack);
        try {
            // Uses == to check that the very stack placed in the curio slot is returned, not a
            // copy.
            assertTrue(Utils.equippedItem(player, ModTags.backpacks).orElseThrow() == backpack);
        } finally {
            CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("back", ItemStack.EMPTY);
        }
        // The renderer registry holds a supplier per item; get() must yield a CurioRenderer for
        // BACKPACK_3.
        assertInstanceOf(CurioRenderer.class, CuriosRendererRegistry.renderers().get(ModItems.BACKPACK_3.get()).get());
    }

    @Test
    void quarkAllowsTheScreenAndPlacesItsSearchBar() {
        // Integration is allowed only while Quark is set up, and the finally block switches it off
        // again for later tests.
        Configuration.getInstance().client.allowIntegration.set(true);
        try {
            ModIntegrations.initializeQuark(null);
        } finally {
            Configuration.getInstance().client.allowIntegration.set(false);
        }
        assertTrue(QuarkGeneralConfig.INSTANCE.allowedScreens.contains(GuiBackpack.class.getName()));
        // An 80 by 12 search bar at 0,0, so any later position comes from the backpack screen
        // moving it.
        ChestSearchingModule.searchBar = new EditBox(Minecraft.getInstance().font, 0, 0, 80, 12, Component.empty());
        GuiBackpack gui = (GuiBackpack) openScreen();
        // Opening the backpack screen places the bar 6 pixels below the screen's top edge.
        assertEquals(gui.getY() + 6, ChestSearchingModule.searchBar.getY());
    }

    @Test
    void creativeTabAndItemModelProperties() {
        // The creative tab is registered under the mod id, and its contents come from the game's
        // tab contents map.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Utils.modResource(ModBackpack.MOD_ID));
        List<ItemStack> contents = main.tabContents.get(tab);
        assertTrue(contents.stream().anyMatch(s -> s.is(ModItems.BACKPACK_0.get())));
        assertTrue(contents.stream().anyMatch(s -> s.is(ModItems.CHAMBER_WITH_ADDITION.get())));
        // Decodes the state property from an empty JSON object, so it is built with defaults.
        var state = RegisterRangeSelectItemModelPropertyEvent.PROPERTIES.get(Utils.modResource("state")).codec().parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow();
        // backpack() puts its stack in slot 0, so both sides are computed for the same stack and
        // must agree.
        assertEquals(ItemBase.getDisplayState(backpack(), null, player, 0), state.get(player.getInventory().getItem(0), null, player, 0));
        var value = RegisterRangeSelectItemModelPropertyEvent.PROPERTIES.get(Utils.modResource("value")).codec().parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow();
        // Sets pitch and swimming before reading the value property; for these two items the value
        // is asserted to be 1.0.
        player.setXRot(45);
        player.setSwimming(true);
        assertEquals(1.0f, value.get(new ItemStack(ModItems.HUD_P.get()), null, player, 0));
        assertEquals(1.0f, value.get(new ItemStack(ModItems.TOOL_F_C.get()), null, player, 0));
        // Swimming is turned off again because the player is shared; the pitch is left as set.
        player.setSwimming(false);
    }

    @Test
    void mixinsAreListedInTheConfigTheModsTomlNames() throws Exception {
        // Reads the mod metadata from the classpath and checks that it names the mixin config
        // file.
        String toml = new String(ModBackpack.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes());
        assertTrue(toml.contains("config = \"corail_backpack.mixins.json\""));
        JsonObject config = JsonParser.parseString(new String(ModBackpack.class.getResourceAsStream("/corail_backpack.mixins.json").readAllBytes())).getAsJsonObject();
        List<String> names = new java.util.ArrayList<>();
        // Names from the mixins array come first and names from the client array after, so the
        // list below is in that order.
        config.getAsJsonArray("mixins").forEach(e -> names.add(e.getAsString()));
        config.getAsJsonArray("client").forEach(e -> names.add(e.getAsString()));
        assertEquals(List.of("PlayerEntityMixin", "RemoveBinomialMixin", "ShapedRecipePatternMixin", "HudMixin"), names);
        for (String name : names) {
            // Loads each class without initializing it, which fails if a listed name is not a
            // class under the config's package.
            Class.forName(config.get("package").getAsString() + "." + name, false, getClass().getClassLoader());
        }
    }

    @Test
    void craftingSectionCraftsWithItsRecipeBookAndClears() {
        // A backpack whose left addition is a crafting table, so its section is a crafting grid
        // with a recipe book.
        ItemStack backpack = backpack(ModItems.ADDITION_CRAFTING_TABLE.get(), null, null, null);
        BackpackContainer menu = open(backpack);
        assertNotNull(menu.getRecipeBookMenu());
        ItemStack tag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        // Grid slots start at alStart + 1; alStart is the result slot.
        menu.getSlot(menu.alStart + 1).set(new ItemStack(ModItems.CHAMBER_1.get()));
        menu.getSlot(menu.alStart + 2).set(new ItemStack(Items.STRING));
        menu.getSlot(menu.alStart + 3).set(tag);
        // Filling the grid updates the result at once, with no tick needed.
        assertEquals(ModItems.CHAMBER_WITH_ADDITION.get(), menu.getSlot(menu.alStart).getItem().getItem());

        // The CLICK action addresses the section by its container data id; value 1 empties the
        // grid.
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.CLICK, menu.alContainerData.get(0).getId(), 1));
        assertTrue(menu.getSlot(menu.alStart + 1).getItem().isEmpty());
        assertTrue(menu.getSlot(menu.alStart).getItem().isEmpty());
        // The grid contents go back to the player's inventory, so the chamber shows up there.
        assertTrue(player.getInventory().contains(new ItemStack(ModItems.CHAMBER_1.get())));
    }

    @Test
    void recipeBookPlacesTheIngredientsFromTheBackpack() {
        BackpackContainer menu = open(backpack(ModItems.ADDITION_CRAFTING_TABLE.get(), null, null, null));
        ItemStack tag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        // The ingredients sit in the top chamber, not in the grid, so placement has to fetch them
        // from the backpack.
        menu.getSlot(menu.tmStart).set(new ItemStack(ModItems.CHAMBER_1.get()));
        menu.getSlot(menu.tmStart + 1).set(new ItemStack(Items.STRING, 3));
        menu.getSlot(menu.tmStart + 2).set(tag.copy());
        RecipeHolder<CraftingRecipe> recipe = RecipeBuilder.getChamberWithAdditionBuilder(new ItemStack(ModItems.CHAMBER_1.get()), tag);
        // Asks the menu to place the recipe once, with neither flag set.
        menu.handlePlacement(false, false, recipe, player.level(), player.getInventory());
        assertEquals(ModItems.CHAMBER_1.get(), menu.getSlot(menu.alStart + 1).getItem().getItem());
        // String started at 3 and one was moved to the grid, leaving 2.
        assertEquals(2, menu.getSlot(menu.tmStart + 1).getItem().getCount());
        assertEquals(ModItems.CHAMBER_WITH_ADDITION.get(), menu.getSlot(menu.alStart).getItem().getItem());
    }

    @Test
    void customRecipesCraftChambersAndBackpacks() {
        RecipeManager recipes = main.server.getRecipeManager();
        ItemStack tag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        // The tag builder produces the mod's TAG item.
        assertEquals(ModItems.TAG.get(), tag.getItem());
        // A 3x1 row of chamber, string and tag matches the chamber_with_addition recipe.
        CraftingInput chamberWithTag = CraftingInput.of(3, 1, List.of(new ItemStack(ModItems.CHAMBER_1.get()), new ItemStack(Items.STRING), tag));
        var chamber = recipes.getRecipeFor(RecipeType.CRAFTING, chamberWithTag, player.level()).orElseThrow();
        assertEquals(Utils.modResource("chamber_with_addition"), chamber.id().location());
        assertEquals(ModItems.CHAMBER_WITH_ADDITION.get(), chamber.value().assemble(chamberWithTag).getItem());
        ItemStack nameTag = new ItemStack(Items.NAME_TAG);
        nameTag.set(DataComponents.CUSTOM_NAME, Component.literal("Ores"));
        // A 3x2 grid with string, the named name tag and string on top and leather under the
        // middle.
        CraftingInput tagGrid = CraftingInput.of(3, 2, List.of(new ItemStack(Items.STRING), nameTag, new ItemStack(Items.STRING), ItemStack.EMPTY, new ItemStack(Items.LEATHER), ItemStack.EMPTY));
        var tagRecipe = recipes.getRecipeFor(RecipeType.CRAFTING, tagGrid, player.level()).orElseThrow().value();
        // The crafted tag's first component takes the name tag's custom name.
        assertEquals("Ores", ItemBase.getComponents(player.registryAccess(), tagRecipe.assemble(tagGrid)).get(0).getHoverName().getString());
        // Every cell is used up, so the recipe leaves nothing behind.
        assertTrue(tagRecipe.getRemainingItems(tagGrid).stream().allMatch(ItemStack::isEmpty));

        // A 3x3 grid read row by row: addition and chamber on top, base and pocket in the middle
        // row, three strings on the bottom.
        CraftingInput backpackGrid = CraftingInput.of(3, 3, List.of(new ItemStack(ModItems.ADDITION.get()), new ItemStack(ModItems.CHAMBER_1.get()), ItemStack.EMPTY,
                ItemStack.EMPTY, new ItemStack(ModItems.BACKPACK_BASE_3.get()), new ItemStack(ModItems.POCKET.get()),
                new ItemStack(Items.STRING), new ItemStack(Items.STRING), new ItemStack(Items.STRING)));
        var backpack = recipes.getRecipeFor(RecipeType.CRAFTING, backpackGrid, player.level()).orElseThrow();
        ItemStack crafted = backpack.value().assemble(backpackGrid);
        assertEquals(ModItems.BACKPACK_3.get(), crafted.getItem());
        BackpackState state = ItemBackpack.getBackpackState(crafted);
        // The state reflects the grid: a top chamber, a left addition, a right pocket and no right
        // addition.
        assertTrue(state.getTopM() && state.getAL() && state.getPR() && !state.getAR());
        ItemStack withContents = backpack();
        shiftClickIn(withContents, new ItemStack(Items.DIAMOND, 5));
        player.closeContainer();
        // Here the addition is top right and an existing backpack holding five diamonds is in the
        // centre.
        CraftingInput upgradeGrid = CraftingInput.of(3, 3, List.of(ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(ModItems.ADDITION.get()),
                ItemStack.EMPTY, withContents, ItemStack.EMPTY, new ItemStack(Items.STRING), new ItemStack(Items.STRING), new ItemStack(Items.STRING)));
        var upgrade = recipes.getRecipeFor(RecipeType.CRAFTING, upgradeGrid, player.level()).orElseThrow();
        assertEquals(Utils.modResource("backpack_upgrade"), upgrade.id().location());
        ItemStack upgraded = upgrade.value().assemble(upgradeGrid);
        // An addition placed top right gives the backpack its right addition.
        assertTrue(ItemBackpack.getBackpackState(upgraded).getAR());
        player.getInventory().setItem(0, upgraded);
        player.tick();
        // The upgraded backpack is carried and ticked before opening, and it still shows the five
        // diamonds in slot 0.
        assertEquals(5, open(upgraded).getSlot(0).getItem().getCount());
    }

    @Test
    void tooltipLinesIconsAndClientComponents() {
        ItemStack tag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        ItemStack chamber = RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(new ItemStack(ModItems.CHAMBER_1.get()), tag));
        // The list starts with one text element, the name line, that the gathered tooltip
        // components are added after.
        List<Either<FormattedText, TooltipComponent>> elements = new java.util.ArrayList<>(List.of(Either.left(FormattedText.of("name"))));
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(chamber, elements));
        // Skips the name line; every element after it must be an item tooltip component, or the
        // cast fails.
        List<ItemBase.ItemTooltipComponent> lines = elements.stream().skip(1).map(e -> (ItemBase.ItemTooltipComponent) e.right().orElseThrow()).toList();
        assertTrue(lines.stream().anyMatch(l -> l.getIcons().stream().anyMatch(i -> i.is(Items.APPLE))));
        GuiBackpack gui = (GuiBackpack) openScreen();
        Slot slot = gui.getMenu().getSlot(gui.getMenu().tmStart);
        slot.set(chamber);
        // Renders with the mouse over the slot holding the chamber, so the hover tooltip path
        // runs; nothing is asserted about it.
        gui.extractRenderState(new GuiGraphicsExtractor(), gui.getX() + slot.x, gui.getY() + slot.y, 0);

        Font font = Minecraft.getInstance().font;
        ItemStack icon = new ItemStack(Items.STRING);
        // A recipe shape with all nine cells set to string.
        ItemBase.RecipeTooltipComponent.Recipe recipe = new ItemBase.RecipeTooltipComponent.Recipe(icon, icon, icon, icon, icon, icon, icon, icon, icon);
        // The factory registered for recipe tooltips builds a client component whose width for
        // three such recipes is asserted to be 90.
        assertEquals(90, RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(ItemBase.RecipeTooltipComponent.class)
                .apply(new ItemBase.RecipeTooltipComponent(recipe, recipe, recipe)).getWidth(font));
        assertInstanceOf(ClientTextTooltip.class, RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(ItemBase.ItemStackTooltipComponent.class)
                .apply(new ItemBase.ItemStackTooltipComponent(tag)));
    }

    @Test
    void jeiShowsTheRecipesAndTransfersIntoTheCraftingSection() {
        // More than 30 crafting recipes are expected in JEI's list.
        assertTrue(main.jeiRecipes.getRecipes(RecipeTypes.CRAFTING).size() > 30);
        @SuppressWarnings("unchecked")
        IRecipeTransferInfo<BackpackContainer, RecipeHolder<CraftingRecipe>> transfer = (IRecipeTransferInfo<BackpackContainer, RecipeHolder<CraftingRecipe>>) main.jeiTransfers.get(0);
        BackpackContainer menu = open(backpack(ModItems.ADDITION_CRAFTING_TABLE.get(), null, null, null));
        RecipeHolder<CraftingRecipe> recipe = main.jeiRecipes.getRecipes(RecipeTypes.CRAFTING).get(0);
        assertTrue(transfer.canHandle(menu, recipe));
        // The nine recipe slots start at alStart + 1, the grid, not at alStart, the result.
        assertEquals(menu.alStart + 1, transfer.getRecipeSlots(menu, recipe).get(0).index);
        assertEquals(9, transfer.getRecipeSlots(menu, recipe).size());
        List<Slot> sources = transfer.getInventorySlots(menu, recipe);
        // Sources include the top chamber and the menu slot showing inventory slot 10, and exclude
        // every grid slot, so a transfer never pulls from its own targets.
        assertTrue(sources.contains(menu.getSlot(menu.tmStart)) && sources.contains(menu.getSlot(slotOf(menu, 10))));
        assertTrue(sources.stream().noneMatch(slot -> slot.index > menu.alStart && slot.index <= menu.alStart + 9));
    }

    @Test
    void tankPocketTakesBucketsAndFillsBottles() {
        ItemStack backpack = backpack(null, null, ModItems.POCKET_TANK.get(), null);
        BackpackContainer menu = open(backpack);
        // Slot plStart takes filled buckets and plStart + 1 takes containers to fill, as the
        // asserts show.
        menu.getSlot(menu.plStart).set(new ItemStack(Items.WATER_BUCKET));
        player.tick();
        assertEquals(Items.BUCKET, menu.getSlot(menu.plStart).getItem().getItem());
        // The tank data is read live from the section, so later asserts see its updated values.
        SectionTank.Data tank = ((SectionTank.ScreenData) menu.plContainerData.get(0)).getData();
        assertEquals(1, tank.level);
        assertEquals(Configuration.getInstance().server.tankVolume.get(), tank.total);
        assertEquals("minecraft:water", tank.fluid);

        menu.getSlot(menu.plStart + 1).set(new ItemStack(Items.GLASS_BOTTLE));
        player.tick();
        ItemStack bottle = menu.getSlot(menu.plStart + 1).getItem();
        // An empty bottle turns into a water potion and the tank level drops to 0.
        assertTrue(bottle.is(Items.POTION) && bottle.get(DataComponents.POTION_CONTENTS).is(Potions.WATER));
        assertEquals(0, tank.level);
        assertEquals(2, tank.depth);

        menu.getSlot(menu.plStart).set(new ItemStack(Items.MILK_BUCKET));
        player.tick();
        // The milk bucket is still in the input slot after a tick.
        assertEquals(Items.MILK_BUCKET, menu.getSlot(menu.plStart).getItem().getItem());
        menu.getSlot(menu.plStart + 1).set(new ItemStack(Items.GLASS_BOTTLE, 2));
        player.tick();
        player.tick();
        menu.getSlot(menu.plStart + 1).set(new ItemStack(Items.BUCKET));
        // After the bottles, an empty bucket placed in the fill slot comes back as a milk bucket.
        player.tick();
        assertEquals(Items.MILK_BUCKET, menu.getSlot(menu.plStart + 1).getItem().getItem());
    }

    @Test
    void jukeboxPocketPlaysWithVolumePitchAndRepeat() {
        // The registry outlives a single test, so the song is registered only when it is missing.
        Identifier songId = Identifier.fromNamespaceAndPath("test", "song");
        MappedRegistry<JukeboxSong> songs = main.server.registryAccess().getOrCreate(Registries.JUKEBOX_SONG);
        if (!songs.containsKey(songId)) {
            songs.register(songId, new JukeboxSong(Holder.direct(SoundEvent.createVariableRangeEvent(songId)), 60, 1));
        }
        // Any item with a jukebox playable component acts as a disc; string is used here.
        ItemStack disc = new ItemStack(Items.STRING);
        disc.set(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(ResourceKey.create(Registries.JUKEBOX_SONG, songId)));
        BackpackContainer menu = open(backpack(null, null, ModItems.POCKET_JUKEBOX.get(), null));
        SectionJukebox.Data jukebox = ((SectionJukebox.ScreenData) menu.plContainerData.get(0)).getData();
        String id = menu.plContainerData.get(0).getId();
        // Values are packed with Utils.setValue; each click is followed by a check of the field it
        // is expected to set.
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.CLICK, id, Utils.setValue(0, 11, 2, 1)));
        assertEquals(1, jukebox.r);
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.CLICK, id, Utils.setValue(Utils.setValue(0, 5, 3, 1), 8, 3, 6)));
        assertEquals(0, jukebox.v);
        assertEquals(5, jukebox.p);
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.CLICK, id, Utils.setValue(0, 0, 5, 1 + 30)));
        assertEquals(24, jukebox.startRow);
        menu.setCarried(disc.copy());
        // A left PICKUP click with the disc carried puts it into plStart + 1.
        menu.clicked(menu.plStart + 1, 0, ContainerInput.PICKUP, player);
        assertEquals(disc.getItem(), menu.getSlot(menu.plStart + 1).getItem().getItem());

        menu.getSlot(menu.plStart).set(disc);
        player.tick();
        // The screen is ticked twice after the player tick; afterwards exactly one sound channel
        // plays, with volume 0 and pitch 2.
        Minecraft.getInstance().gui.screen().tick();
        Minecraft.getInstance().gui.screen().tick();
        var channels = Minecraft.getInstance().getSoundManager().soundEngine.instanceToChannel;
        assertEquals(1, channels.size());
        channels.values().iterator().next().execute(channel -> {
            assertEquals(0.0f, channel.getVolume());
            assertEquals(2.0f, channel.getPitch());
        });
        // The channel map is cleared so the count after closing the screen only sees sounds
        // started afterwards.
        channels.clear();
        Minecraft.getInstance().gui.screen().onClose();
        // With the screen closed, a client tick starts one channel again.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(1, channels.size());
        channels.clear();
    }

    @Test
    void anvilInTheSmithingSectionMergesRenamesAndCostsExperience() {
        BackpackContainer menu = open(backpack(ModItems.ADDITION_SMITHING_TABLE.get(), null, null, null));
        // The anvil in alStart + 4 turns the smithing section into an anvil; inputs go in alStart
        // + 1 and + 2 and the result appears in alStart + 3.
        menu.getSlot(menu.alStart + 4).set(new ItemStack(Items.ANVIL));
        ItemStack sword = new ItemStack(Items.GOLDEN_SWORD);
        sword.setDamageValue(30);
        ItemStack other = new ItemStack(Items.GOLDEN_SWORD);
        other.setDamageValue(20);
        menu.getSlot(menu.alStart + 1).set(sword);
        menu.getSlot(menu.alStart + 2).set(other);
        Screen screen = Minecraft.getInstance().gui.screen();
        // The screen is ticked before typing so the typed characters reach it as the new name.
        screen.tick();
        "Excalibur".chars().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
        ItemStack result = menu.getSlot(menu.alStart + 3).getItem();
        assertEquals("Excalibur", result.getHoverName().getString());
        // Merging two damaged swords yields a sword damaged less than the better input.
        assertTrue(result.getDamageValue() < 20);

        player.experienceLevel = 10;
        // Taking the result is only possible with levels to pay, so the player gets 10 first.
        menu.clicked(menu.alStart + 3, 0, ContainerInput.PICKUP, player);
        assertEquals("Excalibur", menu.getCarried().getHoverName().getString());
        assertTrue(player.experienceLevel < 10);
        // Taking the result uses up both inputs.
        assertTrue(menu.getSlot(menu.alStart + 1).getItem().isEmpty() && menu.getSlot(menu.alStart + 2).getItem().isEmpty());
        // A cost label too wide for its strip is cut no shorter than StringUtils allows.
        assertEquals("...ive!", ((GuiBackpack) screen).abbreviate("Too Expensive!", 1, 14));
    }

    @Test
    void enchantingSectionOffersAndEnchantsByRow() {
        BackpackContainer menu = open(backpack(ModItems.ADDITION_ENCHANTING_TABLE.get(), null, null, null));
        // The enchanting table in alStart + 2 enables the section; the item to enchant goes in
        // alStart.
        menu.getSlot(menu.alStart + 2).set(new ItemStack(Items.ENCHANTING_TABLE));
        menu.getSlot(menu.alStart).set(new ItemStack(Items.GOLDEN_SWORD));
        SectionEnchantingTable.Data data = ((SectionEnchantingTable.ScreenData) menu.alContainerData.get(0)).getData();
        // Offers are computed as soon as the item is placed: the first row has a positive cost and
        // a clue.
        assertTrue(data.costs[0] > 0);
        assertTrue(data.enchantClue[0] >= 0);
        // instabuild is switched on only around the click and switched off in finally, since the
        // player is shared.
        player.getAbilities().instabuild = true;
        try {
            // The CLICK value 0 picks the first row.
            PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.CLICK, menu.alContainerData.get(0).getId(), 0));
        } finally {
            player.getAbilities().instabuild = false;
        }
        assertFalse(menu.getSlot(menu.alStart).getItem().getEnchantments().isEmpty());
    }

    @Test
    void brewingAdditionBrewsWithBlazeFuel() {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("test", "splash"));
        // The recipe manager persists between tests, so the test brewing recipe is added only
        // once.
        if (main.server.getRecipeManager().byKey(key).isEmpty()) {
            main.server.getRecipeManager().add(new RecipeHolder<>(key, new BrewingRecipe(Ingredient.of(Items.POTION), Ingredient.of(Items.GUNPOWDER), new ItemStackTemplate(Items.SPLASH_POTION, 1))));
        }
        BackpackContainer menu = open(backpack(ModItems.ADDITION_BREWING_STAND.get(), null, null, null));
        // Blaze powder as fuel in alStart + 7, gunpowder in alStart and alStart + 4, and two
        // potions in alStart + 1 and + 2.
        menu.getSlot(menu.alStart + 7).set(new ItemStack(Items.BLAZE_POWDER, 2));
        menu.getSlot(menu.alStart).set(new ItemStack(Items.GUNPOWDER));
        menu.getSlot(menu.alStart + 4).set(new ItemStack(Items.GUNPOWDER));
        menu.getSlot(menu.alStart + 1).set(new ItemStack(Items.POTION));
        menu.getSlot(menu.alStart + 2).set(new ItemStack(Items.POTION));
        // Ticks 401 times so one brewing cycle finishes.
        for (int i = 0; i <= 400; i++) {
            player.tick();
        }
        assertEquals(Items.SPLASH_POTION, menu.getSlot(menu.alStart + 1).getItem().getItem());
        assertEquals(Items.SPLASH_POTION, menu.getSlot(menu.alStart + 2).getItem().getItem());
        assertTrue(menu.getSlot(menu.alStart + 3).getItem().isEmpty());
        // One blaze powder of two was used.
        assertEquals(1, menu.getSlot(menu.alStart + 7).getItem().getCount());
        player.tick();
        // One more tick leaves gunpowder in alStart while alStart + 4 is now empty.
        assertEquals(Items.GUNPOWDER, menu.getSlot(menu.alStart).getItem().getItem());
        assertTrue(menu.getSlot(menu.alStart + 4).getItem().isEmpty());
    }

    @Test
    void furnacePocketSmeltsAndItsToolFeedsTheFuel() {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("test", "apple"));
        // The recipe manager persists between tests, so the test smelting recipe of 200 ticks is
        // added only once.
        if (main.server.getRecipeManager().byKey(key).isEmpty()) {
            main.server.getRecipeManager().add(new RecipeHolder<>(key, new SmeltingRecipe(Ingredient.of(Items.APPLE), new ItemStackTemplate(Items.GOLDEN_APPLE, 1), 0.5f, 200)));
        }
        BackpackContainer menu = open(backpack(null, null, ModItems.POCKET_FURNACE.get(), null));
        // The tool in plStart + 3 handles fuel, and it takes damage while doing so.
        menu.getSlot(menu.plStart + 3).set(new ItemStack(ModItems.TOOL_F_D.get()));
        menu.setCarried(new ItemStack(Items.APPLE, 2));
        // Two apples are placed into the input slot plStart by a left click.
        menu.clicked(menu.plStart, 0, ContainerInput.PICKUP, player);
        menu.getSlot(menu.plStart + 1).set(fuel(3));
        player.getInventory().setItem(20, fuel(1));
        player.tick();
        assertEquals(1, menu.getSlot(menu.plStart + 1).getItem().getCount());
        // One tick leaves 1 fuel in the fuel slot and 2 in inventory slot 20, which started at 3
        // and 1.
        assertEquals(2, player.getInventory().getItem(20).getCount());
        // 210 entity ticks is more than the recipe's 200 ticks, so one apple is smelted.
        for (int i = 0; i < 210; i++) {
            main.server.overworld().tickEntities();
        }
        assertEquals(Items.GOLDEN_APPLE, menu.getSlot(menu.plStart + 2).getItem().getItem());
        assertEquals(1, menu.getSlot(menu.plStart).getItem().getCount());
        // The tool shows damage after the smelting.
        assertTrue(menu.getSlot(menu.plStart + 3).getItem().getDamageValue() > 0);
    }

    /** Bricks that burn for 100 ticks each. */
    static ItemStack fuel(int count) {
        // Bricks burn only because of the fuel component set on the next line.
        ItemStack fuel = new ItemStack(Items.BRICK, count);
        fuel.set(DataComponents.COOKING_FUEL, 100);
        return fuel;
    }

    @Test
    void jetpackChargesAndTheJetKeyBoostsWithItsHud() throws Exception {
        // Loads and initializes the mixin class before the jetpack is used.
        Class.forName(PlayerEntityMixin.class.getName());
        BackpackContainer menu = open(backpack(ModItems.ADDITION_JETPACK.get(), null, null, null));
        // Gunpowder and a fire charge go in alStart + 2 and + 3, and the HUD item in alStart + 5.
        menu.getSlot(menu.alStart + 2).set(new ItemStack(Items.GUNPOWDER, 2));
        menu.getSlot(menu.alStart + 3).set(new ItemStack(Items.FIRE_CHARGE));
        menu.getSlot(menu.alStart + 5).set(new ItemStack(ModItems.HUD_B.get()));
        player.tick();
        // Clears the screen that open left, before the jet key is pressed.
        Minecraft.getInstance().gui.setScreen(null);
        press(ModEvents.JET);
        // Motion is zeroed so the upward speed checked after two ticks comes from the jet.
        player.setDeltaMovement(Vec3.ZERO);
        player.tick();
        player.tick();
        assertTrue(player.getEntityData().get(SectionJetpack.POWER_L) > 0);
        assertTrue(player.getDeltaMovement().y > 0);
        assertEquals(ModItems.HUD_B.get(), player.getEntityData().get(SectionJetpack.HUD_L).getItem());
        // A client tick with the key released, after which ten ticks bring the power back to 0.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        for (int i = 0; i < 10; i++) {
            player.tick();
        }
        assertEquals(0, player.getEntityData().get(SectionJetpack.POWER_L));
    }

    @Test
    void tabsMergeAndHotbarSwap() {
        // The top chamber carries a chute, the left addition holds two tabbed additions named One
        // and Two, and the left pocket carries a tripwire hook.
        ItemStack chamber = RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(new ItemStack(ModItems.CHAMBER_1.get()), new ItemStack(ModItems.CHUTE.get())));
        ItemStack additions = RecipeBuilder.of(RecipeBuilder.getAdditionWithTagBuilder(tagged(ModItems.ADDITION.get(), "One"), tagged(ModItems.ADDITION.get(), "Two")));
        ItemStack pocket = RecipeBuilder.of(RecipeBuilder.getPocketWithAdditionBuilder(new ItemStack(ModItems.POCKET.get()), new ItemStack(Items.TRIPWIRE_HOOK)));
        ItemStack backpack = RecipeBuilder.of(RecipeBuilder.getBackpackBuilder(RecipeBuilder.of(ItemBackpackBase.getBaseStack(0)), chamber, additions, ItemStack.EMPTY, pocket, ItemStack.EMPTY));
        player.getInventory().setItem(0, backpack);
        player.tick();
        BackpackContainer menu = open(backpack);
        assertEquals(1, menu.getState().getALTab());

        // The client player's menu mirrors the server menu; its state is changed and sent as the
        // client would.
        BackpackContainer clientMenu = (BackpackContainer) Minecraft.getInstance().player.containerMenu;
        clientMenu.getState().setALTab(2);
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.TAB, clientMenu.getState()));
        assertEquals(2, menu.getState().getALTab());
        // After the switch to tab 2, slot alStart + 18 is active and alStart is not, so the
        // visible slots follow the tab.
        assertTrue(menu.getSlot(menu.alStart + 18).isActive() && !menu.getSlot(menu.alStart).isActive());

        menu.getSlot(menu.tmStart).set(new ItemStack(Items.DIAMOND));
        player.getInventory().setItem(10, new ItemStack(Items.DIAMOND, 5));
        // MOVE with 1 merges the five diamonds from inventory slot 10 into the one already in the
        // top chamber: 1 + 5 = 6.
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.MOVE, 1));
        assertEquals(6, menu.getSlot(menu.tmStart).getItem().getCount());
        assertTrue(player.getInventory().getItem(10).isEmpty());

        player.getInventory().setItem(2, new ItemStack(Items.BREAD));
        // SWAP_L with 0 moves the bread from hotbar slot 2 into plStart + 2.
        PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.SWAP_L, 0));
        assertEquals(Items.BREAD, menu.getSlot(menu.plStart + 2).getItem().getItem());
        assertTrue(player.getInventory().getItem(2).isEmpty());
    }

    @Test
    void endChamberContentsLiveInThePlayersData() {
        // The top chamber is an end chamber, whose contents are kept in the player's data rather
        // than in the stack.
        ItemStack backpack = RecipeBuilder.of(RecipeBuilder.getBackpackBuilder(RecipeBuilder.of(ItemBackpackBase.getBaseStack(0)),
                new ItemStack(ModItems.CHAMBER_END_1.get()), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
        player.getInventory().setItem(0, backpack);
        player.tick();
        BackpackContainer menu = open(backpack);
        menu.getSlot(menu.tmStart).set(new ItemStack(Items.EMERALD, 7));
        player.closeContainer();
        // After closing, the emeralds show up in the player's persistent data and not in the
        // backpack's own tag.
        assertTrue(player.getPersistentData().toString().contains("minecraft:emerald"));
        assertFalse(Utils.getTag(backpack).toString().contains("minecraft:emerald"));
        // A second, separately built backpack with an end chamber shows the same seven emeralds,
        // since both read the player's data.
        ItemStack other = RecipeBuilder.of(RecipeBuilder.getBackpackBuilder(RecipeBuilder.of(ItemBackpackBase.getBaseStack(0)),
                new ItemStack(ModItems.CHAMBER_END_1.get()), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
        player.getInventory().setItem(0, other);
        player.tick();
        assertEquals(7, open(other).getSlot(menu.tmStart).getItem().getCount());
    }

    /** An addition carrying one named tab. */
    static ItemStack tagged(Item addition, String name) {
        // The inner tag builder names a tab shown with an apple; the outer builder adds it to the
        // given addition.
        return RecipeBuilder.of(RecipeBuilder.getAdditionWithTagBuilder(new ItemStack(addition), RecipeBuilder.of(RecipeBuilder.getTagBuilder(name, new ItemStack(Items.APPLE)))));
    }

    @Test
    void shiftClickFromTheFirstSlotKeepsWhatDoesNotFit() {
        ItemStack backpack = backpack();
        // Slots 1 to 35 hold full string stacks except slot 20, set next to 54 diamonds, so only
        // 10 diamonds fit.
        for (int i = 1; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STRING, 64));
        }
        player.getInventory().setItem(20, new ItemStack(Items.DIAMOND, 54));
        BackpackContainer menu = open(backpack);
        menu.getSlot(menu.tmStart).set(new ItemStack(Items.DIAMOND, 64));
        // Shift-clicking 64 diamonds moves 10 to fill slot 20 to 64 and leaves 54 in the chamber:
        // 64 - 10 = 54.
        menu.clicked(menu.tmStart, 0, ContainerInput.QUICK_MOVE, player);
        assertEquals(54, menu.getSlot(menu.tmStart).getItem().getCount());
        assertEquals(64, player.getInventory().getItem(20).getCount());
        // Nothing that did not fit was dropped into the world.
        assertEquals(List.of(player), main.server.overworld().getEntities());
    }

    @Test
    void closingTheEnchantingSectionHandsBackItemAndFuel() {
        BackpackContainer menu = open(backpack(ModItems.ADDITION_ENCHANTING_TABLE.get(), null, null, null));
        menu.getSlot(menu.alStart).set(new ItemStack(Items.GOLDEN_SWORD));
        menu.getSlot(menu.alStart + 1).set(new ItemStack(Items.EMERALD, 3));
        menu.getSlot(menu.alStart + 2).set(new ItemStack(Items.ENCHANTING_TABLE));
        // Closing hands back the sword and the emeralds but keeps the enchanting table in the
        // section.
        player.closeContainer();
        assertTrue(player.getInventory().contains(new ItemStack(Items.GOLDEN_SWORD)));
        assertTrue(player.getInventory().contains(new ItemStack(Items.EMERALD)));
        assertFalse(player.getInventory().contains(new ItemStack(Items.ENCHANTING_TABLE)));
    }

    /** Opens the backpack in the main hand and returns the screen the client shows. */
    static Screen openScreen() {
        // Builds the backpack into slot 0 and opens it; the client screen is read afterwards.
        open(backpack());
        return Minecraft.getInstance().gui.screen();
    }

    /** Opens the backpack and shift-clicks the stack into it from the player's inventory slot 10. */
    static BackpackContainer shiftClickIn(ItemStack backpack, ItemStack stack) {
        // Slot 10 is in the main inventory, not the hotbar, so it does not clash with the backpack
        // in slot 0.
        player.getInventory().setItem(10, stack);
        BackpackContainer menu = open(backpack);
        // QUICK_MOVE on the menu slot that shows inventory slot 10; the menu stays open and
        // callers close it when needed.
        menu.clicked(slotOf(menu, 10), 0, ContainerInput.QUICK_MOVE, player);
        return menu;
    }

    /** Holds the key down for one client tick, after the message throttle has passed. */
    static void press(KeyMapping key) throws InterruptedException {
        // Waits 310 ms before pressing.
        Thread.sleep(310);
        key.setDown(true);
        try {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        } finally {
            key.setDown(false);
        }
    }

    /** The menu slot that shows the player's inventory slot. */
    static int slotOf(BackpackContainer menu, int inventorySlot) {
        // Matches by container identity and container slot, and fails the test when the menu shows
        // no such slot; for example slotOf(menu, 10) gives the menu index of inventory slot 10.
        return menu.slots.stream().filter(s -> s.container == player.getInventory() && s.getContainerSlot() == inventorySlot).findFirst().orElseThrow().index;
    }

}
