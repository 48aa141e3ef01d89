/*
 * Exercises the table block in a running host: opening it and locking it to one user, START runs,
 * the output buttons, automatic and redstone-driven runs, the faces hoppers see, per-player recipe
 * alternatives, the creative overrides editor, and runs that lose items or give experience and
 * contents. Every test creates its own players and tables. Tests that need a second table or block
 * place it at an offset from Host.spot. Each test drives the table by menu button ordinals or by
 * setting its stacks directly, then advances the host with Host.tick before reading the table's
 * inventories, the player or the level.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.block.BlockDTBase;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.gui.GuiTable;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.tileentity.Table;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTBase;

class TableTest {
    /**
     * Assumes using the block opens a table menu; the cast fails the test otherwise.
     */
    private static ContainerTable open(ServerPlayer player, BlockPos pos) {
        Host.use(player, pos);
        return (ContainerTable) player.containerMenu;
    }

    /** A chest table of a player who knows the compass, with an iron disk and compasses in it. */
    private static ContainerTable compassTable(ServerPlayer player, int compasses) {
        // The compass recipe is given before the table is opened; count sets the input stack size,
        // and the tests pass 1 or 2.
        Host.compassRecipe(player);
        ContainerTable menu = open(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        menu.getTable().setDiskStack(Host.silkDisk(ModItems.DISK_2.get()));
        menu.getTable().setItemStack(new ItemStack(Items.COMPASS, compasses));
        return menu;
    }

    @Test
    void openAndLockToOneUser() {
        ServerPlayer owner = Host.player();
        BlockPos pos = Host.place(Host.spot(owner), ModBlocks.DT_W_C.get());
        Host.use(owner, pos);
        assertInstanceOf(ContainerTable.class, owner.containerMenu);
        // The client screen must be a GuiTable and must render with a fresh GuiGraphics without
        // throwing.
        assertInstanceOf(GuiTable.class, Minecraft.getInstance().screen).render(new GuiGraphics(), 0, 0, 0);

        ServerPlayer other = Host.player();
        // Standing exactly where the owner stands rules out distance, so only the lock can refuse
        // this use.
        other.setPos(owner.position());
        Host.use(other, pos);
        assertNull(other.containerMenu);
        // A refused player gets no menu, and the first overlay message carries the engaged
        // translation key.
        assertEquals("corail_dt.message.engaged", ((MutableComponent) other.getOverlayMessages().get(0)).getKey());

        ServerPlayer creative = Host.player();
        creative.setPos(owner.position());
        // With instabuild set, the third player opens the table while the owner still holds it.
        creative.getAbilities().instabuild = true;
        Host.use(creative, pos);
        assertInstanceOf(ContainerTable.class, creative.containerMenu);
    }

    @Test
    void deconstructWithStart() {
        ServerPlayer player = Host.player();
        ContainerTable menu = compassTable(player, 1);
        Table table = menu.getTable();
        Host.tick(1);

        ((ContainerTable) Minecraft.getInstance().getClientMenu()).sendAction(ContainerTable.Action.START);
        // START is sent from the client menu through sendAction, unlike the other tests, which
        // call clickMenuButton on the server menu.
        Host.tick(100);

        assertTrue(table.getItemStack().isEmpty());
        // One compass yields four iron and one redstone, and the disk's damage value rises to 1.
        assertEquals(4, table.getInventoryO().countItem(Items.IRON_INGOT));
        assertEquals(1, table.getInventoryO().countItem(Items.REDSTONE));
        assertEquals(1, table.getDiskStack().getDamageValue());
    }

    @Test
    void outputButtons() {
        ServerPlayer player = Host.player();
        ContainerTable menu = open(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        Table table = menu.getTable();
        // Output slots 3, 5 and 7 hold redstone 2, iron 3 and redstone 1, with gaps between them.
        table.getInventoryO().setItem(3, new ItemStack(Items.REDSTONE, 2));
        table.getInventoryO().setItem(5, new ItemStack(Items.IRON_INGOT, 3));
        table.getInventoryO().setItem(7, new ItemStack(Items.REDSTONE, 1));

        // HEAD_S compacts the output: iron lands in slot 0, the two redstone stacks merge to 3 in
        // slot 1, and slot 2 stays empty.
        menu.clickMenuButton(player, ContainerTable.Action.HEAD_S.ordinal());
        assertEquals(new ItemStack(Items.IRON_INGOT, 3).toString(), table.getInventoryO().getItem(0).toString());
        assertEquals(new ItemStack(Items.REDSTONE, 3).toString(), table.getInventoryO().getItem(1).toString());
        assertTrue(table.getInventoryO().getItem(2).isEmpty());

        // HEAD_D moves every output stack into the player's inventory; all three redstone arrive.
        menu.clickMenuButton(player, ContainerTable.Action.HEAD_D.ordinal());
        assertTrue(table.getInventoryO().isEmpty());
        assertEquals(3, player.getInventory().countItem(Items.REDSTONE));

        player.getInventory().setItem(20, new ItemStack(Items.COMPASS));
        // HEAD_U takes the compass from player slot 20 into the table's input inventory.
        menu.clickMenuButton(player, ContainerTable.Action.HEAD_U.ordinal());
        assertEquals(1, table.getInventoryI().countItem(Items.COMPASS));
        assertEquals(0, player.getInventory().countItem(Items.COMPASS));
    }

    @Test
    void automaticAndPoweredRuns() {
        ServerPlayer player = Host.player();
        ContainerTable menu = compassTable(player, 2);
        Table table = menu.getTable();
        // TOGGLE_AUTO keeps the table running: both compasses are used up within a hundred ticks,
        // giving 2 × 4 = 8 iron.
        menu.clickMenuButton(player, ContainerTable.Action.TOGGLE_AUTO.ordinal());
        Host.tick(100);
        assertTrue(table.getItemStack().isEmpty());
        assertEquals(8, table.getInventoryO().countItem(Items.IRON_INGOT));

        // A flame table runs on a redstone signal at its front while it has fuel.
        BlockPos pos = Host.place(Host.spot(player).offset(0, 0, 5), ModBlocks.DT_W_C_F.get());
        // The redstone block goes at pos.relative(FACING), the side the block state calls its
        // facing.
        Host.place(pos.relative(Host.LEVEL.getBlockState(pos).getValue(BlockDTBase.FACING)), Blocks.REDSTONE_BLOCK);
        Table flame = open(player, pos).getTable();
        flame.setDiskStack(Host.silkDisk(ModItems.DISK_2.get()));
        flame.setItemStack(new ItemStack(Items.COMPASS));
        // With a signal but no fuel, the compass is still in place after a hundred ticks.
        Host.tick(100);
        assertEquals(1, flame.getItemStack().getCount());
        // One coal is enough for the whole compass and is used up by the end.
        flame.setFuelStack(new ItemStack(Items.COAL));
        Host.tick(100);
        assertTrue(flame.getItemStack().isEmpty());
        assertTrue(flame.getFuelStack().isEmpty());
    }

    @Test
    void hopperFacesAndBuffers() {
        ServerPlayer player = Host.player();
        BlockPos pos = Host.place(Host.spot(player).offset(0, 0, 10), ModBlocks.DT_W_C.get());
        // Hoppers talk to the block entity, while the assertions read the same stacks through the
        // Table view.
        TileEntityDTBase chest = (TileEntityDTBase) Host.LEVEL.getBlockEntity(pos);
        Table table = open(player, pos).getTable();
        Direction front = Host.LEVEL.getBlockState(pos).getValue(BlockDTBase.FACING);

        // Input pushed from the top and from the side clockwise from the front both land in the
        // input inventory I.
        HopperBlockEntity.addItem(null, chest, new ItemStack(Items.COMPASS), Direction.UP);
        HopperBlockEntity.addItem(null, chest, new ItemStack(Items.COMPASS), front.getClockWise());
        assertEquals(2, table.getInventoryI().countItem(Items.COMPASS));
        // A disk pushed in from the back lands in inventory W.
        HopperBlockEntity.addItem(null, chest, new ItemStack(ModItems.DISK_1.get()), front.getOpposite());
        assertEquals(1, table.getInventoryW().countItem(ModItems.DISK_1.get()));
        table.getInventoryO().setItem(0, new ItemStack(Items.IRON_INGOT));
        // The bottom face and the side counter-clockwise from the front list the same first slot;
        // entry 26 of the bottom list is where output slot 0's iron appears, and the front exposes
        // no slots.
        assertEquals(chest.getSlotsForFace(Direction.DOWN)[0], chest.getSlotsForFace(front.getCounterClockWise())[0]);
        assertTrue(chest.getItem(chest.getSlotsForFace(Direction.DOWN)[26]).is(Items.IRON_INGOT));
        assertEquals(0, chest.getSlotsForFace(front).length);

        // A signal on the input side holds the input buffer; without it the first slot is refilled.
        table.setItemStack(ItemStack.EMPTY);
        // The compass sits in input slot 3 while the working slot is empty, so only a refill from
        // the buffer can bring it into the working slot.
        table.getInventoryI().setItem(3, new ItemStack(Items.COMPASS));
        // The signal goes on the same clockwise side that fed the input earlier.
        BlockPos side = Host.place(pos.relative(front.getClockWise()), Blocks.REDSTONE_BLOCK);
        Host.tick(20);
        assertTrue(table.getItemStack().isEmpty());
        // Replacing the redstone with air removes the signal; twenty ticks later the compass has
        // been drawn into the working slot.
        Host.place(side, Blocks.AIR);
        Host.tick(20);
        assertTrue(table.getItemStack().is(Items.COMPASS));
        // The disk fed in from the back is the one the table now holds.
        assertTrue(table.getDiskStack().is(ModItems.DISK_1.get()));
    }

    @Test
    void pickARecipeAlternativePerPlayer() {
        ServerPlayer player = Host.player();
        // There are two compass recipes: the known one, and a gold one of four gold and one
        // redstone. Host restarts after the gold one is registered and before any table opens.
        Host.compassRecipe(player);
        Ingredient gold = Ingredient.of(Items.GOLD_INGOT);
        Host.recipe("golden_compass", new ShapedRecipe(NonNullList.of(Ingredient.EMPTY, gold, gold, gold, gold, Ingredient.of(Items.REDSTONE)),
                new ItemStack(Items.COMPASS)), player);
        Host.restart();
        ContainerTable menu = open(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        menu.getTable().setDiskStack(new ItemStack(ModItems.DISK_2.get()));
        menu.getTable().setItemStack(new ItemStack(Items.COMPASS));
        Host.tick(1);
        // The test does not fix which alternative comes first, so second is whichever of iron and
        // gold is not shown first.
        Item first = menu.getTable().getInventoryV().getItem(0).getItem();
        Item second = first == Items.IRON_INGOT ? Items.GOLD_INGOT : Items.IRON_INGOT;

        // NEXT switches to the other alternative and shows four of it; the choice is saved in the
        // player's persistent data under dt:preferred_recipes, keyed by the compass id.
        menu.clickMenuButton(player, ContainerTable.Action.NEXT.ordinal());
        Host.tick(1);
        assertEquals(4, menu.getTable().getInventoryV().countItem(second));
        assertTrue(player.getPersistentData().getCompound("dt:preferred_recipes").contains("minecraft:compass"));

        // The choice is the player's: another table opened later starts from it.
        ContainerTable other = open(player, Host.place(Host.spot(player).offset(0, 0, 2), ModBlocks.DT_W_C.get()));
        other.getTable().setDiskStack(new ItemStack(ModItems.DISK_2.get()));
        other.getTable().setItemStack(new ItemStack(Items.COMPASS));
        Host.tick(1);
        // This table never had NEXT pressed, yet it starts on the second alternative because the
        // choice is read from the player.
        assertEquals(4, other.getTable().getInventoryV().countItem(second));
    }

    @Test
    void creativeRecipeEditorWritesTheOverrides() throws Exception {
        ServerPlayer admin = Host.player();
        // instabuild marks the admin as creative, which the editor requires.
        admin.getAbilities().instabuild = true;
        ContainerTable menu = open(admin, Host.place(Host.spot(admin), ModBlocks.DT_W_C.get()));
        Table table = menu.getTable();
        table.setDiskStack(new ItemStack(ModItems.DISK_2.get()));
        table.setItemStack(new ItemStack(Items.HEART_OF_THE_SEA));
        Host.tick(1);
        // CREATE starts an override for the heart of the sea; the preview slots are then edited
        // directly, here to two emeralds.
        menu.clickMenuButton(admin, ContainerTable.Action.CREATE.ordinal());
        Host.tick(1);
        table.getInventoryV().setItem(0, new ItemStack(Items.EMERALD, 2));
        // COMMIT writes the entry to corail_dt/overrides.json under Host.configDir(), and the
        // preview keeps the edited two emeralds.
        menu.clickMenuButton(admin, ContainerTable.Action.COMMIT.ordinal());
        Host.tick(1);
        Path overrides = Host.configDir().resolve("corail_dt/overrides.json");
        assertTrue(Files.readString(overrides).contains("minecraft:heart_of_the_sea"));
        assertEquals(2, table.getInventoryV().countItem(Items.EMERALD));

        // ENABLE writes HIDE to the file at once, before any tick; one tick later the table
        // reports the recipe disabled.
        menu.clickMenuButton(admin, ContainerTable.Action.ENABLE.ordinal());
        assertTrue(Files.readString(overrides).contains("HIDE"));
        Host.tick(1);
        assertTrue(table.isRecipeDisabled());

        // REMOVE deletes the item's entry from the file and leaves the preview empty.
        menu.clickMenuButton(admin, ContainerTable.Action.REMOVE.ordinal());
        Host.tick(1);
        assertFalse(Files.readString(overrides).contains("minecraft:heart_of_the_sea"));
        assertTrue(table.getInventoryV().isEmpty());

        // The editor is for creative players only.
        ServerPlayer player = Host.player();
        ContainerTable other = open(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        other.getTable().setItemStack(new ItemStack(Items.HEART_OF_THE_SEA));
        // The same CREATE, edit and COMMIT by a non-creative player must leave the file without
        // the entry.
        other.clickMenuButton(player, ContainerTable.Action.CREATE.ordinal());
        other.getTable().getInventoryV().setItem(0, new ItemStack(Items.EMERALD));
        other.clickMenuButton(player, ContainerTable.Action.COMMIT.ordinal());
        assertFalse(Files.readString(overrides).contains("minecraft:heart_of_the_sea"));
    }

    @Test
    void lossExperienceAndContainedItems() {
        ServerPlayer player = Host.player();
        Host.compassRecipe(player);
        BlockPos pos = Host.place(Host.spot(player), ModBlocks.DT_W_C.get());
        ContainerTable menu = open(player, pos);
        Table table = menu.getTable();

        // With very bad luck the compass is lost: nothing comes out and the player is told.
        player.setLuck(-0.999f);
        // A disk made with plain new ItemStack here, not Host.silkDisk as in the later runs.
        table.setDiskStack(new ItemStack(ModItems.DISK_2.get()));
        table.setItemStack(new ItemStack(Items.COMPASS));
        Host.tick(1);
        menu.clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(20);
        assertTrue(table.getItemStack().isEmpty());
        assertTrue(table.getInventoryO().isEmpty());
        // The loss fires DT_3 exactly once for this player.
        assertEquals(1, ModTriggers.DT_3.timesFired(player));
        assertTrue(player.getOverlayMessages().stream().anyMatch(c -> "corail_dt.message.loss".equals(((MutableComponent) c).getKey())));
        // Luck is reset so the bottle and box runs below are not lost too.
        player.setLuck(0);

        // A bottle's experience leaves the table as orbs; what a box holds drops beside it.
        table.setDiskStack(Host.silkDisk(ModItems.DISK_2.get()));
        // Back to Host.silkDisk for the runs whose outputs are counted.
        table.setItemStack(new ItemStack(Items.EXPERIENCE_BOTTLE));
        Host.tick(1);
        menu.clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(20);
        assertEquals(1, table.getInventoryO().countItem(Items.GLASS_BOTTLE));
        // Experience orbs within three blocks of the table must add up to 7 points from the single
        // bottle.
        assertEquals(7, Host.LEVEL.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos).inflate(3)).stream().mapToInt(ExperienceOrb::getValue).sum());

        ItemStack box = new ItemStack(Items.RED_SHULKER_BOX);
        // The box holds five diamonds in its CONTAINER component.
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND, 5))));
        table.setItemStack(box);
        Host.tick(1);
        menu.clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(20);
        // Only the plain box reaches the output; the five diamonds appear as item entities within
        // three blocks of the table.
        assertEquals(1, table.getInventoryO().countItem(Items.SHULKER_BOX));
        assertEquals(5, Host.LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(3)).stream().mapToInt(e -> e.getItem().getCount()).sum());
    }
}
