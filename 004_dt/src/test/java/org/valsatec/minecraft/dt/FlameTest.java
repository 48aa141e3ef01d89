/*
 * Exercises fuel and heat on the DT_W_C_F table, after Host.compassRecipe is called for the
 * player. The test compares a cold table with a coal-fed one over 6 ticks, and it checks that a
 * lava bucket leaves an empty bucket in inventory O. It then walls a hot table in stone with one
 * gap so that the table sets a fire there. Finally it closes the gap, so the heat keeps rising
 * until the block is gone.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.tileentity.TableDefault;

class FlameTest {
    /**
     * Each call places a fresh table at pos and moves the player to the block above it before the
     * use, so the menu read afterward belongs to this table. The compasses argument sets the size
     * of the input stack.
     */
    private static TableDefault flameTable(ServerPlayer player, BlockPos pos, int compasses) {
        Host.place(pos, ModBlocks.DT_W_C_F.get());
        player.setPos(pos.getX(), pos.getY() + 1, pos.getZ());
        Host.use(player, pos);
        TableDefault table = (TableDefault) ((ContainerTable) player.containerMenu).getTable();
        table.setDiskStack(Host.silkDisk(ModItems.DISK_0.get()));
        table.setItemStack(new ItemStack(Items.COMPASS, compasses));
        return table;
    }

    /**
     * Fills the 26 neighbours of center with stone, except the one whose index equals open.
     * Because && short-circuits, i only advances for cells other than the center, counted with z
     * fastest, then y, then x: (-1,-1,-1)=0, (-1,-1,0)=1, (-1,-1,1)=2, (-1,0,-1)=3, (-1,0,0)=4. So
     * an open value of 4 leaves the cell at x-1 clear.
     */
    private static void walls(BlockPos center, int open) {
        int i = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if ((x != 0 || y != 0 || z != 0) && i++ != open) {
                        Host.place(center.offset(x, y, z), Blocks.STONE);
                    }
                }
            }
        }
    }

    @Test
    void burningFuelDoublesTheSpeedAndHeatSetsFiresThenExplodes() {
        ServerPlayer player = Host.player();
        Host.compassRecipe(player);
        BlockPos base = Host.spot(player).offset(0, 0, 20);

        // The two tables stand 4 blocks apart along z and start from the same single compass; only
        // the burning one gets coal.
        TableDefault cold = flameTable(player, base, 1);
        cold.commandStarted();
        TableDefault burning = flameTable(player, base.offset(0, 0, 4), 1);
        burning.setFuelStack(new ItemStack(Items.COAL));
        // One tick passes between loading the fuel and starting, as it does for every fuelled
        // table here.
        Host.tick(1);
        burning.commandStarted();
        cold.commandStarted();
        Host.tick(6);
        assertTrue(burning.getItemStack().isEmpty());
        // After 6 ticks the coal-fed table has used up its compass, while the cold one, started
        // twice, still holds 1.
        assertEquals(1, cold.getItemStack().getCount());

        // A burnt lava bucket leaves its bucket.
        TableDefault lava = flameTable(player, base.offset(4, 0, 0), 1);
        lava.setFuelStack(new ItemStack(Items.LAVA_BUCKET));
        Host.tick(1);
        lava.commandStarted();
        Host.tick(1);
        // The emptied bucket is looked for anywhere among inventory O's items.
        assertTrue(lava.getInventoryO().getItems().stream().anyMatch(s -> s.is(Items.BUCKET)));

        // Near its heat cap, a table with one free place beside it sets it on fire.
        BlockPos hot = base.offset(0, 0, 8);
        walls(hot, 4);
        TableDefault table = flameTable(player, hot, 64);
        // A tag holding only a temperature of 1000 is loaded, which puts the table near its heat
        // cap without waiting for it to heat up.
        CompoundTag heat = new CompoundTag();
        heat.putInt("temperature", 1000);
        table.load(heat, RegistryAccess.BUILTIN);
        // The disk and compasses are set again after load, so the run does not depend on what load
        // leaves in those slots.
        table.setDiskStack(Host.silkDisk(ModItems.DISK_0.get()));
        table.setItemStack(new ItemStack(Items.COMPASS, 64));
        table.setFuelStack(new ItemStack(Items.COAL, 4));
        table.commandStartedPermanently();
        Host.tick(40);
        // The fire must appear in the one cell that walls left open, at offset (-1, 0, 0).
        assertTrue(Host.LEVEL.getBlockState(hot.offset(-1, 0, 0)).is(Blocks.FIRE));

        // With no place left for a fire, the heat reaches its cap and the table explodes.
        Host.place(hot.offset(-1, 0, 0), Blocks.STONE);
        Host.tick(200);
        assertTrue(Host.LEVEL.getBlockState(hot).isAir());
        // Over the whole test, the DT_4 trigger must have fired exactly once for the player.
        assertEquals(1, ModTriggers.DT_4.timesFired(player));
    }
}
