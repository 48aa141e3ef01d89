/*
 * Drives the ordinary recycler through its GUI buttons and world ticks. The tests cover recycling
 * a stack, disk wear and breakage, splitting enchanted books, spilled experience, redstone start
 * and hopper sides. They also cover overheating, refusing a second user and the state shown to the
 * client. Most tests place a new block, load it for a new player with loaded(), press a button and
 * tick long enough for a cycle to finish.
 */
package org.valsatec.minecraft.recycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valsatec.minecraft.recycler.TestHost.HOST;
import static org.valsatec.minecraft.recycler.TestHost.count;
import static org.valsatec.minecraft.recycler.TestHost.disk;
import static org.valsatec.minecraft.recycler.TestHost.enchant;
import static org.valsatec.minecraft.recycler.TestHost.open;
import static org.valsatec.minecraft.recycler.TestHost.place;
import static org.valsatec.minecraft.recycler.TestHost.player;
import static org.valsatec.minecraft.recycler.TestHost.press;
import static org.valsatec.minecraft.recycler.TestHost.screen;
import static org.valsatec.minecraft.recycler.TestHost.triggered;

import net.minecraft.block.Blocks;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.items.CapabilityItemHandler;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.recycler.block.BlockRecycler;
import org.valsatec.minecraft.recycler.gui.ContainerBook;
import org.valsatec.minecraft.recycler.gui.ContainerRecycler;
import org.valsatec.minecraft.recycler.gui.GuiBook;
import org.valsatec.minecraft.recycler.gui.GuiRecycler;
import org.valsatec.minecraft.recycler.registry.ModBlocks;
import org.valsatec.minecraft.recycler.tileentity.RecyclerContainer;
import org.valsatec.minecraft.recycler.tileentity.TileEntityRecycler;

class RecyclerTest {
    /**
     * These are the button ids sent by press(); id 4, used bare below, browses to the next recipe
     * variant.
     */
    private static final int START = 0;
    private static final int CANCEL = 1;
    private static final int AUTO = 2;
    private static final int TAKE_ALL = 3;
    private static final int BOOK = 5;

    /**
     * Opens the recycler and fills it: the disk goes in working slot 0, 64 of field_151055_y go in
     * fuel slot 3, and the item goes in input slot 0. The closing tick comes before any button is
     * pressed.
     */
    private static RecyclerContainer loaded(ServerPlayerEntity player, BlockPos pos, ItemStack item, ItemStack disk) {
        RecyclerContainer recycler = open(player, pos).getRecycler();
        recycler.getInventoryWorking().setStackInSlot(0, disk);
        recycler.getInventoryWorking().setStackInSlot(3, new ItemStack(Items.field_151055_y, 64));
        recycler.getInventoryInput().setStackInSlot(0, item);
        HOST.tick(1);
        return recycler;
    }

    @Test
    void recyclesIntoTheRecipeIngredients() {
        ServerPlayerEntity player = player("c1");
        BlockPos pos = place(ModBlocks.RECYCLER);
        RecyclerContainer recycler = loaded(player, pos, new ItemStack(Items.field_221698_bk, 3), disk(2, 2, 100));
        assertInstanceOf(GuiRecycler.class, screen());
        // One cycle recycles one item, so of three blocks, one becomes 9 field_151042_j and two
        // stay in the input.
        assertTrue(press(START));
        HOST.tick(100);
        assertEquals(9, count(recycler.getInventoryOutput(), Items.field_151042_j));
        assertEquals(2, recycler.getItemStack().func_190916_E());
        // After the cycle the disk has damage, less than 64 fuel remains, and the ENABLED block
        // state is on.
        assertTrue(recycler.getDiskStack().func_77952_i() > 0, "the disk wears");
        assertTrue(recycler.getFuelStack().func_190916_E() < 64, "the fuel burns");
        assertTrue(HOST.world.func_180495_p(pos).func_177229_b(BlockRecycler.ENABLED));
        assertTrue(triggered(player, "recycle_1"));
        // AUTO keeps recycling until the input is empty, so the other two blocks add 18 more, 27
        // in all.
        assertTrue(press(AUTO));
        HOST.tick(200);
        assertTrue(recycler.getItemStack().func_190926_b());
        assertEquals(27, count(recycler.getInventoryOutput(), Items.field_151042_j));
    }

    @Test
    void diskBreaks() {
        ServerPlayerEntity player = player("c1-disk");
        ItemStack disk = disk(2, 2, 100);
        // Damage is set one short of the maximum, so a single cycle breaks the disk.
        disk.func_196085_b(disk.func_77958_k() - 1);
        RecyclerContainer recycler = loaded(player, place(ModBlocks.RECYCLER), new ItemStack(Items.field_221698_bk), disk);
        press(START);
        HOST.tick(100);
        assertTrue(recycler.getDiskStack().func_190926_b());
        assertTrue(triggered(player, "recycle_2"));
        // The last message key comes from I18N.MESSAGE_DISK_BROKEN.getKey(), which is MOD_ID, a
        // dot and the lowercased enum name.
        assertEquals("corail_recycler_ne.message_disk_broken", player.messages.get(player.messages.size() - 1).getString());
    }

