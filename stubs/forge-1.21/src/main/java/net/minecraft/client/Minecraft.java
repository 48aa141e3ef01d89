// Stand-in for Minecraft's client: the screens and menus it opens, no window or rendering.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private AbstractContainerMenu clientMenu;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Logs the client in as the given server player: the local player and its game mode act for it. */
    public void connect(ServerPlayer serverPlayer) {
        player = new LocalPlayer(serverPlayer);
        gameMode = new MultiPlayerGameMode(serverPlayer);
        level = new ClientLevel(serverPlayer.serverLevel());
    }

    /** Builds the client's copy of a menu the server opened, and its screen when one is registered. */
    public AbstractContainerMenu openClientMenu(MenuType<?> type, int id, FriendlyByteBuf data, Component title) {
        if (player == null) {
            return null;
        }
        clientMenu = type.create(id, player.getInventory(), data);
        player.containerMenu = clientMenu;
        setScreen(MenuScreens.create(type, clientMenu, player.getInventory(), title));
        return clientMenu;
    }

    public AbstractContainerMenu getClientMenu() {
        return clientMenu;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // The size is fixed at 320 by 240 here; Minecraft uses the window's scaled size.
            screen.init(this, 320, 240);
        }
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        // A new dispatcher is made on each call here; Minecraft returns one shared dispatcher.
        return new EntityRenderDispatcher();
    }

    public Object getItemRenderer() {
        return null;
    }

    public Object getBlockRenderer() {
        return null;
    }

    public Object getResourceManager() {
        return null;
    }
}
