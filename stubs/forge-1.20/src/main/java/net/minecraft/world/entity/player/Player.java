// Stand-in for Minecraft's Player: inventory, hands, abilities, persistent data and the open menu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    protected Player(Level level) {
        super(level, 0.6F, 1.8F);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND, stack);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return m_21120_(slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
    }

    /**
     * Minecraft's Player returns empty here and only ServerPlayer opens menus, closing any open
     * one first; this stub opens the menu for any player and closes nothing.
     */
    public OptionalInt m_5893_(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
