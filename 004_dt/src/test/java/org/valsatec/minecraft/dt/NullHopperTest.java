/*
 * Places a DT_W_C table with a HOPPER_NULL block on top and drops compasses onto the hopper. It
 * checks that the table receives them and that a second null hopper, feeding sideways into the
 * first, passes its item on. It also checks that a redstone block beside the first hopper stops
 * it.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTBase;

class NullHopperTest {
    private static ItemEntity drop(BlockPos above) {
        // Spawns a single compass at the centre of the given block, 0.2 above its floor, so it
        // falls into the hopper below.
        ItemEntity item = new ItemEntity(Host.LEVEL, above.getX() + 0.5, above.getY() + 0.2, above.getZ() + 0.5, new ItemStack(Items.COMPASS));
        Host.LEVEL.addFreshEntity(item);
        return item;
    }

    @Test
    void nullHopperFeedsItsTargetThroughChainsUnlessLocked() {
        ServerPlayer player = Host.player();
        BlockPos tablePos = Host.place(Host.spot(player).offset(0, 0, 30), ModBlocks.DT_W_C.get());
        TileEntityDTBase table = (TileEntityDTBase) Host.LEVEL.getBlockEntity(tablePos);
        BlockPos hopper = Host.place(tablePos.above(), ModBlocks.HOPPER_NULL.get());
        ItemEntity item = drop(hopper.above());
        // Ten ticks are given each time for pickup and transfer.
        Host.tick(10);
        assertTrue(item.isRemoved());
        assertEquals(1, table.countItem(Items.COMPASS));

        // A null hopper facing into this one hands its items straight through.
        BlockPos chained = hopper.north();
        // Set directly with FACING south, so its output points at the first hopper, which lies one
        // block south of it.
        Host.LEVEL.setBlock(chained, ModBlocks.HOPPER_NULL.get().defaultBlockState().setValue(HopperBlock.FACING, Direction.SOUTH), 3);
        drop(chained.above());
        Host.tick(10);
        assertEquals(2, table.countItem(Items.COMPASS));

        // A redstone signal locks it.
        Host.place(hopper.east(), Blocks.REDSTONE_BLOCK);
        ItemEntity locked = drop(hopper.above());
        Host.tick(10);
        assertTrue(locked.isAlive());
        assertEquals(2, table.countItem(Items.COMPASS));
    }
}
