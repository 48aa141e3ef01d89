/*
 * Boots the game with the mod loader class through Main.start, then drives each mod feature
 * through real items, recipes, entities and event-bus posts, and checks the results by asserting
 * on stacks, block states, effects, packets and messages. The static helpers at the top create the
 * shared fixtures: players, entities, a stone floor, crafting grids, block counts, entity ticking,
 * a client-side player and a mutable carried-stack slot. Tests share global state: clientPlayer
 * swaps Minecraft's single client player, tooltips flips a configuration flag and restores it in a
 * finally block, and sculkShrieker binds the hoes tag on the item registry.
 */
package org.valsatec.minecraft.adventurer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.vehicle.minecart.MinecartChest;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import mezz.jei.api.constants.RecipeTypes;
import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.adventurer.block.BlockHotSponge;
import org.valsatec.minecraft.adventurer.block.BlockNetherPortal;
import org.valsatec.minecraft.adventurer.client.MobInventoryMenu;
import org.valsatec.minecraft.adventurer.client.MobInventoryScreen;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.item.ItemBlazeArrow;
import org.valsatec.minecraft.adventurer.item.ItemFlask;
import org.valsatec.minecraft.adventurer.registry.ModBlocks;
import org.valsatec.minecraft.adventurer.registry.ModEffects;
import org.valsatec.minecraft.adventurer.registry.ModItems;
import org.valsatec.minecraft.adventurer.registry.ModPotions;
import org.valsatec.minecraft.adventurer.registry.ModTabs;
import org.valsatec.minecraft.adventurer.util.Utils;

/** Each job through the mod as the stand-in host starts it; each test works in its own part of the overworld. */
class ModLoaderTest {

    /**
     * Every other helper reaches the game through this call, so the helpers depend on Main.start
     * returning a game whose server and client level are ready to use.
     */
    static Main game() throws Exception {
        return Main.start(ModLoader.class.getName());
    }

    /**
     * player() calls this twice, once to build the player and once to add it, so both calls must
     * give the same overworld or the player would be added to a level it was not built for.
     */
    static ServerLevel level() throws Exception {
        return game().server.overworld();
    }

    /**
     * The position is set before addFreshEntity so the player joins the level at the requested
     * spot rather than being moved afterwards.
     */
    static ServerPlayer player(double x, double y, double z) throws Exception {
        ServerPlayer player = new ServerPlayer(level());
        player.setPos(x, y, z);
        level().addFreshEntity(player);
        return player;
    }