    @Test
    void enchantedBookSplitsIntoBooks() {
        ServerPlayerEntity player = player("c1-book");
        ItemStack book = enchant(enchant(new ItemStack(Items.field_151134_bR), Enchantments.field_185307_s, 2), Enchantments.field_185305_q, 1);
        RecyclerContainer recycler = loaded(player, place(ModBlocks.RECYCLER), book, disk(2, 2, 100));
        // A plain book goes in working slot 1, and another tick follows, as in loaded().
        recycler.getInventoryWorking().setStackInSlot(1, new ItemStack(Items.field_151122_aG));
        HOST.tick(1);
        press(START);
        HOST.tick(100);
        // Two enchantments give two books in the output, each carrying one enchantment, and the
        // plain book is used up.
        assertEquals(2, count(recycler.getInventoryOutput(), Items.field_151134_bR));
        assertTrue(recycler.getBookStack().func_190926_b(), "the book is used");
        for (int slot = 0; slot < 2; slot++) {
            assertEquals(1, EnchantmentHelper.func_82781_a(recycler.getInventoryOutput().getStackInSlot(slot)).size());
        }
    }

    @Test
    void experienceIsSpilled() {
        ServerPlayerEntity player = player("c1-xp");
        ItemStack item = enchant(new ItemStack(Items.field_221698_bk), Enchantments.field_185307_s, 2);
        loaded(player, place(ModBlocks.RECYCLER), item, disk(2, 2, 100));
        press(START);
        // The enchantment is level 2, which gives 2 × 700 = 1400 hundredths, matching
        // Helper.getEnchantmentXp and giving the 14 points of orbs asserted below.
        HOST.tick(200);
        int xp = HOST.world.getEntities().stream().filter(e -> e instanceof ExperienceOrbEntity)
                .mapToInt(e -> ((ExperienceOrbEntity) e).field_70530_e).sum();
        assertEquals(14, xp);
    }

    @Test
    void redstoneStartsIt() {
        ServerPlayerEntity player = player("c1-power");
        BlockPos pos = place(ModBlocks.RECYCLER);
        RecyclerContainer recycler = loaded(player, pos, new ItemStack(Items.field_221698_bk), disk(2, 2, 100));
        // A powered block set beside the recycler starts it without START being pressed.
        HOST.world.func_175656_a(pos.func_177974_f(), Blocks.field_150451_bX.func_176223_P());
        HOST.tick(100);
        assertEquals(9, count(recycler.getInventoryOutput(), Items.field_151042_j));
    }

