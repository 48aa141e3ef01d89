/*
 * Forge event handlers for crystal vials and the crystal table. On an XP change, each ItemCrystal
 * held in the main hand and then the off hand can take part of the incoming amount through
 * ItemCrystal.absorb. On a block break, a crystal table spawns its orbs unless the enchantment
 * checked on the player's item reports a positive level.
 */
package org.valsatec.minecraft.recycler.registry;

import java.util.stream.Stream;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.valsatec.minecraft.recycler.item.ItemCrystal;
import org.valsatec.minecraft.recycler.tileentity.TileEntityCrystalTable;

public class ModEvents {
    @SubscribeEvent
    public static void handleXpReceived(PlayerXpEvent.XpChange event) {
        // Order matters here, because each step reads event.getAmount() after the previous
        // setAmount. If the main-hand absorb turns 10 into 6, the off-hand call is passed 6.
        Stream.of(EquipmentSlotType.MAINHAND, EquipmentSlotType.OFFHAND)
                .map(event.getPlayer()::func_184582_a)
                .filter(s -> s.func_77973_b() instanceof ItemCrystal)
                .forEach(s -> event.setAmount(ItemCrystal.absorb(s, event.getPlayer(), event.getAmount())));
    }

    @SubscribeEvent
    public static void onBlockBreakEvent(BlockEvent.BreakEvent event) {
        TileEntity tileEntity = event.getWorld().func_175625_s(event.getPos());
        if (tileEntity instanceof TileEntityCrystalTable) {
            int silkLevel = EnchantmentHelper.func_77506_a(Enchantments.field_185306_r, event.getPlayer().func_184614_ca());
            // A positive level only skips spawnOrbs; the break itself is not cancelled.
            if (silkLevel > 0) {
                return;
            }
            TileEntityCrystalTable crystalTable = (TileEntityCrystalTable) tileEntity;
            // The break event fires before the block is removed, so the tile entity is still
            // present when orbs are spawned.
            crystalTable.spawnOrbs((World) event.getWorld());
        }
    }
}
