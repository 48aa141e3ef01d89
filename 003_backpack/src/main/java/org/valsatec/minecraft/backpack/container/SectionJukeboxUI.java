/*
 * Builds the client-side jukebox panel of a backpack screen. It plays the record in the section's
 * first inventory slot through the sound engine and draws a scroll bar, volume and pitch gauges, a
 * repeat dot and a play/pause button. Clicks, drags and scrolls become CLICK packets to the
 * server. The server's settings come back through screenData (v, p, r, startRow), and a tick
 * listener copies them into a shared flags array and pushes volume and pitch to the playing
 * channel. On close, an unpaused repeating record is handed to the backpack hook as a task that
 * keeps replaying it.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;

import org.valsatec.minecraft.backpack.gui.Gui;
import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tile;
import org.valsatec.minecraft.backpack.gui.Tiles;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.util.Utils;

/**
 * All members are static; per-screen state lives only in the locals that doInit's listeners
 * capture.
 */
public class SectionJukeboxUI {

    /**
     * The flags, hover and sound reference locals are shared by every listener registered here, so
     * together they are the panel's state for as long as the screen lives; active gates drawing
     * and input, and parent supplies the offset all tiles are drawn relative to.
     */
    public static void doInit(GuiBackpack screen, SectionJukebox.ScreenData screenData, BackpackInventory.BackpackContent content, BooleanSupplier active, Positionable parent) {
        // flags: 0 = volume, 1 = pitch, 2 = repeat, 3 = playing, 4 = paused
        int[] flags = new int[5];
        // Holds the instance for the current record, or null when slot 0 is empty.
        AtomicReference<SoundInstance> soundInstanceReference = new AtomicReference<>();
        content.addListener(inv -> {
            ItemStack itemStack = inv.getItem(0);
            if (!itemStack.isEmpty()) {
                var song = JukeboxSong.fromStack(Minecraft.getInstance().level.registryAccess(), itemStack);
                if (song.isPresent()) {
                    SoundInstance soundInstance = forRecord(song.get().value().soundEvent().value(), screenData.getId());
                    // A freshly built instance equals the stored one when the section and record
                    // are unchanged, so only a different record stops the old sound, and only if
                    // it still has a channel.
                    if (soundInstanceReference.get() != null && !soundInstanceReference.get().equals(soundInstance)) {
                        if (isActive(soundInstanceReference.get())) {
                            soundEngine.stop(soundInstanceReference.get());
                        }
                    }
                    if (soundInstanceReference.get() == null || !soundInstanceReference.get().equals(soundInstance)) {
                        // A newly inserted record starts by itself only when r is 1; otherwise it
                        // waits for the play button.
                        if (!isActive(soundInstance) && screenData.getData().r == 1) {
                            doPlay(soundInstance, flags);
                        }
                        // Stored even when not started, so the play button has an instance to
                        // start.
                        soundInstanceReference.set(soundInstance);
                    }
                }
            } else {
                // An emptied slot stops the record and clears the reference, so later ticks and
                // clicks see no sound.
                if (soundInstanceReference.get() != null) {
                    if (isActive(soundInstanceReference.get())) {
                        soundEngine.stop(soundInstanceReference.get());
                    }
                    soundInstanceReference.set(null);
                }
            }
        });
        // Indices: 0 scroll bar, 1 volume gauge, 2 pitch gauge, 3 repeat dot, 4 play/pause button;
        // written only by the mouse move listener.
        boolean[] hover = new boolean[5];
        screen.addRenderBgHandler(active, (ms, mx, my, part) -> {
            PART_P_4.renderBg(ms, screen, parent);
            PART_P_4_G_V.renderBg(ms, screen, parent);
            PART_P_4_G_P.renderBg(ms, screen, parent);
            PART_P_4_BAR.renderBg(ms, screen, parent);
            // The handle travels in proportion to startRow over 27; for example, startRow 9 moves
            // it a third of (bar height minus handle height plus 3).
            int scrollPosition = (int) ((GuiConstants.PART_BAR_V_3.getH() - PART_P_4_BAR_HANDLE.getH() + 3) * (screenData.getData().startRow / 27.0));
            PART_P_4_BAR_HANDLE.renderBg(ms, screen, parent.getX(), parent.getY() + scrollPosition, hover[0] ? -1f : 0f, 0f);

            // A paused sound still has a channel, so the pause flag decides between the start and
            // pause icons; with no channel the start icon is drawn.
            if (isActive(soundInstanceReference.get())) {
                if (flags[4] == 1) {
                    PART_P_4_P_S.renderBg(ms, screen, parent, 0, hover[4] ? 1f : 0f);
                } else {
                    PART_P_4_P_P.renderBg(ms, screen, parent, 0, hover[4] ? 1f : 0f);
                }
            } else {
                PART_P_4_P_S.renderBg(ms, screen, parent, 0, hover[4] ? 1f : 0f);
            }

            PART_P_4_G_V_L.renderBg(ms, screen, parent, 0, hover[1] ? 1f : 0f);
            PART_P_4_G_P_L.renderBg(ms, screen, parent, 0, hover[2] ? 1f : 0f);

            // A repeat value other than 0 or 1 draws no dot.
            switch (flags[2]) {
                case 0 -> PART_P_4_R_1.renderBg(ms, screen, parent, 0, hover[3] ? 1f : 0f);
                case 1 -> PART_P_4_R_L.renderBg(ms, screen, parent, 0, hover[3] ? 1f : 0f);
            }
            return true;
        });

        screen.addRenderFgHandler((ms, mx, my) -> {
            if (active.getAsBoolean()) {
                // The lit part of each gauge is drawn from four times the stored level, e.g. 12
                // for a volume of 3.
                PART_P_4_G_V_ON.renderPartHLR(parent, ms, 4 * screenData.getData().v, 20);
                PART_P_4_G_P_ON.renderPartHLR(parent, ms, 4 * screenData.getData().p, 20);
            }
        });

        screen.addMouseMoveListener((mouseX, mouseY) -> {
            if (!active.getAsBoolean()) {
                return;
            }
            // Tile coordinates are relative to the parent, so hit tests add the screen origin and
            // parent offset; the start and pause icons share a position, so testing the start tile
            // covers both.
            hover[0] = PART_P_4_BAR.isPointIn((int) mouseX, (int) mouseY, screen.getX() + parent.getX(), screen.getY() + parent.getY());
            hover[1] = PART_P_4_G_V.isPointIn((int) mouseX, (int) mouseY, screen.getX() + parent.getX(), screen.getY() + parent.getY());
            hover[2] = PART_P_4_G_P.isPointIn((int) mouseX, (int) mouseY, screen.getX() + parent.getX(), screen.getY() + parent.getY());
            hover[3] = PART_P_4_R_1.isPointIn((int) mouseX, (int) mouseY, screen.getX() + parent.getX(), screen.getY() + parent.getY());
            hover[4] = PART_P_4_P_S.isPointIn((int) mouseX, (int) mouseY, screen.getX() + parent.getX(), screen.getY() + parent.getY());
        });
        // Shared by click and drag, so dragging keeps adjusting the bar and gauges, while the
        // repeat dot and play button react to clicks only.
        Gui.MouseClickListener l = (event, doubleClick) -> {
            double mouseX = event.x();
            double mouseY = event.y();
            if (hover[0]) {
                // The position is measured from the handle's top minus half its height, so the
                // handle centres on the cursor; a position half way along the track gives offset
                // 12 of 24.
                int offset = offset(mouseY - screen.getY() - parent.getY() - PART_P_4_BAR_HANDLE.getY() - PART_P_4_BAR_HANDLE.getH() / 2.0, PART_P_4_BAR.getH() - 2 - PART_P_4_BAR_HANDLE.getH(), 24);
                doSendButtonClicked(screenData, Utils.setValue(0, 0, 5, 1 + offset));
                return true;
            } else if (hover[1]) { // V
                // For a gauge 42 wide, a cursor 21 px past its left edge gives 19 / 40 × 5 =
                // 2.375, truncated to 2 and sent as 3.
                int offset = offset(mouseX - screen.getX() - parent.getX() - PART_P_4_G_V.getX() - 2.0, PART_P_4_G_V.getW() - 2, 5);
                doSendButtonClicked(screenData, Utils.setValue(0, 5, 3, 1 + offset));
                return true;
            } else if (hover[2]) { // P
                int offset = offset(mouseX - screen.getX() - parent.getX() - PART_P_4_G_P.getX() - 2.0, PART_P_4_G_P.getW() - 2, 5);
                doSendButtonClicked(screenData, Utils.setValue(0, 8, 3, 1 + offset));
                return true;
            }
            return false;
        };
        screen.addMouseClickListener((event, doubleClick) -> {
            if (active.getAsBoolean()) {
                if (l.handle(event, doubleClick)) {
                    return true;
                }
                if (hover[3]) {
                    // The repeat dot always sends the same fixed value, 2, in its field.
                    doSendButtonClicked(screenData, Utils.setValue(0, 11, 2, 2));
                    return true;
                } else if (hover[4]) {
                    // With a channel the button toggles pause and resume; without one it starts
                    // the stored record.
                    if (isActive(soundInstanceReference.get())) {
                        if (flags[4] == 1) {
                            doResume(soundInstanceReference.get());
                        } else {
                            doPause(soundInstanceReference.get());
                        }
                    } else {
                        doPlay(soundInstanceReference.get(), flags);
                    }
                    return true;
                }
            }
            return false;
        });

        screen.addMouseScrollListener((mouseX, mouseY, offset) -> {
            if (active.getAsBoolean()) {
                int delta = (int) offset;
                if (hover[0] || PART_P_4.isPointIn((int) mouseX, (int) mouseY, screen.getX() + parent.getX(), screen.getY() + parent.getY())) {
                    int value = screenData.getData().startRow;
                    // Positive scroll moves up a row; startRow 3 with offset 1 gives 2, sent as 3,
                    // and the row is clamped to 0..24.
                    doSendButtonClicked(screenData, Utils.setValue(0, 0, 5, 1 + Mth.clamp(value - delta, 0, 24)));
                    return true;
                }
            }
            return false;
        });
        screen.addMouseDragListener((event, offsetX, offsetY) -> {
            if (active.getAsBoolean()) {
                return l.handle(event, false);
            }
            return false;
        });
        screen.addTickListener(() -> {
            // Each comparison also stores the new value; because of short-circuiting, a volume
            // change leaves pitch unread until the next tick, so after doPlay resets both to -1,
            // volume is pushed on one tick and pitch on the next.
            if (flags[0] != (flags[0] = screenData.getData().v) || flags[1] != (flags[1] = screenData.getData().p)) {
                doUpdate(soundInstanceReference.get(), flags);
            }
            flags[2] = screenData.getData().r;
            // Stores 1 while the sound has a channel; a fall from 1 to 0 means the record ended,
            // and with repeat on it starts again.
            if (flags[3] != (flags[3] = isActive(soundInstanceReference.get()) ? 1 : 0)) {
                if (flags[3] == 0) {
                    if (flags[2] == 1) {
                        doPlay(soundInstanceReference.get(), flags);
                    }
                }
            }
            // Sets flags[4] to 1 while the channel's OpenAL state is paused, which the icon and
            // the close handler rely on.
            checkState(soundInstanceReference.get(), flags, 4, 4115/*AL_PAUSED*/);
        });

        // Drops any replay task left by an earlier close of this section, so while the screen is
        // open only its tick listener replays the record.
        BackpackHook hook = ItemBackpack.getHook(((BackpackContainer) screen.getMenu()).backpackId);
        hook.removeTask(content.getId());
        screen.addOnCloseListener(() -> {
            // A paused record is stopped on close rather than left paused with no screen to resume
            // it.
            if (flags[4] == 1) {
                soundEngine.stop(soundInstanceReference.get());
            } else {
                // With repeat off, the record plays to its end with no replay task.
                if (flags[2] == 0) {
                    return;
                }
                int v = flags[0];
                int p = flags[1];
                // The task gets its own copy of the flags, since the screen's array is no longer
                // updated after close.
                int[] offline = new int[]{flags[0], flags[1], flags[2], flags[3]};
                SoundInstance soundInstance = soundInstanceReference.get();
                // On each run the task compares the stored levels with v and p; after its own
                // doPlay sets them to -1, the first run restores volume and the next run restores
                // pitch, mirroring the tick listener.
                hook.addTask(content.getId(), () -> {
                    int oldV = offline[0];
                    offline[0] = v;
                    if (oldV == v) {
                        int oldP = offline[1];
                        offline[1] = p;
                        if (oldP != p) {
                            doUpdate(soundInstance, offline);
                        }
                    } else {
                        doUpdate(soundInstance, offline);
                    }
                    // offline[2] is always 1 here because the repeat-off case returned, so an
                    // ended record is always replayed.
                    if (offline[3] != (offline[3] = isActive(soundInstance) ? 1 : 0)) {
                        if (offline[3] == 0) {
                            if (offline[2] == 1) {
                                doPlay(soundInstance, offline);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Resolved once when the class loads; every helper below finds a sound's channel through this
     * engine's instanceToChannel map.
     */
    private static SoundEngine soundEngine = Minecraft.getInstance().getSoundManager().soundEngine;

    public static SoundInstance forRecord(SoundEvent sound, String id) {
        return new PrivateSoundInstance(sound, id);
    }

    /**
     * Ambient, with no attenuation, so volume does not fall off with distance; equality on section
     * id and sound identifier lets a new instance stand for the one already playing when looking
     * up channels.
     */
    private static class PrivateSoundInstance extends AbstractSoundInstance {

        private final String id;

        protected PrivateSoundInstance(SoundEvent sound, String id) {
            super(sound, SoundSource.AMBIENT, net.minecraft.client.resources.sounds.SoundInstance.createUnseededRandom());
            attenuation = Attenuation.NONE;
            this.id = id;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, identifier);
        }

        @Override
        public boolean equals(Object o) {
            // Comparing classes exactly means no other SoundInstance type is ever equal to this
            // one.
            if (o == null || o.getClass() != getClass()) return false;
            PrivateSoundInstance that = (PrivateSoundInstance) o;
            return Objects.equals(id, that.id) &&
                    Objects.equals(identifier, that.identifier);
        }
    }

    /**
     * Maps a position along a track of the given size to 0..max; for example, position 30 on size
     * 60 with max 24 gives 12, and positions outside the track clamp to 0 or max.
     */
    private static int offset(double position, double size, int max) {
        return (int) (max * Mth.clamp(position / size, 0, 1));
    }

    private static void doSendButtonClicked(SectionJukebox.ScreenData screenData, int flags) {
        PacketHandler.sendToServer(ServerMessage.Action.CLICK, screenData.getId(), flags);
    }

    /**
     * Levels map to volume 0.0 to 1.0 in steps of 0.2 and to pitch 0.5, 0.75, 1.0, 1.25, 1.5 or
     * 2.0; -1 skips that setting, and any other value outside 0..5 throws.
     */
    public static void doUpdate(SoundInstance soundInstance, int[] flags) {
        if (soundInstance == null) return;
        ChannelAccess.ChannelHandle h = soundEngine.instanceToChannel.get(soundInstance);
        if (h == null) return;

        if (flags[0] != -1) {
            float v = switch (flags[0]) {
                case 0 -> 0.0f;
                case 1 -> 0.2f;
                case 2 -> 0.4f;
                case 3 -> 0.6f;
                case 4 -> 0.8f;
                case 5 -> 1.0f;
                default -> throw new IllegalArgumentException("Unsupported v value: " + flags[0]);
            };
            h.execute(channel -> channel.setVolume(v));
        }
        if (flags[1] != -1) {
            float p = switch (flags[1]) {
                case 0 -> 0.5f;
                case 1 -> 0.75f;
                case 2 -> 1.0f;
                case 3 -> 1.25f;
                case 4 -> 1.5f;
                case 5 -> 2.0f;
                default -> throw new IllegalArgumentException("Unsupported p value: " + flags[1]);
            };
            h.execute(channel -> channel.setPitch(p));
        }
    }

    /**
     * True only while the engine holds a channel for the instance; the rest of the panel treats
     * this as "playing or paused".
     */
    public static boolean isActive(SoundInstance soundInstance) {
        if (soundInstance == null) return false;
        ChannelAccess.ChannelHandle h = soundEngine.instanceToChannel.get(soundInstance);
        if (h == null) return false;
        return true;
    }

    /**
     * Writes 1 into flags[f] when the channel's state equals the given state, else 0; with no
     * channel the flag keeps its old value.
     */
    public static void checkState(SoundInstance soundInstance, int[] flags, int f, int state) {
        if (soundInstance == null) return;
        ChannelAccess.ChannelHandle h = soundEngine.instanceToChannel.get(soundInstance);
        if (h == null) {
            return;
        }
        h.execute(channel -> {
            flags[f] = channel.getState() == state ? 1 : 0;
        });
    }

    /**
     * Does nothing when the sound has no channel.
     */
    public static void doPause(SoundInstance soundInstance) {
        if (soundInstance == null) return;
        ChannelAccess.ChannelHandle h = soundEngine.instanceToChannel.get(soundInstance);
        if (h == null) {
            return;
        }
        h.execute(channel -> {
            channel.pause();
        });
    }

    /**
     * The -1 reset makes the next tick or hook task see a change and reapply volume and pitch.
     */
    public static void doPlay(SoundInstance soundInstance, int[] flags) {
        if (soundInstance == null) return;
        soundEngine.play(soundInstance);
        flags[0] = -1;
        flags[1] = -1;
    }

    /**
     * Does nothing when the sound has no channel.
     */
    public static void doResume(SoundInstance soundInstance) {
        if (soundInstance == null) return;
        ChannelAccess.ChannelHandle h = soundEngine.instanceToChannel.get(soundInstance);
        if (h == null) {
            return;
        }
        h.execute(channel -> {
            channel.unpause();
        });
    }

    /**
     * Area where scrolling moves the rows: the disc tile plus three G1 tiles, all relative to the
     * parent.
     */
    public static final Renderable PART_P_4 = Tiles.of(GuiConstants.PART_DISC.offset(9, 44), GuiConstants.PART_G1.offset(43, 7), GuiConstants.PART_G1.offset(43, 25), GuiConstants.PART_G1.offset(43, 43));
    public static final Tile PART_P_4_BAR = GuiConstants.PART_BAR_V_3.offset(34, 7);
    /**
     * Placed 1 px inside the bar's top-left corner.
     */
    public static final Tile PART_P_4_BAR_HANDLE = GuiConstants.PART_BAR_V_3_HANDLE.offset(PART_P_4_BAR.getX() + 1, PART_P_4_BAR.getY() + 1);
    public static final Tile PART_P_4_P_S = GuiConstants.PART_B_START.offset(28, 55);
    public static final Tile PART_P_4_P_P = GuiConstants.PART_B_PAUSE.offset(28, 55);
    public static final Tile PART_P_4_R_1 = GuiConstants.PART_DOT_L_1.offset(28, 44);
    public static final Tile PART_P_4_R_L = GuiConstants.PART_DOT_L_L.offset(28, 44);

    public static final Tile PART_P_4_G_V = GuiConstants.PART_GAUGE.offset(7, 8);
    /**
     * The label sits 2 px below the top of the gauge, while the lit overlay shares the gauge's own
     * position.
     */
    public static final Tile PART_P_4_G_V_L = GuiConstants.PART_GAUGE_L_V.offset(7, 10);
    public static final Tile PART_P_4_G_V_ON = GuiConstants.PART_GAUGE_ON.offset(7, 8);

    public static final Tile PART_P_4_G_P = GuiConstants.PART_GAUGE.offset(7, 27);
    public static final Tile PART_P_4_G_P_L = GuiConstants.PART_GAUGE_L_P.offset(7, 29);
    public static final Tile PART_P_4_G_P_ON = GuiConstants.PART_GAUGE_ON.offset(7, 27);
}
