// Stand-in for Minecraft's CreativeModeInventoryScreen: the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreativeModeInventoryScreen extends Screen {
    public CreativeModeInventoryScreen(Component title) {
        super(title);
    }
}
