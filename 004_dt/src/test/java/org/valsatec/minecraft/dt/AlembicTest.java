/*
 * Drives the alembic block end to end through its menu. The test places and opens the block,
 * writes each slot of the live table directly, ticks the level once, presses START through the
 * menu button, then ticks 40 more before checking the slots. The static helpers build a potion
 * stack from a registry holder and read a stack's effect list back, and ScreenKeyTest reuses the
 * potion builder. One table and menu carry three runs in a row, so each run inherits whatever the
 * run before it left in the slots it does not reset.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.gui.GuiAlembic;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.tileentity.Table;

class AlembicTest {
    /**
     * Builds a plain potion item whose POTION_CONTENTS component holds the given potion, so its
     * effects come from that potion's definition.
     */
    static ItemStack potion(net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> potion) {
        ItemStack stack = new ItemStack(Items.POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    /**
     * Collects every effect instance of the stack's potion contents into a new list. A stack with
     * no contents yields an empty list through PotionContents.EMPTY, which lets the asserts
     * compare against List.of or isEmpty.
     */
    static List<MobEffectInstance> effects(ItemStack stack) {
        List<MobEffectInstance> effects = new ArrayList<>();
        stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).forEachEffect(effects::add);
        return effects;
    }

    @Test
    void mergeWithRedstoneOnBlazeFuel() {
        ServerPlayer player = Host.player();
        Host.use(player, Host.place(Host.spot(player), ModBlocks.DT_A.get()));
        assertInstanceOf(GuiAlembic.class, Minecraft.getInstance().screen);
        // The menu is read from the server player, and its table is the live object the setters
        // below write into.
        ContainerTable menu = (ContainerTable) player.containerMenu;
        Table table = menu.getTable();
        table.setItemStack(potion(Potions.WATER));
        table.setPotion1Stack(potion(Potions.SWIFTNESS));
        table.setPotion2Stack(potion(Potions.SWIFTNESS));
        table.setDustStack(new ItemStack(Items.REDSTONE, 2));
        // Blaze powder goes into slot 0 of inventory A. The last assert of this run expects the
        // blaze stack to be empty afterward, so this one powder is used up by a single run.
        table.getInventoryA().setItem(0, new ItemStack(Items.BLAZE_POWDER));
        Host.tick(1);
        // START is sent as its enum ordinal, the integer id that clickMenuButton takes.
        menu.clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(40);

        // Two Swiftness vials and water yield one Swiftness effect of 5400 ticks, which is four
        // and a half minutes at 20 ticks a second. The first vial ends with no effects, and one of
        // the two redstone remains: 2 - 1 = 1.
        assertEquals(List.of(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 5400)), effects(table.getItemStack()));
        assertTrue(effects(table.getPotion1Stack()).isEmpty());
        assertEquals(1, table.getDustStack().getCount());
        assertTrue(table.getBlazeStack().isEmpty());

        // Vials of different effects are not merged, so neither loses its effect.
        table.setItemStack(potion(Potions.WATER));
        table.setPotion1Stack(potion(Potions.SWIFTNESS));
        table.setPotion2Stack(potion(Potions.REGENERATION));
        table.getInventoryA().setItem(0, new ItemStack(Items.BLAZE_POWDER));
        Host.tick(1);
        menu.clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(40);
        // Swiftness and Regeneration differ, so the second vial must still carry exactly
        // Regeneration's effects. The dust slot was not reset and keeps the single redstone left
        // from the first run.
        assertEquals(effects(potion(Potions.REGENERATION)), effects(table.getPotion2Stack()));

        // Gunpowder with no ingot turns a vial into a splash potion.
        table.setItemStack(potion(Potions.SWIFTNESS));
        table.setPotion1Stack(ItemStack.EMPTY);
        table.setPotion2Stack(ItemStack.EMPTY);
        // The dust slot now holds gunpowder alone, replacing the leftover redstone, and both vial
        // slots are emptied.
        table.setDustStack(new ItemStack(Items.GUNPOWDER));
        table.getInventoryA().setItem(0, new ItemStack(Items.BLAZE_POWDER));
        Host.tick(1);
        menu.clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(40);
        assertTrue(table.getItemStack().is(Items.SPLASH_POTION));
    }
}
