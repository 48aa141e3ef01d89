/*
 * Draws the jetpack section on the backpack screen while it is active: a frame for each slot at
 * the SectionJetpack slot points, a jet panel, placeholder icons over empty slots, and the current
 * fuel level as text.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tile;
import org.valsatec.minecraft.backpack.gui.Tiles;

public class SectionJetpackUI {

    /**
     * Placeholder icons sit 8 pixels beyond their slot points; for example, SLOT_P1 at (0,18)
     * gives WM_2 at (8,26), and WC and WD follow the fire charge and dye slots the same way.
     */
    public static final Tile WM_1 =
            GuiConstants.PART_DUST.offset(8, 8);
    public static final Tile WM_2 =
            GuiConstants.PART_DUST.offset(8, 26);
    public static final Tile WM_3 =
            GuiConstants.PART_DUST.offset(8, 44);

    public static final Tile WC = GuiConstants.PART_CHARGE.offset(44, 80);

    public static final Tile WD = GuiConstants.PART_DYE.offset(8, 80);

    /**
     * Combines the six slot frames and the jet panel at (0,53) into one renderable, all shifted by
     * 7.
     */
    public static final Renderable MAIN = Tiles.of(
                    GuiConstants.PART_G1.offset(SectionJetpack.SLOT_P0),
                    GuiConstants.PART_G1.offset(SectionJetpack.SLOT_P1),
                    GuiConstants.PART_G1.offset(SectionJetpack.SLOT_P2),
                    GuiConstants.PART_G1.offset(SectionJetpack.SLOT_D),
                    GuiConstants.PART_G1.offset(SectionJetpack.SLOT_FC),
                    GuiConstants.PART_G1.offset(SectionJetpack.SLOT_T0),
                    GuiConstants.PART_JET.offset(0, 53))
            .offset(7);

    /**
     * Registers a background handler gated by active; the content indices 0 to 4 it checks are the
     * gunpowder, fire charge and dye slots.
     */
    public static void doInit(
            final GuiBackpack screen,
            final Player player,
            SectionJetpack.ScreenData screenData,
            BackpackInventory.BackpackContent content,
            final BooleanSupplier active,
            Positionable parent) {

        screen.addRenderBgHandler(
                active,
                (ms, mx, my, part) -> {
                    MAIN.renderBg(ms, screen, parent);
                    if (content.getItem(0).isEmpty()) {
                        WM_1.renderBg(ms, screen, parent);
                    }
                    if (content.getItem(1).isEmpty()) {
                        WM_2.renderBg(ms, screen, parent);
                    }
                    if (content.getItem(2).isEmpty()) {
                        WM_3.renderBg(ms, screen, parent);
                    }
                    if (content.getItem(3).isEmpty()) {
                        WC.renderBg(ms, screen, parent);
                    }

                    if (content.getItem(4).isEmpty()) {
                        WD.renderBg(ms, screen, parent);
                    }

                    // The fuel level comes from the synced screen data and is drawn in opaque
                    // grey, centred 34 pixels right of and 65 pixels below the section origin.
                    ms.centeredText(
                            Minecraft.getInstance().font,
                            String.valueOf(screenData.getData().level),
                            screen.getX() + parent.getX() + 34,
                            screen.getY() + parent.getY() + 65,
                            0xFFA8A8A8);
                    return true;
                });
        screen.addRenderFgHandler(
                (ms, mx, my) -> {
                    if (active.getAsBoolean()) {
                        int level = screenData.getData().level;
                    }
                });
    }
}
