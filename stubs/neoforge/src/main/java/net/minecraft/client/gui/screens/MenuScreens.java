// Stand-in for Minecraft's MenuScreens: the members this project calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screens registered for menu types; opening a menu on the client shows its screen. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    public static Map<MenuType<?>, ScreenConstructor<?, ?>> screens() {
        return SCREENS;
    }

    /** The client's part of opening a menu: its copy of the menu from the server's data, and the screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void open(MenuType<?> type, int containerId, Component title, FriendlyByteBuf buf) {
        Minecraft minecraft = Minecraft.getInstance();
        ScreenConstructor factory = SCREENS.get(type);
        // Silent here; Minecraft logs a warning for a menu type with no screen.
        if (factory == null || minecraft.player == null) {
            return;
        }
        Inventory inventory = minecraft.player.getInventory();
        AbstractContainerMenu menu = type.create(containerId, inventory, buf);
        minecraft.player.containerMenu = menu;
        minecraft.gui.setScreen((Screen) factory.create(menu, inventory, title));
    }

    /** The screen's bound is Screen alone, so that the mods' implicitly typed lambdas infer it. */
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
