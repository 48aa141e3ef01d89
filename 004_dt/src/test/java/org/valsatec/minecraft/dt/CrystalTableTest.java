/*
 * Checks the crystal table block, which the player uses through Host.use: first with 40 diamonds,
 * then with a charged vial, then with an empty hand. The test reads the entities held by the block
 * entity, and it reads the block state's VALUE property and light emission to follow the orb
 * count. It also searches the nearby world for what falls out. Breaking the block by placing air
 * must drop every held item. A second block entity, built against a client level and fed the
 * server's update tag, must follow removals.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.block.BlockCrystalTable;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.tileentity.TileEntityCrystalTable;

class CrystalTableTest {
    @Test
    void crystalTableHoldsItemsAndOrbsLightsUpAndDropsThem() {
        ServerPlayer player = Host.player();
        BlockPos pos = Host.place(Host.spot(player).offset(0, 0, -3), ModBlocks.CRYSTAL_TABLE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND, 40));
        // Forty uses with a 40-diamond stack leave one item entity of count 40 and an empty hand,
        // so the deposits merge into a single held entity rather than forty.
        for (int i = 0; i < 40; i++) {
            Host.use(player, pos);
        }
        TileEntityCrystalTable table = (TileEntityCrystalTable) Host.LEVEL.getBlockEntity(pos);
        assertEquals(40, ((ItemEntity) table.getEntities().get(0)).getItem().getCount());
        assertEquals(0, player.getMainHandItem().getCount());
        // Replacing the block with air removes the table, and the item entities dropped within 3
        // blocks must add up to the 40 diamonds.
        Host.place(pos, Blocks.AIR);
        int dropped = Host.LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(3)).stream().mapToInt(e -> e.getItem().getCount()).sum();
        assertEquals(40, dropped);

        // Each orb poured in floats on its own and the table's light follows their count.
        Host.place(pos, ModBlocks.CRYSTAL_TABLE.get());
        ItemStack vial = new ItemStack(ModItems.VIAL_1.get());
        // At 7 points per pour, as VialTest checks, 25 pours account for the 175 given here, and
        // each of the 25 uses below adds one orb.
        ItemVial.charge(vial, player, -175);
        player.setItemInHand(InteractionHand.MAIN_HAND, vial);
        for (int i = 0; i < 25; i++) {
            Host.use(player, pos);
        }
        // The block entity is fetched again because the table was broken and placed anew, which
        // leaves the earlier reference pointing at the old one.
        table = (TileEntityCrystalTable) Host.LEVEL.getBlockEntity(pos);
        assertEquals(25, table.getEntities().size());
        assertEquals(25, Host.LEVEL.getBlockState(pos).getValue(BlockCrystalTable.VALUE));
        // Light follows the orb count as 15 * count / 64 in integer arithmetic: 15 * 25 = 375, and
        // 375 / 64 = 5.
        assertEquals(15 * 25 / 64, Host.LEVEL.getBlockState(pos).getLightEmission());

        // An empty hand takes the newest one back out.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.use(player, pos);
        assertEquals(24, table.getEntities().size());
        // The orb taken out reappears as a single ExperienceOrb entity within 2 blocks of the
        // player's position.
        assertEquals(1, Host.LEVEL.getEntitiesOfClass(ExperienceOrb.class, new AABB(player.blockPosition()).inflate(2)).size());
        // A client copy drops the orb taken out.
        TileEntityCrystalTable copy = new TileEntityCrystalTable(pos, Host.LEVEL.getBlockState(pos));
        // The copy gets a ClientLevel wrapping the server level. It loads the server's update tag
        // both before and after the next removal, so only the second load can carry the drop from
        // 24 to 23.
        copy.setLevel(new ClientLevel(Host.LEVEL));
        copy.loadWithComponents(table.getUpdateTag(RegistryAccess.BUILTIN), RegistryAccess.BUILTIN);
        Host.use(player, pos);
        copy.loadWithComponents(table.getUpdateTag(RegistryAccess.BUILTIN), RegistryAccess.BUILTIN);
        assertEquals(23, copy.getEntities().size());
    }
}