    @Test
    void hopperSides() {
        BlockPos pos = place(ModBlocks.RECYCLER);
        TileEntityRecycler tileEntity = (TileEntityRecycler) HOST.world.func_175625_s(pos);
        RecyclerContainer recycler = open(player("c1-hopper"), pos).getRecycler();
        // Each side exposes a different inventory: down gives the output, up the input and north
        // the working one. assertSame requires that these are the very same handler objects the
        // container uses.
        assertSame(recycler.getInventoryOutput(), tileEntity.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.DOWN).orElse(null));
        assertSame(recycler.getInventoryInput(), tileEntity.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.UP).orElse(null));
        assertSame(recycler.getInventoryWorking(), tileEntity.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.NORTH).orElse(null));
    }

    /** A recycler at its hottest, shut in by stone but for one free place on the stone at a corner (when fire is wanted). */
    private static BlockPos hot(ServerPlayerEntity player, boolean firePlace) {
        BlockPos pos = place(ModBlocks.RECYCLER);
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    // All 26 neighbours become stone; the centre is the recycler itself.
                    if (x != 0 || y != 0 || z != 0) {
                        HOST.world.func_175656_a(pos.func_177982_a(x, y, z), Blocks.field_150348_b.func_176223_P());
                    }
                }
            }
        }
        if (firePlace) {
            // Only when firePlace is set is the corner at (1, 1, 1) cleared, leaving one free
            // place above stone.
            HOST.world.func_175656_a(pos.func_177982_a(1, 1, 1), Blocks.field_150350_a.func_176223_P());
        }
        // Saves the tile entity, sets temperature to 255 and both burn times to 1000, then loads
        // the edited data back.
        CompoundNBT nbt = HOST.world.func_175625_s(pos).func_189515_b(new CompoundNBT());
        nbt.func_74768_a("temperature", 255);
        nbt.func_74768_a("burnTime", 1000);
        nbt.func_74768_a("burnTimeTotal", 1000);
        HOST.world.func_175625_s(pos).func_230337_a_(HOST.world.func_180495_p(pos), nbt);
        // loaded() then adds the disk, fuel and item, and START begins a cycle while the recycler
        // is at full heat.
        loaded(player, pos, new ItemStack(Items.field_221698_bk), disk(2, 2, 100));
        press(START);
        HOST.tick(1);
        return pos;
    }

    @Test
    void heatExplodes() throws InterruptedException {
        ServerPlayerEntity player = player("c1-boom");
        BlockPos pos = hot(player, false);
        // Both heat tests sleep 1100 ms between ticks, so the outcome is checked only after more
        // than a second of real time has passed.
        Thread.sleep(1100);
        HOST.tick(1);
        assertTrue(triggered(player, "recycle_4"));
        // With no free place around it, the heat ends in an explosion at the recycler and fires
        // recycle_4.
        assertTrue(HOST.world.explosions.stream().anyMatch(e -> e.pos.equals(pos)));
    }

    @Test
    void heatSetsFire() throws InterruptedException {
        ServerPlayerEntity player = player("c1-fire");
        BlockPos pos = hot(player, true);
        Thread.sleep(1100);
        HOST.tick(1);
        // With the corner free, fire appears there instead, and recycle_4 does not fire.
        assertSame(Blocks.field_150480_ab, HOST.world.func_180495_p(pos.func_177982_a(1, 1, 1)).func_177230_c());
        assertFalse(triggered(player, "recycle_4"));
    }

    @Test
    void anotherPlayerIsRefusedWhileEngaged() {
        BlockPos pos = place(ModBlocks.RECYCLER);
        open(player("c1-first"), pos);
        ServerPlayerEntity second = player("c1-second");
        // The first player still has the recycler open, so the second player, at permission level
        // 0, gets null from open and the engaged message.
        second.permissionLevel = 0;
        assertNull(open(second, pos));
        assertEquals("corail_recycler_ne.message_engaged", second.messages.get(0).getString());
    }

    @Test
    void buttonsReachTheServer() {
        ServerPlayerEntity player = player("c9");
        RecyclerContainer recycler = loaded(player, place(ModBlocks.RECYCLER), new ItemStack(Items.field_221698_bk, 5), disk(2, 2, 100));
        press(START);
        HOST.tick(2);
        // Two ticks after START the recycler is started, and CANCEL stops it within one tick.
        assertTrue(recycler.isStateStarted());
        assertTrue(press(CANCEL));
        HOST.tick(1);
        assertFalse(recycler.isStateStarted());
        recycler.getInventoryOutput().setStackInSlot(0, new ItemStack(Items.field_151042_j, 5));
        // TAKE_ALL moves the five field_151042_j from the output into the player's inventory slot
        // 0.
        assertTrue(press(TAKE_ALL));
        assertTrue(recycler.getInventoryOutput().getStackInSlot(0).func_190926_b());
        assertEquals(5, player.field_71071_by.func_70301_a(0).func_190916_E());
        assertTrue(press(AUTO));
        HOST.tick(2);
        assertTrue(recycler.isStateStartedAutomatically());
        // The book button opens GuiBook as the screen and ContainerBook as the player's open
        // container.
        assertTrue(press(BOOK));
        assertInstanceOf(GuiBook.class, screen());
        assertInstanceOf(ContainerBook.class, player.field_71070_bA);
    }

    @Test
    void nextRecipeBrowsesTheVariants() {
        ServerPlayerEntity player = player("c9-next");
        RecyclerContainer recycler = loaded(player, place(ModBlocks.RECYCLER), new ItemStack(Items.field_151141_av), disk(2, 2, 100));
        // The saddle has two recipe variants, so the recipe is ambiguous and button 4 can switch
        // between them.
        assertTrue(recycler.isRecipeAmbiguous());
        String before = visual(recycler);
        assertTrue(press(4));
        HOST.tick(1);
        assertFalse(before.equals(visual(recycler)));
        // The choice is stored per player under recycler:preferred_recipes and keyed by the item
        // id.
        assertTrue(player.getPersistentData().func_74775_l("recycler:preferred_recipes").func_74764_b("minecraft:saddle"));
    }

    private static String visual(RecyclerContainer recycler) {
        // Joins the toString of the nine visual slots, so two displayed recipes can be compared as
        // strings.
        return java.util.stream.IntStream.range(0, 9).mapToObj(i -> recycler.getInventoryVisual().getStackInSlot(i).toString()).toList().toString();
    }

    @Test
    void gaugesFollowTheState() {
        ServerPlayerEntity player = player("c9-gauges");
        RecyclerContainer recycler = loaded(player, place(ModBlocks.RECYCLER), new ItemStack(Items.field_221698_bk), disk(2, 2, 100));
        press(START);
        HOST.tick(5);
        // Five ticks in, progress and burn are above zero and the flame is shown.
        assertTrue(recycler.getStateProgress() > 0);
        assertTrue(recycler.getStateBurn() > 0);
        assertTrue(recycler.isFuelFlame());
        ContainerRecycler container = (ContainerRecycler) player.field_71070_bA;
        // The container's first tracked value is non-zero, so the state is also carried in the
        // data the container tracks.
        assertTrue(container.getTrackedData().get(0).func_221476_a(0) != 0);
    }
}
