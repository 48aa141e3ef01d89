/*
 * Drives the platform mod's blocks and items in a level built for each test. newLevel makes a
 * ServerLevel with one player; block and item look registry entries up by id; click and clickWith
 * send a main-hand use through the player's game mode; lever and pulse supply timed redstone
 * input. Tests then advance the level with tick and assert on block states, block entities,
 * entities and the level's recorded effects. Main.start runs once before the whole class.
 * creativeTabContents and configValueIsRegisteredForTheClient read only the tabs and the config
 * and never call newLevel.
 */
package org.valsatec.minecraft.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.tooltip.BundleTooltip;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FrostedIceBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.platform.block.BlockChuck;
import org.valsatec.minecraft.platform.block.BlockChuckEntity;
import org.valsatec.minecraft.platform.block.BlockCrown;
import org.valsatec.minecraft.platform.block.BlockCrownEntity;
import org.valsatec.minecraft.platform.block.BlockGenerator;
import org.valsatec.minecraft.platform.block.BlockOutline;
import org.valsatec.minecraft.platform.block.BlockTransformer;
import org.valsatec.minecraft.platform.configuration.Configuration;
import org.valsatec.minecraft.platform.item.ItemCrownBundle;
import org.valsatec.minecraft.platform.registry.ModBlocks;
import org.valsatec.minecraft.platform.registry.ModItems;
import org.valsatec.minecraft.platform.util.Utils;

