// Stand-in for Minecraft's ContainerScreen: the chest screen of a ChestMenu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends Screen {
    private final ChestMenu menu;

    /**
     * The inventory is ignored here; Minecraft's container screen takes its display name as a
     * second title.
     */
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public ChestMenu getMenu() {
        return menu;
    }
}
