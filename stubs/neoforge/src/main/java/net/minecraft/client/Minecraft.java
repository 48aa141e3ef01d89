// Stand-in for Minecraft's Minecraft: the client, with its level, player, font and input state.
package net.minecraft.client;
import net.minecraft.client.renderer.MapRenderer;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Font font = new Font();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private boolean shiftDown;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    /** The stand-in's keyboard: whether Shift is held. */
    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    private final MapRenderer mapRenderer = new MapRenderer();

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    /**
     * This is a fixed 427 by 240 GUI-scaled size, while Minecraft's window takes its size from the
     * real screen and the GUI scale.
     */
    private final Window window = new Window(427, 240);
    private boolean controlDown;
    private boolean altDown;

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The client plays on the server of this process. */
    public boolean isLocalServer() {
        // This is fixed to true here, while Minecraft's own method is false when the client plays
        // on a remote server.
        return true;
    }

    public boolean hasControlDown() {
        return controlDown;
    }

    public void setControlDown(boolean controlDown) {
        this.controlDown = controlDown;
    }

    public boolean hasAltDown() {
        return altDown;
    }

    public void setAltDown(boolean altDown) {
        this.altDown = altDown;
    }
}