    /**
     * Adds the entity to its own level rather than the server overworld, so the same helper works
     * for entities built on the client level, as in effectsAndPotions and mobInventory; it returns
     * the argument with its own type for chaining.
     */
    static <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        entity.level().addFreshEntity(entity);
        return entity;
    }

    /**
     * Lays stone at y 63 over a square of side 2 * size + 1 centred on (x0, z0), so players and
     * mobs put at y 64 stand on it; size 30 covers 61 x 61 = 3721 blocks. Flag 3 is Minecraft's
     * notify-neighbours plus send-to-clients update.
     */
    static void floor(ServerLevel level, int x0, int z0, int size) {
        for (int x = x0 - size; x <= x0 + size; x++) {
            for (int z = z0 - size; z <= z0 + size; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
    }

    /**
     * Looks the recipe up by its mod-namespaced key; orElseThrow fails the test if it is not
     * registered, and the cast throws if the registered recipe is not a CustomRecipe.
     */
    static CustomRecipe recipe(String name) throws Exception {
        RecipeHolder<?> holder = game().server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, Utils.modResource(name))).orElseThrow();
        return (CustomRecipe) holder.value();
    }

    /**
     * Builds a one-row grid whose width equals the number of stacks, so three stacks give a 3 x 1
     * input; ItemStack.EMPTY keeps its place as a gap, while a null stack would make List.of
     * throw.
     */
    static CraftingInput grid(ItemStack... stacks) {
        return CraftingInput.of(stacks.length, 1, List.of(stacks));
    }

    /**
     * A mod potion that already carries a grey colour and a structure id, which is the ink the map
     * recipes expect; see mapRecipesNeedTheRightInk for what happens without the structure.
     */
    static ItemStack luckInk(String structure) {
        ItemStack ink = new ItemStack(ModItems.POTION.value());
        ItemBase.setInkColor(ink, 0x808080);
        ItemBase.setInkStructure(ink, structure);
        return ink;
    }

    /**
     * Counts positions on the single layer y whose state equals the given one exactly, across a (2
     * * size + 1) square; size 3 checks 49 positions. Exact equality means a block of the same
     * kind with any different property value is not counted.
     */
    static int count(ServerLevel level, BlockState state, int x0, int y, int z0, int size) {
        int n = 0;
        for (int x = x0 - size; x <= x0 + size; x++) {
            for (int z = z0 - size; z <= z0 + size; z++) {
                n += level.getBlockState(new BlockPos(x, y, z)).equals(state) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Calls tickEntities once per tick and nothing else; a count of zero or less does no work.
     */
    static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tickEntities();
        }
    }

    /**
     * Replaces the one global client player on every call, so whichever test called it last owns
     * Minecraft.getInstance().player; the packet listener gets the given server player through the
     * supplier.
     */
    static LocalPlayer clientPlayer(ServerPlayer server) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = new LocalPlayer(minecraft.level, new ClientPacketListener(() -> server));
        return minecraft.player;
    }

    /**
     * The one-element array is a mutable cell the anonymous class can write to, so code under test
     * can swap the held stack through set, which accepts every value and returns true.
     */
    static SlotAccess carried(ItemStack stack) {
        ItemStack[] held = {stack};
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return held[0];
            }

            @Override
            public boolean set(ItemStack value) {
                held[0] = value;
                return true;
            }
        };
    }

    @Test
    void ink() throws Exception {
        ServerLevel level = level();
        CustomRecipe recipe = recipe("potion");
        // One plain water potion and two dyes: the smallest grid the ink recipe accepts with more
        // than one colour to mix.
        CraftingInput input = grid(new ItemStack(Items.POTION), new ItemStack(Items.DYE.pick(DyeColor.RED)), new ItemStack(Items.DYE.pick(DyeColor.BLUE)));
        assertTrue(recipe.matches(input, level));
        ItemStack ink = recipe.assemble(input);
        assertSame(ModItems.POTION.value(), ink.getItem());
        // red 0xB02E26 and blue 0x3C44AA average to (118, 57, 104)
        assertEquals((118 << 16) + (57 << 8) + 104, ItemBase.getInkColor(ink));

        // The player is only needed as the holder for inventoryTick and as the drinker below.
        ServerPlayer player = player(1000, 64, 0);
        List<String> structures = ItemBase.getStructures(level);
        boolean luck = false;
        // Twenty fresh inks are ticked; each must end either with colour 0 or naming a structure
        // from the level's list, and at least one must name a structure, so a single stack may
        // legitimately end either way.
        for (int i = 0; i < 20; i++) {
            ItemStack carried = recipe.assemble(input);
            // The null argument is the slot parameter; the call runs with the stack not sitting in
            // any inventory slot.
            carried.getItem().inventoryTick(carried, level, player, null);
            String structure = ItemBase.getInkStructure(carried);
            assertTrue(ItemBase.getInkColor(carried) == 0 || structures.contains(structure));
            luck |= structures.contains(structure);
        }
        assertTrue(luck);

        // The same tick, this time with the stack placed in inventory slot 5, must end with the
        // player's connection sending a set-slot packet for slot 5 carrying this stack, so the
        // client sees the changed ink.
        ItemStack held = recipe.assemble(input);
        player.getInventory().setItem(5, held);
        held.getItem().inventoryTick(held, level, player, null);
        assertEquals(new ClientboundContainerSetSlotPacket(-2, 0, 5, held), player.connection.sent.get(player.connection.sent.size() - 1));

        // Drinking ink gives hunger and hands back a glass bottle.
        ItemStack left = ink.getItem().finishUsingItem(ink, level, player);
        assertTrue(player.hasEffect(MobEffects.HUNGER));
        assertSame(Items.GLASS_BOTTLE, left.getItem());
    }

    @Test
    void treasureMap() throws Exception {
        ServerLevel level = level();
        CustomRecipe recipe = recipe("map");
        // Luck ink naming the desert pyramid, a feather and an empty map, in that order.
        CraftingInput input = grid(luckInk("minecraft:desert_pyramid"), new ItemStack(Items.FEATHER), new ItemStack(Items.MAP));
        assertTrue(recipe.matches(input, level));
        ItemStack map = recipe.assemble(input);
        assertEquals("minecraft:desert_pyramid", ItemBase.getMapStructure(map));
        assertEquals(0x808080, ItemBase.getMapColor(map));
        // The ink leaves its glass bottle in slot 0 and the feather is returned in slot 1, so only
        // the map is used up.
        List<ItemStack> remaining = recipe.getRemainingItems(input);
        assertSame(Items.GLASS_BOTTLE, remaining.get(0).getItem());
        assertSame(Items.FEATHER, remaining.get(1).getItem());

        // The pyramid is placed at (2300, 500) while the player stands at (2000, 0), about
        // sqrt(300² + 500²) ≈ 583 blocks away, so the map's search must reach at least that far.
        Holder<Structure> pyramid = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .get(ResourceKey.create(Registries.STRUCTURE, Identifier.parse("minecraft:desert_pyramid"))).orElseThrow();
        level.getChunkSource().getGenerator().placeStructure(pyramid, new BlockPos(2300, 64, 500));
        ServerPlayer player = player(2000, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, map);
        InteractionResult result = map.getItem().use(level, player, InteractionHand.MAIN_HAND);
        // use must succeed and turn the held stack into a filled map with a target marker keyed
        // "+" at the structure's x and z, drawn at map scale 2.
        ItemStack filled = assertInstanceOf(InteractionResult.Success.class, result).heldItemTransformedTo();
        assertSame(Items.FILLED_MAP, filled.getItem());
        MapDecorations.Entry mark = filled.get(DataComponents.MAP_DECORATIONS).decorations().get("+");
        assertEquals(2300, mark.x());
        assertEquals(500, mark.z());
        assertSame(MapDecorationTypes.TARGET_X, mark.type());
        assertEquals(2, MapItem.getSavedData(filled, level).scale);

        // No igloo was placed, so the search fails: use returns FAIL, the overlay shows the
        // not-found message, and the map stack keeps its count of 1.
        ItemStack igloo = recipe.assemble(grid(luckInk("minecraft:igloo"), new ItemStack(Items.FEATHER), new ItemStack(Items.MAP)));
        player.setItemInHand(InteractionHand.MAIN_HAND, igloo);
        assertSame(InteractionResult.FAIL, igloo.getItem().use(level, player, InteractionHand.MAIN_HAND));
        assertEquals("corail_adventurer.message.not_found", ((MutableComponent) player.getOverlayMessage()).getKey());
        assertEquals(1, igloo.getCount());
    }

    @Test
    void lootMarkerMap() throws Exception {
        ServerLevel level = level();
        ServerPlayer player = player(3000, 64, 0);
        ItemStack ink = new ItemStack(ModItems.POTION.value());
        // Penetration ink instead of luck ink; the crafted map must then have colour 0.
        ItemBase.setInkToBePenetration(ink);
        CustomRecipe recipe = recipe("filled_map");
        // A filled map at scale 0 centred near (3000, 0); the recipe only needs the ink and this
        // map.
        CraftingInput input = grid(ink, MapItem.create(level, 3000, 0, (byte) 0, true, true));
        assertTrue(recipe.matches(input, level));
        ItemStack map = recipe.assemble(input);
        assertEquals(0, ItemBase.getMapColor(map));

        MapItemSavedData data = MapItem.getSavedData(map, level);
        // Chest at block offset (+10, +20) from the map centre and a chest minecart at (−30, +5);
        // at scale 0 the expected marker coordinates are twice the offset, so (20, 40) and (−60,
        // 10).
        level.setBlock(new BlockPos(data.centerX + 10, 64, data.centerZ + 20), Blocks.CHEST.defaultBlockState(), 3);
        spawn(new MinecartChest(EntityType.CHEST_MINECART, level), data.centerX - 30, 64, data.centerZ + 5);
        // Markers are added on the crafted event rather than in assemble, so the event is posted
        // by hand with the crafted map.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, map, new SimpleContainer(2)));
        // The block chest gets a RED_X marker and the minecart gets a PLAYER_OFF_LIMITS marker,
        // each at the doubled offset.
        assertTrue(data.getDecorations().stream().anyMatch(d -> d.type() == MapDecorationTypes.RED_X && d.x() == 20 && d.y() == 40));
        assertTrue(data.getDecorations().stream().anyMatch(d -> d.type() == MapDecorationTypes.PLAYER_OFF_LIMITS && d.x() == -60 && d.y() == 10));
    }

    @Test
    void flask() throws Exception {
        ServerLevel level = level();
        ServerPlayer player = player(4000.5, 64, 0.5);
        // Pitch 90 makes the player look straight down at the water placed one block below the
        // feet.
        player.setXRot(90);
        level.setBlock(new BlockPos(4000, 63, 0), Blocks.WATER.defaultBlockState(), 3);
        ItemStack flask = new ItemStack(ModItems.FLASK.value());
        player.setItemInHand(InteractionHand.MAIN_HAND, flask);
        // Using the empty flask over water must fill it to 9 doses, the default capacity also
        // checked in creativeTabAndConfig.
        assertSame(InteractionResult.SUCCESS_SERVER, flask.getItem().use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(9, ItemFlask.getVolume(flask));

        Slot slot = new Slot(new SimpleContainer(1), 0, 0, 0);
        slot.set(new ItemStack(ModItems.FLASK.value()));
        // Ten charm potions are right-clicked onto one empty flask in a slot: the first nine are
        // taken, leaving a glass bottle in hand, and the tenth is refused, leaving the potion in
        // hand, since the flask is then at 9.
        for (int dose = 1; dose <= 10; dose++) {
            ItemStack potion = new ItemStack(Items.POTION);
            potion.set(DataComponents.POTION_CONTENTS, new PotionContents(ModPotions.CHARM));
            SlotAccess hand = carried(potion);
            boolean taken = slot.getItem().getItem().overrideOtherStackedOnMe(slot.getItem(), potion, slot, ClickAction.SECONDARY, player, hand);
            assertEquals(dose <= 9, taken);
            assertSame(taken ? Items.GLASS_BOTTLE : Items.POTION, hand.get().getItem());
        }
        assertEquals(9, ItemFlask.getVolume(slot.getItem()));

        // Right-clicking a glass bottle onto the full flask draws one dose out, turning the bottle
        // into a charm potion and dropping the flask from 9 to 8.
        SlotAccess bottle = carried(new ItemStack(Items.GLASS_BOTTLE));
        assertTrue(slot.getItem().getItem().overrideOtherStackedOnMe(slot.getItem(), bottle.get(), slot, ClickAction.SECONDARY, player, bottle));
        assertSame(ModPotions.CHARM.value(), bottle.get().get(DataComponents.POTION_CONTENTS).potion().orElseThrow().value());
        assertEquals(8, ItemFlask.getVolume(slot.getItem()));

        ItemStack full = slot.getItem();
        // Use duration comes from the flaskUseDuration setting, default 32; drinking gives the
        // charm effect and takes one dose, 8 to 7.
        assertEquals(32, full.getItem().getUseDuration(full, player));
        full.getItem().finishUsingItem(full, level, player);
        assertTrue(player.hasEffect(ModEffects.CHARM));
        assertEquals(7, ItemFlask.getVolume(full));
        // The fullness property for 7 doses is expected to be 7 / 10f, that is 0.7.
        assertEquals(7 / 10f, new ModLoader.ItemFullness().get(full, null, player, 0));
    }

    @Test
    void batTongue() throws Exception {
        ServerPlayer player = player(5000, 64, 0);
        player.getFoodData().setFoodLevel(10);
        // Bat tongues are eaten one at a time, up to 40, until blind sight appears; each must be
        // fully consumed, so the effect is expected to come on only some of the time.
        for (int i = 0; i < 40 && !player.hasEffect(ModEffects.BLIND_SIGHT); i++) {
            ItemStack tongue = new ItemStack(ModItems.BAT_TONGUE.value());
            tongue.getItem().finishUsingItem(tongue, level(), player);
            assertEquals(0, tongue.getCount());
        }
        // Blind sight lasts 1200 ticks, and the food level, set to 10 first, must rise.
        assertEquals(1200, player.getEffect(ModEffects.BLIND_SIGHT).getDuration());
        assertTrue(player.getFoodData().getFoodLevel() > 10);
    }

    @Test
    void blazeBottle() throws Exception {
        ServerLevel level = level();
        // The 61 x 61 floor gives the thrown bottle and the fire it spreads something to land on.
        floor(level, 6000, 0, 30);
        ServerPlayer player = player(6000.5, 64, 0.5);
        player.setXRot(90);
        ItemStack bottles = new ItemStack(ModItems.BLAZE_BOTTLE.value(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, bottles);
        // Throwing one bottle of a stack of two leaves one, which the dispenser step reuses.
        bottles.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, bottles.getCount());
        tick(level, 10);
        // After ten entity ticks exactly 7 of the 49 positions at y 64 within three blocks of the
        // player must be burning.
        assertEquals(7, count(level, Blocks.FIRE.defaultBlockState(), 6000, 64, 0, 3));

        Villager target = spawn(new Villager(EntityType.VILLAGER, level), 6020.5, 64, 0.5);
        // A dispenser four blocks above the villager, facing down, so the dispensed bottle falls
        // onto it.
        BlockSource dispenser = new BlockSource(level, new BlockPos(6020, 68, 0), Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.DOWN));
        // The dispense behaviour registered for the blaze bottle takes the last bottle, leaving
        // the stack at 0.
        DispenserBlock.DISPENSER_REGISTRY.get(ModItems.BLAZE_BOTTLE.value()).dispense(dispenser, bottles);
        assertEquals(0, bottles.getCount());
        tick(level, 3);
        // Within three ticks the villager must carry more than 250 fire ticks and some fire must
        // exist near it.
        assertTrue(target.getRemainingFireTicks() > 250);
        assertTrue(count(level, Blocks.FIRE.defaultBlockState(), 6020, 64, 0, 3) > 0);
    }

    @Test
    void blazeArrow() throws Exception {
        ServerLevel level = level();
        floor(level, 7000, 0, 10);
        ServerPlayer player = player(7000.5, 64, 0.5);
        ItemBlazeArrow item = (ItemBlazeArrow) ModItems.BLAZE_ARROW.value();
        // The arrow is placed two blocks above the floor and shot straight down at speed 1 with no
        // spread, so it lands on the stone at (7003, 63).
        AbstractArrow arrow = item.createArrow(level, new ItemStack(item), player, null);
        arrow.setPos(7003.5, 66, 0.5);
        arrow.shoot(0, -1, 0, 1.0F, 0);
        level.addFreshEntity(arrow);
        tick(level, 5);
        assertTrue(arrow.isInGround());
        // Fire must appear in the block above the stone where the arrow stuck.
        assertEquals(Blocks.FIRE.defaultBlockState(), level.getBlockState(new BlockPos(7003, 64, 0)));
        // Picking up the stuck arrow removes it and gives a plain arrow, not a blaze arrow.
        arrow.playerTouch(player);
        assertTrue(arrow.isRemoved());
        assertTrue(player.getInventory().contains(new ItemStack(Items.ARROW)));

        Villager target = spawn(new Villager(EntityType.VILLAGER, level), 7006.5, 64, 0.5);
        AbstractArrow hit = item.createArrow(level, new ItemStack(item), player, null);
        // The second arrow is dropped onto the villager, which must lose health from its starting
        // 20 and still leave fire on the floor below it.
        hit.setPos(7006.5, 67, 0.5);
        hit.shoot(0, -1, 0, 1.0F, 0);
        level.addFreshEntity(hit);
        tick(level, 3);
        assertTrue(target.getHealth() < 20);
        assertEquals(Blocks.FIRE.defaultBlockState(), level.getBlockState(new BlockPos(7006, 64, 0)));
    }

    @Test
    void hourglass() throws Exception {
        ServerLevel level = level();
        ServerPlayer player = player(8000, 64, 0);
        ItemStack hourglass = new ItemStack(ModItems.HOURGLASS.value());
        player.setItemInHand(InteractionHand.MAIN_HAND, hourglass);
        // Using the hourglass returns CONSUME, gives 600 ticks of DOOMSDAY and puts a 600-tick
        // cooldown under the mod's "hourglass" id.
        assertSame(InteractionResult.CONSUME, hourglass.getItem().use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(600, player.getEffect(ModEffects.DOOMSDAY).getDuration());
        assertEquals(600, player.getCooldowns().getRemaining(Utils.modResource("hourglass")));

        // One villager 10 blocks away and one 100 blocks away: over three ticks the near one must
        // not tick while the far one ticks all three times.
        Villager near = spawn(new Villager(EntityType.VILLAGER, level), 8010, 64, 0);
        Villager far = spawn(new Villager(EntityType.VILLAGER, level), 8100, 64, 0);
        tick(level, 3);
        assertEquals(0, near.tickCount);
        assertEquals(3, far.tickCount);
        // With the hourglass user gone, the near villager ticks again.
        player.discard();
        tick(level, 1);
        assertEquals(1, near.tickCount);
        // A new player given DOOMSDAY directly for 4 ticks is expected not to freeze the near
        // villager, which goes from 1 to 3 over two ticks.
        ServerPlayer slowed = player(8000, 64, 0);
        slowed.addEffect(new MobEffectInstance(ModEffects.DOOMSDAY, 4));
        tick(level, 2);
        assertEquals(3, near.tickCount);
    }

    @Test
    void hotSponge() throws Exception {
        ServerLevel level = level();
        // Lava fills x 9001 to 9005 and z 0 to 1, ten blocks next to where the sponge goes.
        for (int x = 1; x <= 5; x++) {
            for (int z = 0; z <= 1; z++) {
                level.setBlock(new BlockPos(9000 + x, 64, z), Blocks.LAVA.defaultBlockState(), 3);
            }
        }
        // Placing the hot sponge absorbs 8 of the 10 lava blocks, sets ABSORBED to 8 and emits
        // light level 15.
        level.setBlock(new BlockPos(9000, 64, 0), ModBlocks.HOT_SPONGE.value().defaultBlockState(), 3);
        BlockState sponge = level.getBlockState(new BlockPos(9000, 64, 0));
        assertEquals(8, sponge.getValue(BlockHotSponge.ABSORBED));
        assertEquals(15, sponge.getLightEmission());
        // The 7 x 7 square around (9003, 0) covers every lava block placed, so 10 − 8 = 2 must
        // remain.
        assertEquals(2, count(level, Blocks.LAVA.defaultBlockState(), 9003, 64, 0, 3));

        // A dry sponge item stacks to 16 and leaves nothing when crafted; a wet one with ABSORBED
        // 3 stacks to 1 and leaves a sponge with ABSORBED 2, one level drier.
        ItemStack dry = new ItemStack(ModItems.HOT_SPONGE.value());
        assertEquals(16, dry.getMaxStackSize());
        assertNull(dry.getCraftingRemainder());
        ItemStack wet = new ItemStack(ModItems.HOT_SPONGE.value());
        wet.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(BlockHotSponge.ABSORBED, 3));
        assertEquals(1, wet.getMaxStackSize());
        assertEquals(2, wet.getCraftingRemainder().create().get(DataComponents.BLOCK_STATE).get(BlockHotSponge.ABSORBED));
    }

    @Test
    void effectsAndPotions() throws Exception {
        ServerLevel level = level();
        // Exactly ten potions are registered under the mod's namespace.
        assertEquals(10, BuiltInRegistries.POTION.keySet().stream().filter(id -> id.getNamespace().equals(ModLoader.MOD_ID)).count());

        ServerPlayer server = player(10000, 64, 0);
        // Blind sight is tested on the client side, so the effect goes on the client player and
        // the villager is spawned on the client level.
        LocalPlayer player = clientPlayer(server);
        player.addEffect(new MobEffectInstance(ModEffects.BLIND_SIGHT, 100));
        ClientLevel client = Minecraft.getInstance().level;
        Villager heard = spawn(new Villager(EntityType.VILLAGER, client), 10005, 64, 5);
        // A villager sound played from just beside the villager must make it glow for a player
        // with blind sight.
        NeoForge.EVENT_BUS.post(new PlaySoundEvent("entity.villager.ambient", new SoundInstance() {
            @Override
            public double getX() {
                return 10005.5;
            }

            @Override
            public double getY() {
                return 64.5;
            }

            @Override
            public double getZ() {
                return 5;
            }
        }));
        assertTrue(heard.isCurrentlyGlowing());

        // The floor gives the teleport somewhere to land at y 64.
        floor(level, 10000, 100, 40);
        Villager jumper = spawn(new Villager(EntityType.VILLAGER, level), 10000.5, 64, 100.5);
        // An instant teleport must move the villager at least 13 and less than 31 blocks
        // horizontally and keep it at y 64.
        ModEffects.TELEPORT.value().applyInstantaneousEffect(level, null, null, jumper, 0, 1.0);
        double distance = jumper.position().subtract(10000.5, 0, 100.5).horizontalDistance();
        assertTrue(distance >= 13 && distance < 31, "teleported " + distance);
        assertEquals(64, jumper.getY());
        Villager carrier = spawn(new Villager(EntityType.VILLAGER, level), 10010.5, 64, 110.5);
        Villager passenger = spawn(new Villager(EntityType.VILLAGER, level), 10010.5, 64, 110.5);
        passenger.startRiding(carrier);
        // Teleporting a passenger must first take it off its vehicle, then move it at least 13
        // blocks from the carrier.
        ModEffects.TELEPORT.value().applyInstantaneousEffect(level, null, null, passenger, 0, 1.0);
        assertNull(passenger.getVehicle());
        assertTrue(passenger.position().subtract(carrier.getX(), 0, carrier.getZ()).horizontalDistance() >= 13);

        Witch witch = spawn(new Witch(EntityType.WITCH, level), 10000, 64, 200);
        // The target goal is added and started so setTarget passes through the witch's usual
        // targeting path.
        witch.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(witch, Player.class, true));
        witch.targetSelector.getAvailableGoals().forEach(WrappedGoal::start);
        witch.setTarget(server);
        assertSame(server, witch.getTarget());
        witch.setTarget(null);
        // Once the witch is charmed, setting the player as its target must leave the target null.
        witch.addEffect(new MobEffectInstance(ModEffects.CHARM, 100));
        witch.setTarget(server);
        assertNull(witch.getTarget());

        Player rider = new Player(level);
        Villager mount = spawn(new Villager(EntityType.VILLAGER, level), 10000, 64, 300);
        // Charm with amplifier 1 on a villager lets a player who interacts with it mount it.
        mount.addEffect(new MobEffectInstance(ModEffects.CHARM, 100, 1));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(rider, InteractionHand.MAIN_HAND, mount));
        assertSame(mount, rider.getVehicle());
    }

    @Test
    void mobInventory() throws Exception {
        ServerLevel level = level();
        ServerPlayer player = player(11000, 64, -2);
        // Crouching is the stance under which interacting with the mob opens its inventory in this
        // test.
        player.setPose(Pose.CROUCHING);
        ZombieVillager mob = spawn(new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level), 11000, 64, 0);
        mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        // The mob is also added to the client level so the client screen can find it.
        Minecraft.getInstance().level.addFreshEntity(mob);
        clientPlayer(player);
        // The interaction is cancelled, a MobInventoryMenu for this mob is opened on the server,
        // and the client shows a MobInventoryScreen.
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, mob));
        assertTrue(event.isCanceled());
        MobInventoryMenu menu = assertInstanceOf(MobInventoryMenu.class, player.containerMenu);
        assertSame(mob, menu.getMob());
        assertInstanceOf(MobInventoryScreen.class, Minecraft.getInstance().gui.screen());
        assertTrue(menu.stillValid(player));

        Slot helmet = menu.slots.get(0);
        // Asks up to 200 times whether the helmet may be taken; while allowed the helmet must
        // still be there, and within those 200 asks a refusal must come.
        for (int i = 0; i < 200 && helmet.mayPickup(player); i++) {
            assertSame(Items.IRON_HELMET, helmet.getItem().getItem());
        }
        // After the refusal the menu is no longer valid, the mob targets the player and the player
        // has taken damage.
        assertFalse(helmet.mayPickup(player));
        assertFalse(menu.stillValid(player));
        assertSame(player, mob.getTarget());
        assertTrue(player.getHealth() < 20);
    }

    @Test
    void netherPortals() throws Exception {
        ServerLevel level = level();
        int x = 12000;
        // Builds two obsidian frames 4 wide and 5 tall that share the column at (12000, z 0): one
        // in the x direction, one in the z direction. Edge positions are y 63 or 67 or d −1 or 2,
        // leaving an inner opening of d 0 to 1 and y 64 to 66 in each.
        for (int y = 63; y <= 67; y++) {
            for (int d = -1; d <= 2; d++) {
                boolean edge = y == 63 || y == 67 || d == -1 || d == 2;
                if (edge) {
                    level.setBlock(new BlockPos(x + d, y, 0), Blocks.OBSIDIAN.defaultBlockState(), 3);
                    level.setBlock(new BlockPos(x, y, d), Blocks.OBSIDIAN.defaultBlockState(), 3);
                }
            }
        }
        // Fire is lit in the shared column, inside both openings at once.
        BlockPos fire = new BlockPos(x, 64, 0);
        level.setBlock(fire, Blocks.FIRE.defaultBlockState(), 3);
        BlockEvent.PortalSpawnEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(level, fire, Blocks.FIRE.defaultBlockState(), null));
        // The mod cancels the normal portal spawn, puts its own portal block with axis Y at the
        // crossing column and fills the rest of both openings with vanilla nether portal blocks.
        assertTrue(event.isCanceled());
        BlockState crossing = level.getBlockState(new BlockPos(x, 65, 0));
        assertSame(ModBlocks.NP.value(), crossing.getBlock());
        assertEquals(Direction.Axis.Y, crossing.getValue(BlockNetherPortal.AXIS));
        assertTrue(level.getBlockState(new BlockPos(x + 1, 66, 0)).is(Blocks.NETHER_PORTAL));
        assertTrue(level.getBlockState(new BlockPos(x, 66, 1)).is(Blocks.NETHER_PORTAL));
    }

    @Test
    void curedZombieVillagerKeepsArmour() throws Exception {
        ServerLevel level = level();
        ZombieVillager zombie = spawn(new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level), 13000, 64, 0);
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        // Before conversion the zombie villager's helmet is taken off.
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Pre(zombie));
        assertTrue(zombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        Villager villager = spawn(new Villager(EntityType.VILLAGER, level), 13000, 64, 0);
        // After conversion into a villager the helmet is given back to the new entity.
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Post(zombie, villager));
        assertSame(Items.IRON_HELMET, villager.getItemBySlot(EquipmentSlot.HEAD).getItem());
        ZombieVillager drowning = spawn(new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level), 13010, 64, 0);
        drowning.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        // The same keep-the-helmet rule must hold when a zombie villager converts into a plain
        // zombie.
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Pre(drowning));
        Zombie drowned = spawn(new Zombie(EntityType.ZOMBIE, level), 13010, 64, 0);
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Post(drowning, drowned));
        assertSame(Items.IRON_HELMET, drowned.getItemBySlot(EquipmentSlot.HEAD).getItem());
    }

    @Test
    void sculkShrieker() throws Exception {
        ServerLevel level = level();
        ((MappedRegistry<net.minecraft.world.item.Item>) BuiltInRegistries.ITEM).bindTag(ItemTags.HOES, BuiltInRegistries.ITEM.getKey(Items.DIAMOND_HOE));
        BlockPos pos = new BlockPos(14000, 64, 0);
        level.setBlock(pos, Blocks.SCULK_SHRIEKER.defaultBlockState().setValue(SculkShriekerBlock.CAN_SUMMON, true), 3);
        ServerPlayer player = player(14000, 64, -2);
        BlockHitResult hit = new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_HOE));
        // A hoe on a shrieker that can summon returns SUCCESS, turns summoning off and drops an
        // echo shard within ten blocks.
        UseItemOnBlockEvent hoe = NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(new UseOnContext(level, player, InteractionHand.MAIN_HAND, player.getMainHandItem(), hit)));
        assertSame(InteractionResult.SUCCESS, hoe.getCancellationResult());
        assertFalse(level.getBlockState(pos).getValue(SculkShriekerBlock.CAN_SUMMON));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(13990, 60, -10, 14010, 70, 10)).stream().anyMatch(e -> e.getItem().is(Items.ECHO_SHARD)));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ECHO_SHARD));
        // An echo shard on the same shrieker returns CONSUME, turns summoning back on and uses up
        // the single shard in hand.
        UseItemOnBlockEvent shard = NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(new UseOnContext(level, player, InteractionHand.MAIN_HAND, player.getMainHandItem(), hit)));
        assertSame(InteractionResult.CONSUME, shard.getCancellationResult());
        assertTrue(level.getBlockState(pos).getValue(SculkShriekerBlock.CAN_SUMMON));
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void villagers() throws Exception {
        game();
        // The villagerOffers setting defaults to 4.
        assertEquals(4, Configuration.getInstance().common.villagerOffers.getAsInt());
        // The mixin config must list each of the four mixins by quoted name and each class must
        // load; a missing resource gives a null stream, so the test fails on readAllBytes.
        try (InputStream in = ModLoader.class.getResourceAsStream("/corail_adventurer.mixins.json")) {
            String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String mixin : List.of("AbstractVillagerMixin", "EventHooksMixin", "ItemActivateMixin", "MerchantResultSlotMixin")) {
                assertTrue(config.contains("\"" + mixin + "\""), mixin);
                assertNotNull(Class.forName("org.valsatec.minecraft.adventurer.mixin." + mixin));
            }
        }
        // The mods.toml must reference the mixin config, or the mixins would not be applied.
        try (InputStream in = ModLoader.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("corail_adventurer.mixins.json"));
        }
    }

    @Test
    void structureListSync() throws Exception {
        ServerLevel level = level();
        // getNow(null) returns null if the client list has not arrived yet, which then fails the
        // equality check.
        List<String> received = ItemBase.getClientStructures().getNow(null);
        assertEquals(ItemBase.collectStructures(level), received);
        assertTrue(received.contains("minecraft:desert_pyramid"));
        // Nether fossil is excluded, matching the default structuresFilter checked in
        // creativeTabAndConfig.
        assertFalse(received.contains("minecraft:nether_fossil"));
        assertEquals(received, ItemBase.getStructures(Minecraft.getInstance().level));
        // A listener for OnDatapackSyncEvent must be on the bus, found by its described name
        // starting with the event's class name.
        assertTrue(NeoForge.EVENT_BUS.describe().stream().anyMatch(l -> l.startsWith(OnDatapackSyncEvent.class.getSimpleName())));
        // A /reload syncs every player: the event has no single player.
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(game().server.getPlayerList(), null));
    }

    @Test
    void tooltips() throws Exception {
        game();
        ClientLevel client = Minecraft.getInstance().level;
        ItemStack map = new ItemStack(Items.FILLED_MAP);
        // A fresh map at (0, 0) and scale 0 registered on the client level, carrying a structure
        // id and a target at (17000, 2000).
        MapId id = client.getFreeMapId();
        client.setMapData(id, MapItemSavedData.createFresh(0, 0, (byte) 0, client.dimension()));
        map.set(DataComponents.MAP_ID, id);
        ItemBase.setMapStructure(map, "minecraft:desert_pyramid");
        MapItemSavedData.addTargetDecoration(map, new BlockPos(17000, 64, 2000), "+", MapDecorationTypes.TARGET_X);

        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>(List.of(Either.left(Component.literal("Map"))));
        // Gathering tooltip components for the map must add exactly one element after the existing
        // text line.
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(map, elements));
        assertEquals(2, elements.size());

        LocalPlayer player = clientPlayer(player(17000, 64, 0));
        player.setPos(17000, 64, 0);
        List<Component> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(map, player, lines, TooltipFlag.Default.NORMAL, null));
        // The tooltip names the structure and gives its distance: the player is at (17000, 0) and
        // the target at (17000, 2000), 2000 blocks, shown as 2.0, so the argument counts thousands
        // of blocks.
        assertEquals("Desert Pyramid", lines.get(0).getString());
        MutableComponent distance = (MutableComponent) lines.get(1);
        assertEquals("corail_adventurer.item.tooltip.distance", distance.getKey());
        assertEquals(2.0f, distance.getArgs()[0]);

        List<Component> compass = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(Items.COMPASS), player, compass, TooltipFlag.Default.NORMAL, null));
        // The compass hint uses the same thousand-block unit and is expected to read 17.0 for this
        // player.
        assertEquals(17.0f, ((MutableComponent) compass.get(0)).getArgs()[0]);

        // The setting is global, so it is switched back on in finally to keep other tests seeing
        // the default.
        Configuration.getInstance().common.allowDistanceToTargetHintInTooltip.set(false);
        try {
            List<Component> plain = new ArrayList<>();
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(map, player, plain, TooltipFlag.Default.NORMAL, null));
            // With the hint off only the structure name line remains.
            assertEquals(1, plain.size());
        } finally {
            Configuration.getInstance().common.allowDistanceToTargetHintInTooltip.set(true);
        }
    }

    @Test
    void autoFishing() throws Exception {
        // Auto fishing is client-driven, so the rod, the crouch and the sounds all go through the
        // client player.
        LocalPlayer player = clientPlayer(player(18000, 64, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FISHING_ROD));
        player.setPose(Pose.CROUCHING);
        // Casting while crouching with a rod turns auto fishing on and shows the fishing_on
        // message.
        NeoForge.EVENT_BUS.post(new PlaySoundEvent("entity.fishing_bobber.throw", new SoundInstance() {
        }));
        assertEquals("corail_adventurer.message.fishing_on", ((MutableComponent) player.getOverlayMessage()).getKey());
        // A bobber splash sends exactly one packet, the reel-in.
        NeoForge.EVENT_BUS.post(new PlaySoundEvent("entity.fishing_bobber.splash", new SoundInstance() {
        }));
        assertEquals(1, player.connection.sent().size());
        ClientLevel client = Minecraft.getInstance().level;
        for (int i = 0; i < 11 && player.connection.sent().size() < 2; i++) {
            // Each step moves game time to the next multiple of 5, for example 7 to 10 or 10 to
            // 15, then posts a client tick, giving the recast up to 11 chances.
            client.setGameTime((client.getGameTime() / 5 + 1) * 5);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        assertEquals(2, player.connection.sent().size());
        // The second packet must be a use-item packet, the recast.
        assertInstanceOf(ServerboundUseItemPacket.class, player.connection.sent().get(1));
        // With an empty hand a splash sends nothing more.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        NeoForge.EVENT_BUS.post(new PlaySoundEvent("entity.fishing_bobber.splash", new SoundInstance() {
        }));
        assertEquals(2, player.connection.sent().size());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A generic splash while the player is moving turns auto fishing off.
        player.setDeltaMovement(new Vec3(0.1, 0, 0));
        NeoForge.EVENT_BUS.post(new PlaySoundEvent("entity.generic.splash", new SoundInstance() {
        }));
        assertEquals("corail_adventurer.message.fishing_off", ((MutableComponent) player.getOverlayMessage()).getKey());
    }

    @Test
    void jei() throws Exception {
        List<RecipeHolder<net.minecraft.world.item.crafting.CraftingRecipe>> recipes = game().jeiRecipes.getRecipes(RecipeTypes.CRAFTING);
        // JEI lists exactly two crafting recipes from the mod, inks then maps.
        assertEquals(List.of(Utils.modResource("inks"), Utils.modResource("maps")), recipes.stream().map(r -> r.id().location()).toList());
        assertEquals(3, ((mezz.jei.library.plugins.vanilla.crafting.JeiShapedRecipe) recipes.get(1).value()).pattern.ingredients().size());
        // The map recipe shows a 3-ingredient pattern with one result for each structure the
        // client knows.
        assertEquals(ItemBase.getClientStructures().getNow(null).size(),
                ((mezz.jei.library.plugins.vanilla.crafting.JeiShapedRecipe) recipes.get(1).value()).getResults().size());
    }

    @Test
    void creativeTabAndConfig() throws Exception {
        Main game = game();
        List<ItemStack> tab = game.tabContents.get(ModTabs.TAB);
        for (String name : List.of("map", "bat_tongue", "flask", "blaze_bottle", "blaze_arrow", "hourglass")) {
            // Each of the six mod items must appear in the mod's creative tab.
            assertTrue(tab.stream().anyMatch(s -> s.getItem() == Utils.modItem(name)), name);
        }
        // The tab also holds an ink with colour 0.
        assertTrue(tab.stream().anyMatch(s -> s.getItem() == ModItems.POTION.value() && ItemBase.getInkColor(s) == 0));
        CreativeModeTab redstone = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(net.minecraft.world.item.CreativeModeTabs.REDSTONE_BLOCKS);
        // The hot sponge is placed first in the redstone tab.
        assertSame(ModItems.HOT_SPONGE.value(), game.tabContents.get(redstone).get(0).getItem());
        CreativeModeTab food = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(net.minecraft.world.item.CreativeModeTabs.FOOD_AND_DRINKS);
        // Ten full flasks (volume 9) are added to the food tab, one for each of the ten mod
        // potions counted in effectsAndPotions.
        assertEquals(10, game.tabContents.get(food).stream().filter(s -> ItemFlask.getVolume(s) == 9).count());

        Configuration.ConfigurationCommon common = Configuration.getInstance().common;
        assertEquals(100, common.structureSearchDistance.get());
        assertEquals(16, common.escapePotionBase.get());
        assertEquals(9, common.flaskCapacity.get());
        assertEquals(32, common.flaskUseDuration.get());
        assertEquals(List.of("minecraft:nether_fossil"), common.structuresFilter.get());
        assertTrue(common.allowNonDefaultStructures.get());
        // Out-of-range values are rejected: a capacity of 55 and a search distance of 49 both
        // throw.
        assertThrows(IllegalArgumentException.class, () -> common.flaskCapacity.set(55));
        assertThrows(IllegalArgumentException.class, () -> common.structureSearchDistance.set(49));
    }

    @Test
    void inkRecipeTakesOnePlainPotionAndDyesOnly() throws Exception {
        ServerLevel level = level();
        CustomRecipe recipe = recipe("potion");
        ItemStack dye = new ItemStack(Items.DYE.pick(DyeColor.RED));
        // The ink recipe refuses any non-dye extra, a second potion, or a potion with no dye.
        assertFalse(recipe.matches(grid(new ItemStack(Items.POTION), dye, new ItemStack(Items.FEATHER)), level));
        assertFalse(recipe.matches(grid(new ItemStack(Items.POTION), new ItemStack(Items.POTION), dye), level));
        assertFalse(recipe.matches(grid(new ItemStack(Items.POTION)), level));
        // An empty slot between the potion and the dye is ignored.
        assertTrue(recipe.matches(grid(new ItemStack(Items.POTION), ItemStack.EMPTY, dye), level));
        ItemStack coloured = new ItemStack(Items.POTION);
        ItemBase.setInkColor(coloured, 0x123456);
        // A potion that already carries an ink colour matches nothing useful: assemble returns an
        // empty stack.
        assertTrue(recipe.assemble(grid(coloured, dye)).isEmpty());
    }

    @Test
    void mapRecipesNeedTheRightInk() throws Exception {
        ItemStack unrolled = new ItemStack(ModItems.POTION.value());
        ItemBase.setInkColor(unrolled, 0x808080);
        // Ink with a colour but no structure cannot make a treasure map.
        assertTrue(recipe("map").assemble(grid(unrolled, new ItemStack(Items.FEATHER), new ItemStack(Items.MAP))).isEmpty());
        ItemStack filled = MapItem.create(level(), 0, 0, (byte) 0, true, true);
        // Luck ink cannot be used on a filled map; that recipe takes penetration ink.
        assertTrue(recipe("filled_map").assemble(grid(luckInk("minecraft:igloo"), filled)).isEmpty());
    }

    @Test
    void flaskHoldsOnePotionOnly() throws Exception {
        ServerPlayer player = player(20000, 64, 0);
        ItemStack flask = new ItemStack(ModItems.FLASK.value());
        // Once a flask holds one potion type, a different type is refused.
        assertTrue(ItemFlask.addPotion(flask, new PotionContents(ModPotions.CHARM)));
        assertFalse(ItemFlask.addPotion(flask, new PotionContents(ModPotions.TELEPORT)));
        assertEquals(1, flask.getMaxStackSize());
        // cutPotion empties the flask to volume 0 and removes its potion contents; on an empty
        // flask it returns null.
        ItemFlask.cutPotion(flask, player);
        assertEquals(0, ItemFlask.getVolume(flask));
        assertNull(flask.get(DataComponents.POTION_CONTENTS));
        assertNull(ItemFlask.cutPotion(flask, player));
    }

    @Test
    void mobThatWatchesOrTargetsThePlayerKeepsItsInventory() throws Exception {
        ServerLevel level = level();
        ServerPlayer player = player(21000, 64, 2);
        player.setPose(Pose.CROUCHING);
        // The witch at z 0 faces +z with its default yaw of 0, toward the player at z 2, so it is
        // watching the player.
        Witch witch = spawn(new Witch(EntityType.WITCH, level), 21000, 64, 0);
        PlayerInteractEvent.EntityInteract seen = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, witch));
        // A watching mob refuses: the interaction goes on uncancelled and no mob inventory opens.
        assertFalse(seen.isCanceled());
        assertFalse(player.containerMenu instanceof MobInventoryMenu);
        witch.setTarget(player);
        // Yaw 180 turns the witch away, but as it is targeting the player it still refuses, this
        // time with the wfy message.
        witch.setYRot(180);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, witch));
        assertEquals("corail_adventurer.message.wfy", ((MutableComponent) player.getOverlayMessage()).getKey());
        assertFalse(player.containerMenu instanceof MobInventoryMenu);
    }

    @Test
    void openFrameLightsNoCustomPortal() throws Exception {
        ServerLevel level = level();
        BlockPos fire = new BlockPos(22000, 64, 0);
        level.setBlock(fire, Blocks.FIRE.defaultBlockState(), 3);
        BlockEvent.PortalSpawnEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(level, fire, Blocks.FIRE.defaultBlockState(), null));
        // Fire with no frame around it must be left to the normal portal logic: the event is not
        // cancelled and the fire stays.
        assertFalse(event.isCanceled());
        assertTrue(level.getBlockState(fire).is(Blocks.FIRE));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void golemsLeaveCharmedTargetsAlone() throws Exception {
        ServerLevel level = level();
        // An anonymous golem built on the villager entity type; the raw cast is what lets a golem
        // accept that type.
        AbstractGolem golem = spawn(new AbstractGolem((EntityType) EntityType.VILLAGER, level) {
        }, 23000, 64, 0);
        golem.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(golem, Player.class, true));
        golem.targetSelector.getAvailableGoals().forEach(WrappedGoal::start);
        ServerPlayer charmed = player(23000, 64, 5);
        // A charmed player cannot be taken as the golem's target, while an uncharmed one can.
        charmed.addEffect(new MobEffectInstance(ModEffects.CHARM, 100));
        golem.setTarget(charmed);
        assertNull(golem.getTarget());
        ServerPlayer plain = player(23000, 64, 8);
        golem.setTarget(plain);
        assertSame(plain, golem.getTarget());
    }

    @Test
    void quickMoveTakesTheMobsItemIntoTheInventory() throws Exception {
        ServerLevel level = level();
        ServerPlayer player = player(24000, 64, -2);
        Witch witch = spawn(new Witch(EntityType.WITCH, level), 24000, 64, 0);
        witch.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GLASS_BOTTLE, 3));
        MobInventoryMenu menu = new MobInventoryMenu(1, player.getInventory(), witch);
        // Quick-moving slot 0 takes all three bottles out of the witch's main hand and puts them
        // in the player's inventory, returning the moved stack.
        assertSame(Items.GLASS_BOTTLE, menu.quickMoveStack(player, 0).getItem());
        assertTrue(witch.getMainHandItem().isEmpty());
        assertTrue(player.getInventory().contains(new ItemStack(Items.GLASS_BOTTLE)));
    }
}
