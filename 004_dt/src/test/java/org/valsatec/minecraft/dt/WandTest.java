/*
 * Checks the wand item through a real open menu. rightClick right-clicks a carried stack onto a
 * player inventory slot: a potion carried onto the wand empties into it, and an empty bottle
 * carried onto it is filled back with the same effects. The wand is then held, with a potion
 * stored, while effects are applied from a zombie source. At high luck these effects are expected
 * in the wand rather than on the player. A table is opened first, and its menu supplies the
 * player-inventory slots that rightClick searches.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;

class WandTest {
    /** Right-clicks the carried stack onto the player's inventory slot, through the open menu. */
    private static void rightClick(ServerPlayer player, int inventorySlot, ItemStack carried) {
        // Menu slot indexes differ from inventory indexes, so the method finds the menu slot
        // backed by the player's inventory at inventorySlot; button 1 with PICKUP is a right
        // click. If no slot matches, nothing is clicked and the carried stack stays set.
        AbstractContainerMenu menu = player.containerMenu;
        menu.setCarried(carried);
        for (Slot slot : menu.slots) {
            if (slot.container == player.getInventory() && slot.getContainerSlot() == inventorySlot) {
                menu.clicked(slot.index, 1, ClickType.PICKUP, player);
                return;
            }
        }
    }

    @Test
    void wandStoresPoursAndAbsorbsEffects() {
        ServerPlayer player = Host.player();
        Host.use(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        player.getInventory().setItem(0, new ItemStack(ModItems.WAND.get()));

        // Carrying a swiftness potion onto the wand leaves an empty bottle carried and
        // POTION_CONTENTS on the wand.
        rightClick(player, 0, AlembicTest.potion(Potions.SWIFTNESS));
        assertTrue(player.containerMenu.getCarried().is(Items.GLASS_BOTTLE));
        assertTrue(player.getInventory().getItem(0).has(DataComponents.POTION_CONTENTS));

        // An empty bottle carried onto the wand comes back holding the same effects as the
        // swiftness potion, and the wand loses its contents.
        rightClick(player, 0, new ItemStack(Items.GLASS_BOTTLE));
        assertEquals(AlembicTest.effects(AlembicTest.potion(Potions.SWIFTNESS)), AlembicTest.effects(player.containerMenu.getCarried()));
        assertFalse(player.getInventory().getItem(0).has(DataComponents.POTION_CONTENTS));

        // Held with a potion in it, the wand takes in effects from others; with enough luck always.
        ItemStack wand = player.getInventory().getItem(0);
        // The wand's contents are restored directly instead of by another click, and selecting
        // slot 0 puts the wand in the player's hand.
        wand.set(DataComponents.POTION_CONTENTS, AlembicTest.potion(Potions.SWIFTNESS).get(DataComponents.POTION_CONTENTS));
        player.getInventory().selected = 0;
        player.setLuck(2);
        // At luck 2, poison for 200 ticks never reaches the player: no active effect remains, and
        // the wand holds an equal poison instance.
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 200), EntityType.ZOMBIE.create(Host.LEVEL));
        assertTrue(player.getActiveEffects().isEmpty());
        assertTrue(AlembicTest.effects(wand).contains(new MobEffectInstance(MobEffects.POISON, 200)));

        // A stronger effect of another kind is added beside them.
        player.setLuck(5);
        // Regeneration at amplifier 1 is a different effect from the stored poison, and at luck 5
        // it joins the wand's list.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1), EntityType.ZOMBIE.create(Host.LEVEL));
        assertTrue(AlembicTest.effects(wand).contains(new MobEffectInstance(MobEffects.REGENERATION, 100, 1)));
    }
}