/** Each job of the platform mod, driven through the stand-in host as Main starts the mod. */
class PlatformTest {
    /**
     * Built once with m_60913_(1.5F, 6.0F); the chuck and crown tests place it as the block that
     * must be cleared.
     */
    private static final Block STONE = new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F));
    /**
     * The single LeverBlock instance the lever helper places, so assertEquals can compare block
     * identity after a move.
     */
    private static final Block LEVER = new LeverBlock(Properties.m_284310_());

    /**
     * JUnit makes a new test instance per method by default, so these stay null in any test that
     * does not call newLevel.
     */
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void start() throws ReflectiveOperationException {
        // Runs once before every test in the class, with ModLoader's class name as the only
        // argument.
        Main.start(ModLoader.class.getName());
    }

    private void newLevel() {
        level = new ServerLevel();
        player = new ServerPlayer(level);
        // The player starts at x 0.5, y 70, z 5.5, off to the side of the column at x 0, z 0 where
        // most tests build; moveCarriesPayloadEntitiesAndBlockEntityData moves it onto its
        // platform.
        player.m_6034_(0.5, 70, 5.5);
        level.m_7967_(player);
    }

    private static BlockState block(String id) {
        // Only the id's path is compared, so "control" matches whatever namespace the entry has;
        // an unknown id makes orElseThrow fail the test.
        return ModBlocks.BLOCKS.getEntries().stream().filter(r -> r.getId().m_135815_().equals(id)).findFirst().orElseThrow().get().m_49966_();
    }

    private static ItemStack item(String id) {
        return new ItemStack(Utils.modItem(id));
    }

    private void click(BlockPos pos, Direction face) {
        // Aims at the block's centre, half a block past each integer coordinate, with inside set
        // to false.
        Vec3 hit = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        player.gameMode.useItemOn(level, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    private void clickWith(ItemStack stack, BlockPos pos, Direction face) {
        // The given stack replaces whatever the main hand held; pulse passes ItemStack.f_41583_
        // here.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        click(pos, face);
    }

    /** A lever on the given face of the block at pos, facing away from it. */
    private BlockPos lever(BlockPos pos, Direction side) {
        // The lever sits one step from pos towards side.
        BlockPos leverPos = pos.m_121945_(side);
        BlockState state = LEVER.m_49966_();
        // On the Y axis the AttachFace property f_53179_ becomes FLOOR for UP and CEILING for
        // DOWN; on a horizontal side the Direction property f_54117_ takes that side.
        state = side.m_122434_() == Direction.Axis.Y ? state.m_61124_(LeverBlock.f_53179_, side == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING) : state.m_61124_(LeverBlock.f_54117_, side);
        level.m_46597_(leverPos, state);
        return leverPos;
    }

    /** Switches the lever on, waits, switches it off and lets the block event run. */
    private void pulse(BlockPos leverPos, int held) {
        // held is the number of ticks between the two clicks; the tests use values from 2 to 8.
        clickWith(ItemStack.f_41583_, leverPos, Direction.UP);
        level.tick(held);
        clickWith(ItemStack.f_41583_, leverPos, Direction.UP);
        level.tick();
    }

    @Test
    void controlMovesAfterPulseOverHeldTicks() {
        newLevel();
        BlockPos control = new BlockPos(0, 64, 0);
        level.m_46597_(control, block("control"));
        BlockPos lever = lever(control, Direction.WEST);
        // Straight after the 6-tick pulse the block at control is a BlockTransformer.
        pulse(lever, 6);
        assertInstanceOf(BlockTransformer.class, level.m_8055_(control).m_60734_());
        // After four more ticks the transformer has reached control.m_122024_().
        level.tick(4);
        assertInstanceOf(BlockTransformer.class, level.m_8055_(control.m_122024_()).m_60734_());
        level.tick(4);
        // After four more ticks CONTROL stands at control.m_122024_(), control itself satisfies
        // m_60795_, and the lever attached to it has shifted the same way.
        assertEquals(ModBlocks.CONTROL.get(), level.m_8055_(control.m_122024_()).m_60734_());
        assertTrue(level.m_8055_(control).m_60795_());
        assertEquals(LEVER, level.m_8055_(lever.m_122024_()).m_60734_());
    }

    @Test
    void blockedMovePlaysSoundAndParticles() {
        newLevel();
        BlockPos control = new BlockPos(0, 64, 0);
        level.m_46597_(control, block("control"));
        BlockPos lever = lever(control, Direction.UP);
        // f_50752_ placed above the lever is what the assertions expect to block the move.
        level.m_46597_(lever.m_7494_(), Blocks.f_50752_.m_49966_());
        pulse(lever, 3);
        level.tick(5);
        // After the pulse and five ticks CONTROL is still at control, and level.effects holds
        // sound f_12374_ and a block particle of f_50752_.
        assertEquals(ModBlocks.CONTROL.get(), level.m_8055_(control).m_60734_());
        assertTrue(level.effects.contains(SoundEvents.f_12374_));
        assertTrue(level.effects.stream().anyMatch(e -> e instanceof BlockParticleOption p && p.state().m_60713_(Blocks.f_50752_)));
    }

    @Test
    void rotorTurnsPlatformAroundItsColumn() {
        newLevel();
        BlockPos rotor = new BlockPos(0, 64, 0);
        level.m_46597_(rotor, block("rotor"));
        // Two outlines lie in a row along m_122012_ from the rotor.
        level.m_46597_(rotor.m_122012_(), block("outline"));
        level.m_46597_(rotor.m_122012_().m_122012_(), block("outline"));
        pulse(lever(rotor, Direction.EAST), 4);
        level.tick(8);
        // After the turn the outlines lie along m_122024_ instead, the far old spot satisfies
        // m_60795_, and the lever that was on the EAST face is found at rotor.m_122012_().
        assertEquals(ModBlocks.OUTLINE.get(), level.m_8055_(rotor.m_122024_()).m_60734_());
        assertEquals(ModBlocks.OUTLINE.get(), level.m_8055_(rotor.m_122024_().m_122024_()).m_60734_());
        assertTrue(level.m_8055_(rotor.m_122012_().m_122012_()).m_60795_());
        assertEquals(LEVER, level.m_8055_(rotor.m_122012_()).m_60734_());
        // The rotor's own f_54117_ property now reads WEST.
        assertEquals(Direction.WEST, level.m_8055_(rotor).m_61143_(BlockGenerator.f_54117_));
    }

    @Test
    void outlineConnectsToItsTierAndAnchorsThePlatform() {
        newLevel();
        BlockPos control = new BlockPos(0, 64, 0);
        level.m_46597_(control, block("control"));
        // The outline item used on the control's top face places the outline at m_7494_ with
        // f_55153_ true and f_55148_ false.
        clickWith(item("outline"), control, Direction.UP);
        BlockState outline = level.m_8055_(control.m_7494_());
        assertTrue(outline.m_61143_(BlockOutline.f_55153_));
        assertFalse(outline.m_61143_(BlockOutline.f_55148_));
        level.m_46597_(control.m_7494_().m_122012_(), block("control_end"));
        level.m_46597_(control.m_7494_().m_122019_(), block("rotor"));
        // The state is read again after the neighbours are placed: f_55148_ is still false and
        // f_55150_ has turned true.
        outline = level.m_8055_(control.m_7494_());
        assertFalse(outline.m_61143_(BlockOutline.f_55148_));
        assertTrue(outline.m_61143_(BlockOutline.f_55150_));

        // Clearing the control_end spot with f_50016_ before the pulse; a lever below and a 2-tick
        // pulse then leave the outline at control and CONTROL at control.m_7495_().
        level.m_46597_(control.m_7494_().m_122012_(), Blocks.f_50016_.m_49966_());
        pulse(lever(control, Direction.DOWN), 2);
        level.tick(4);
        assertEquals(ModBlocks.OUTLINE.get(), level.m_8055_(control).m_60734_());
        assertEquals(ModBlocks.CONTROL.get(), level.m_8055_(control.m_7495_()).m_60734_());
    }

    @Test
    void moveCarriesPayloadEntitiesAndBlockEntityData() {
        newLevel();
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                // A 3×3 layer at y 64, with control at the (0, 0) corner and outlines everywhere
                // else.
                level.m_46597_(new BlockPos(x, 64, z), block(x == 0 && z == 0 ? "control" : "outline"));
            }
        }
        BlockPos chuck = new BlockPos(1, 64, 1);
        // The chuck replaces the centre outline at (1, 64, 1).
        level.m_46597_(chuck, block("chuck"));
        ((BlockChuckEntity) level.m_7702_(chuck)).setCrown(item("crown_3"), Direction.NORTH);
        // The player stands on the centre of the layer at x 1.5, one above it.
        player.m_6034_(1.5, 65, 1.5);
        BlockPos lever = lever(new BlockPos(0, 64, 0), Direction.WEST);
        pulse(lever, 4);
        level.tick(2);
        // Two ticks into the move the player's x lies strictly between 0.5 and 1.5, so the player
        // is carried part way rather than all at once.
        assertTrue(player.m_20182_().f_82479_ < 1.5 && player.m_20182_().f_82479_ > 0.5);
        level.tick(4);

        // The end state is a shift of one block: the player goes from 1.5 to 0.5 (within 1e-4),
        // CONTROL from x 0 to x -1, and the chuck to chuck.m_122024_(), leaving the x = 2 column
        // satisfying m_60795_.
        assertEquals(0.5, player.m_20182_().f_82479_, 1.0E-4);
        assertEquals(ModBlocks.CHUCK.get(), level.m_8055_(chuck.m_122024_()).m_60734_());
        // The chuck still holds the crown_3 item on its NORTH side at its new place, compared by
        // item identity.
        assertEquals(ModItems.ITEMS.getEntries().stream().filter(r -> r.getId().m_135815_().equals("crown_3")).findFirst().orElseThrow().get(),
                ((BlockChuckEntity) level.m_7702_(chuck.m_122024_())).getCrown(Direction.NORTH).m_41720_());
        assertEquals(ModBlocks.CONTROL.get(), level.m_8055_(new BlockPos(-1, 64, 0)).m_60734_());
        for (int z = 0; z < 3; z++) {
            assertTrue(level.m_8055_(new BlockPos(2, 64, z)).m_60795_());
        }
    }

    @Test
    void clickOnMovingBlockIsReplayedAtItsNewPlace() {
        newLevel();
        BlockPos control = new BlockPos(0, 64, 0);
        level.m_46597_(control, block("control"));
        BlockPos lever = lever(control, Direction.WEST);
        // The lever is clicked again right after an 8-tick pulse, while the move it started is
        // under way.
        pulse(lever, 8);
        clickWith(ItemStack.f_41583_, lever, Direction.WEST);
        level.tick(10);
        BlockState moved = level.m_8055_(lever.m_122024_());
        // Ten ticks later the lever stands at lever.m_122024_() with f_61448_ true, so the second
        // click took effect at its new place.
        assertEquals(LEVER, moved.m_60734_());
        assertTrue(moved.m_61143_(BlockStateProperties.f_61448_));
    }

    @Test
    void crownsInChuckMineAndEject() {
        newLevel();
        BlockPos ground = new BlockPos(0, 63, 0);
        level.m_46597_(ground, STONE.m_49966_());
        // The chuck item, used on the top face of stone at y 63, places the chuck at y 64.
        clickWith(item("chuck"), ground, Direction.UP);
        BlockPos chuck = ground.m_7494_();
        assertEquals(ModBlocks.CHUCK.get(), level.m_8055_(chuck).m_60734_());
        // Each of five faces takes one crown_1, emptying the used stack.
        for (Direction face : new Direction[]{Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            ItemStack crown = item("crown_1");
            clickWith(crown, chuck, face);
            assertTrue(crown.m_41619_(), "crown taken on " + face);
        }
        ItemStack sixth = item("crown_1");
        // A sixth crown, offered on DOWN, is not taken.
        clickWith(sixth, chuck, Direction.DOWN);
        assertFalse(sixth.m_41619_());

        BlockPos target = chuck.m_7494_();
        level.m_46597_(target, STONE.m_49966_());
        // Within 50 ticks the stone above the chuck satisfies m_60795_, and the UP crown's
        // m_41773_ reads 1.
        level.tick(50);
        assertTrue(level.m_8055_(target).m_60795_());
        BlockChuckEntity entity = (BlockChuckEntity) level.m_7702_(chuck);
        assertEquals(1, entity.getCrown(Direction.UP).m_41773_());

        // A click with ItemStack.f_41583_ on the UP face clears that crown slot and leaves an item
        // entity whose m_41773_ is 1.
        clickWith(ItemStack.f_41583_, chuck, Direction.UP);
        assertTrue(entity.getCrown(Direction.UP).m_41619_());
        assertTrue(level.getEntities().stream().anyMatch(e -> e instanceof ItemEntity i && i.getItem().m_41773_() == 1));
    }

    @Test
    void chuckUpdateWithoutACrownClearsItsSlot() {
        newLevel();
        BlockPos chuck = new BlockPos(0, 64, 0);
        level.m_46597_(chuck, block("chuck"));
        BlockChuckEntity server = (BlockChuckEntity) level.m_7702_(chuck);
        // A second BlockChuckEntity stands in for the receiving side and is fed the server's
        // m_5995_ through m_142466_.
        BlockChuckEntity client = new BlockChuckEntity(chuck, server.m_58900_());
        server.setCrown(item("crown_1"), Direction.UP);
        client.m_142466_(server.m_5995_());
        server.setCrown(ItemStack.f_41583_, Direction.UP);
        // The second update is sent after the UP crown was set to ItemStack.f_41583_, and it must
        // clear the copy that the first update filled.
        client.m_142466_(server.m_5995_());
        assertTrue(client.getCrown(Direction.UP).m_41619_());
    }

    @Test
    void crownBlockMinesItsSideAndDropsCrownOnClick() {
        newLevel();
        BlockPos control = new BlockPos(0, 64, 0);
        level.m_46597_(control, block("control"));
        // The crown state comes from m_5573_, with a placement aimed at the control's top face,
        // and is then set one above the control.
        BlockState crown = ModBlocks.CROWN.get().m_5573_(new BlockPlaceContext(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 65, 0.5), Direction.UP, control, false))));
        BlockPos crownPos = control.m_7494_();
        level.m_46597_(crownPos, crown);
        clickWith(item("crown_2"), crownPos, Direction.UP);
        // After crown_2 is used on it, HEAD reads 2; stone placed above then satisfies m_60795_
        // within 32 ticks.
        assertEquals(2, level.m_8055_(crownPos).m_61143_(BlockCrown.HEAD));

        BlockPos target = crownPos.m_7494_();
        level.m_46597_(target, STONE.m_49966_());
        level.tick(32);
        assertTrue(level.m_8055_(target).m_60795_());

        clickWith(ItemStack.f_41583_, crownPos, Direction.UP);
        // A click with ItemStack.f_41583_ returns HEAD to 0, clears the block entity's crown and
        // leaves an item entity with m_41773_ 1.
        assertEquals(0, level.m_8055_(crownPos).m_61143_(BlockCrown.HEAD));
        assertTrue(((BlockCrownEntity) level.m_7702_(crownPos)).getCrown().m_41619_());
        assertTrue(level.getEntities().stream().anyMatch(e -> e instanceof ItemEntity i && i.getItem().m_41773_() == 1));
    }

    @Test
    void crownBlockMinesAtItsCrownsSpeedOnTheTarget() {
        newLevel();
        Block rock = new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F));
        // Membership in f_144282_ is added through the TagKey.MEMBERS set, so the crown meets rock
        // as a member of that tag.
        TagKey.MEMBERS.add(BlockTags.f_144282_, rock);
        BlockPos crownPos = new BlockPos(0, 65, 0);
        level.m_46597_(crownPos.m_7495_(), block("control"));
        // A crown block with UP true, standing on a control.
        level.m_46597_(crownPos, block("crown").m_61124_(BlockCrown.UP, true));
        clickWith(item("crown_2"), crownPos, Direction.UP);
        level.tick(); // idles the timer on air, so the rock loads hardness x 20 = 30
        // The rock appears only after the idle tick, and eight ticks later it must satisfy
        // m_60795_.
        level.m_46597_(crownPos.m_7494_(), rock.m_49966_());
        level.tick(8);
        assertTrue(level.m_8055_(crownPos.m_7494_()).m_60795_());
    }

    @Test
    void crownBundleMenuTakesOnlyItsCrownsAndStoresThem() {
        newLevel();
        ItemStack bundle = item("crown_bundle_2");
        player.setItemInHand(InteractionHand.MAIN_HAND, bundle);
        player.getInventory().m_6836_(9, item("crown_2"));
        player.getInventory().m_6836_(10, item("crown_3"));
        player.gameMode.useItem(level, InteractionHand.MAIN_HAND);
        ChestMenu menu = (ChestMenu) player.containerMenu;
        // 27 bundle slots come first, then 36 player slots: the three main rows, which hold
        // inventory 9–35, and then the hotbar. Menu slot 27 is therefore inventory 9, and 28 is
        // inventory 10.
        assertEquals(27 + 36, menu.f_38839_.size());

        // Quick-moving both slots moves crown_2 in but leaves crown_3 in the inventory; the
        // bundle's Items list then has one entry.
        menu.m_150399_(27, 0, ClickType.QUICK_MOVE, player);
        menu.m_150399_(28, 0, ClickType.QUICK_MOVE, player);
        assertTrue(player.getInventory().m_8020_(9).m_41619_());
        assertFalse(player.getInventory().m_8020_(10).m_41619_());
        assertEquals(1, bundle.m_41784_().m_128437_("Items", 10).size());
        BundleTooltip tooltip = (BundleTooltip) bundle.m_41720_().m_142422_(bundle).orElseThrow();
        // The bundle's m_142422_ tooltip lists crown_2 as its first item.
        assertEquals("corail_platform:crown_2", tooltip.items().get(0).m_41720_().toString());
        assertTrue(menu.m_6875_(player));
        // m_6875_ holds for the player, and MenuScreens.create builds a ContainerScreen; the title
        // is null only when the menu has no type.
        assertInstanceOf(ContainerScreen.class, MenuScreens.create(menu, player.getInventory(), menu.getType() == null ? null : bundle.m_41786_()));
    }

    @Test
    void bundleSlotCannotBeMovedWhileOpen() {
        newLevel();
        ItemStack bundle = item("crown_bundle_3");
        player.setItemInHand(InteractionHand.MAIN_HAND, bundle);
        player.gameMode.useItem(level, InteractionHand.MAIN_HAND);
        ChestMenu menu = (ChestMenu) player.containerMenu;
        // A PICKUP on menu slot 54 and a SWAP of slot 0 with hotbar button 0 are both attempted
        // while the bundle's menu is open.
        menu.m_150399_(54, 0, ClickType.PICKUP, player);
        menu.m_150399_(0, 0, ClickType.SWAP, player);
        // ItemStack does not override equals, so assertEquals demands the very same bundle object
        // still in the main hand, with nothing left carried.
        assertEquals(bundle, player.m_21120_(InteractionHand.MAIN_HAND));
        assertTrue(menu.getCarried().m_41619_());
    }

    @Test
    void bundleOpensFromTheOffHand() {
        newLevel();
        player.setItemInHand(InteractionHand.OFF_HAND, item("crown_bundle_2"));
        player.gameMode.useItem(level, InteractionHand.OFF_HAND);
        // Opened from the off hand, the menu's m_6875_ must still hold for the player.
        assertTrue(player.containerMenu.m_6875_(player));
    }

    @Test
    void experienceChargesHeldCrownBundle() {
        newLevel();
        ItemStack bundle = item("crown_bundle_5");
        ItemStack crown = item("crown_5");
        // crown_5 with m_41721_(7) is saved as slot 0 of the bundle's Items list; the bundle goes
        // in the off hand, and another crown_5 goes in the main hand.
        crown.m_41721_(7);
        CompoundTag saved = crown.m_41739_(new CompoundTag());
        saved.m_128344_("Slot", (byte) 0);
        net.minecraft.nbt.ListTag items = new net.minecraft.nbt.ListTag();
        items.add(saved);
        bundle.m_41784_().m_128365_("Items", items);
        player.setItemInHand(InteractionHand.OFF_HAND, bundle);
        player.setItemInHand(InteractionHand.MAIN_HAND, item("crown_5"));

        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(player, 10);
        MinecraftForge.EVENT_BUS.post(event);
        // Of the 10 experience points, 7 go into the stored crown, whose m_41773_ drops from 7 to
        // 0, and 10 − 7 = 3 remain in the event.
        assertEquals(3, event.getAmount());
        assertEquals(0, ItemStack.m_41712_(bundle.m_41784_().m_128437_("Items", 10).m_128728_(0)).m_41773_());
    }

    @Test
    void fridgeFreezesWaterAndLavaAndAgesFrostedIce() {
        newLevel();
        BlockPos fridge = new BlockPos(0, 64, 0);
        // f_49990_ goes on one side and the Fluids.f_76195_ state on the other; f_50449_ with
        // f_53561_ at 3 goes above. The fridge is placed last.
        level.m_46597_(fridge.m_122012_(), Blocks.f_49990_.m_49966_());
        level.m_46597_(fridge.m_122019_(), Fluids.f_76195_.m_76068_(false).m_76188_());
        level.m_46597_(fridge.m_7494_(), Blocks.f_50449_.m_49966_().m_61124_(FrostedIceBlock.f_53561_, 3));
        level.m_46597_(fridge, block("fridge"));
        level.tick(10);
        // After 10 ticks the two sides read f_50449_ and f_50450_, and f_53561_ above has fallen
        // below 3.
        assertEquals(Blocks.f_50449_, level.m_8055_(fridge.m_122012_()).m_60734_());
        assertEquals(Blocks.f_50450_, level.m_8055_(fridge.m_122019_()).m_60734_());
        assertTrue(level.m_8055_(fridge.m_7494_()).m_61143_(FrostedIceBlock.f_53561_) < 3);
    }

    @Test
    void generatorClockDelayCycledByClick() {
        newLevel();
        BlockPos generator = new BlockPos(0, 64, 0);
        level.m_46597_(generator, block("generator"));
        BlockPos lever = lever(generator, Direction.NORTH);
        // One click leaves the lever switched, so the generator keeps running through both
        // measurements.
        clickWith(ItemStack.f_41583_, lever, Direction.UP);
        // Flips two ticks apart at first; a click on the generator sets DELAY to 2.
        assertEquals(List.of(2, 2, 2), periods(generator, 10));
        clickWith(ItemStack.f_41583_, generator, Direction.UP);
        assertEquals(2, level.m_8055_(generator).m_61143_(BlockGenerator.DELAY));
        // Four ticks let the output settle on the new setting before it is measured again: flips
        // come four ticks apart.
        level.tick(4);
        assertEquals(List.of(4, 4, 4), periods(generator, 20));
    }

    /** Ticks between changes of the generator's output. */
    private List<Integer> periods(BlockPos generator, int ticks) {
        // Records the index of each tick on which f_52496_ differs from the tick before.
        List<Integer> changes = new ArrayList<>();
        boolean last = level.m_8055_(generator).m_61143_(BlockGenerator.f_52496_);
        for (int i = 0; i < ticks; i++) {
            level.tick();
            boolean now = level.m_8055_(generator).m_61143_(BlockGenerator.f_52496_);
            if (now != last) changes.add(i);
            last = now;
        }
        List<Integer> periods = new ArrayList<>();
        // Takes the differences between neighbouring flips and keeps only the last three, so an
        // early irregular gap is dropped; with fewer than three, all are kept. Example: flips at
        // 1, 3, 5, 7 give [2, 2, 2].
        for (int i = 1; i < changes.size(); i++) periods.add(changes.get(i) - changes.get(i - 1));
        return periods.subList(Math.max(0, periods.size() - 3), periods.size());
    }

    @Test
    void creativeTabContents() {
        // Display items of tabs f_257028_ and f_256869_, compared by item id string.
        List<String> blocks = BuiltInRegistries.f_279662_.m_6246_(CreativeModeTabs.f_257028_).getDisplayItems().stream().map(s -> s.m_41720_().toString()).toList();
        List<String> tools = BuiltInRegistries.f_279662_.m_6246_(CreativeModeTabs.f_256869_).getDisplayItems().stream().map(s -> s.m_41720_().toString()).toList();
        assertTrue(blocks.containsAll(List.of("corail_platform:control", "corail_platform:chuck", "corail_platform:generator")));
        assertTrue(tools.containsAll(List.of("corail_platform:crown_1", "corail_platform:crown_5")));
        // control and crown_1 are each checked to be absent from the other tab.
        assertFalse(tools.contains("corail_platform:control"));
        assertFalse(blocks.contains("corail_platform:crown_1"));
    }

    @Test
    void configValueIsRegisteredForTheClient() {
        // Picks this mod's config out of every registered config by mod id.
        ModConfig config = ModLoadingContext.CONFIGS.stream().filter(c -> c.modId().equals(ModLoader.MOD_ID)).findFirst().orElseThrow();
        assertEquals(ModConfig.Type.CLIENT, config.type());
        assertEquals("corail_platform-client.toml", config.getFileName());
        Configuration.ConfigurationClient client = Configuration.getInstance().client;
        assertFalse(client.allowIntegration.get());
        // The first value's path is Client then allow_integration, so the option sits in a Client
        // section of the file.
        assertEquals(List.of("Client", "allow_integration"), config.spec().getValues().get(0).getPath());
        // Set to true and back to false so the value ends at its starting false.
        client.allowIntegration.set(true);
        assertTrue(client.allowIntegration.get());
        client.allowIntegration.set(false);
    }

    @Test
    void movedOutlineKeepsItsWater() {
        newLevel();
        BlockPos control = new BlockPos(0, 64, 0);
        level.m_46597_(control, block("control"));
        // An outline with WATERLOGGED true on the control; after the move it still holds at
        // control.m_122024_().m_7494_().
        level.m_46597_(control.m_7494_(), block("outline").m_61124_(BlockOutline.WATERLOGGED, true));
        pulse(lever(control, Direction.WEST), 2);
        level.tick(4);
        assertTrue(level.m_8055_(control.m_122024_().m_7494_()).m_61143_(BlockOutline.WATERLOGGED));
    }

    @Test
    void entitiesOutsideThePlatformStay() {
        newLevel();
        BlockPos control = new BlockPos(0, 64, 0);
        level.m_46597_(control, block("control"));
        // An item entity at (10.5, 64, 10.5), well away from the single control block.
        Entity far = new ItemEntity(level, 10.5, 64, 10.5, item("crown_1"));
        level.m_7967_(far);
        pulse(lever(control, Direction.WEST), 2);
        level.tick(4);
        assertNotEquals(ModBlocks.CONTROL.get(), level.m_8055_(control).m_60734_());
        // The control has left its spot, but the far entity's x stays at 10.5 within 1e-9.
        assertEquals(10.5, far.m_20182_().f_82479_, 1.0E-9);
    }
}
