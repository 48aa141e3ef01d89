/*
 * Draws the brewing section on the client, with every part positioned from the slot Points in
 * SectionBrewingStand. The static Renderables and Parts place slot frames, the blaze and flask
 * icons, and three progress overlays. doInit registers a background handler that draws the frame
 * plus a flask placeholder for each result slot that Utils.getValue reports false. It also
 * registers a foreground handler that draws the fuel bar, elapsed-time arrow and vapor animation
 * from the synced fuel and time values, and only while active returns true.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.function.BooleanSupplier;

import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.gui.Part;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tiles;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionBrewingStandUI {

    /**
     * One tiled group holds the five slot frames, a part just above the fuel slot and a vertical
     * tube, all shifted together by 7.
     */
    public static final Renderable PART_P_3 = Tiles.of(
        GuiConstants.PART_G1.offset(SectionBrewingStand.FUEL_SLOT),
        GuiConstants.PART_G1.offset(SectionBrewingStand.INGREDIENT_SLOT),
        GuiConstants.PART_G1.offset(SectionBrewingStand.RESULT_SLOT_1),
        GuiConstants.PART_G1.offset(SectionBrewingStand.RESULT_SLOT_2),
        GuiConstants.PART_G1.offset(SectionBrewingStand.RESULT_SLOT_3),
        GuiConstants.PART_B.offset(SectionBrewingStand.FUEL_SLOT).offset(0, -1),
        GuiConstants.PART_B_TUBE_V.offset(39, 26)).offset(7);

    /**
     * All three overlays are anchored at the fuel slot's position plus fixed pixel offsets, so
     * moving FUEL_SLOT moves them with it.
     */
    static final Part PART_P_3_FUEL = GuiConstants.PART_B_BLAZE_ON.offset(7).offset(SectionBrewingStand.FUEL_SLOT).offset(19, 30);
    static final Part PART_P_3_TIME = GuiConstants.PART_B_ARROW_ON.offset(7).offset(SectionBrewingStand.FUEL_SLOT).offset(45, 19);
    static final Part PART_P_3_TICK = GuiConstants.PART_B_VAPOR_ON.offset(7).offset(SectionBrewingStand.FUEL_SLOT).offset(22, 1);
    static final Renderable PART_P_3_BLAZE = GuiConstants.PART_BLAZE.offset(SectionBrewingStand.FUEL_SLOT).offset(8);
    static final Renderable PART_P_3_FLASK_1 = GuiConstants.PART_FLASK.offset(SectionBrewingStand.RESULT_SLOT_1).offset(8);
    static final Renderable PART_P_3_FLASK_2 = GuiConstants.PART_FLASK.offset(SectionBrewingStand.RESULT_SLOT_2).offset(8);
    static final Renderable PART_P_3_FLASK_3 = GuiConstants.PART_FLASK.offset(SectionBrewingStand.RESULT_SLOT_3).offset(8);

    // heights of the vapor animation, cycled while brewing
    static final int[] VAPOR = new int[] { 29, 24, 20, 16, 11, 6, 0 };


    /**
     * screenData.getData() is read inside the handlers on every frame, so the drawing follows the
     * values as they sync from the server.
     */
    public static void doInit(GuiBackpack screen, SectionBrewingAddition.ScreenData screenData, BackpackInventory.BackpackContent content, BooleanSupplier active, Positionable parent) {
        screen.addRenderBgHandler(active, (ms, mx, my, part) -> {
            PART_P_3.renderBg(ms, screen, parent);
            PART_P_3_BLAZE.renderBg(ms, screen, parent);
            // A placeholder flask is drawn for a result slot only when Utils.getValue on the
            // data's slot field returns false for that slot's index.
            if (!Utils.getValue(screenData.getData().slot, SectionBrewingStand.RESULT_SLOT_1.getIndex())) {
                PART_P_3_FLASK_1.renderBg(ms, screen, parent);
            }
            if (!Utils.getValue(screenData.getData().slot, SectionBrewingStand.RESULT_SLOT_2.getIndex())) {
                PART_P_3_FLASK_2.renderBg(ms, screen, parent);
            }
            if (!Utils.getValue(screenData.getData().slot, SectionBrewingStand.RESULT_SLOT_3.getIndex())) {
                PART_P_3_FLASK_3.renderBg(ms, screen, parent);
            }

            return true;
        });
        screen.addRenderFgHandler((ms, mx, my) -> {
            // The foreground handler takes no active flag at registration, so it checks active
            // itself.
            if (active.getAsBoolean()) {
                int f = screenData.getData().fuel;
                if (f > 0) {
                    // Fuel is passed against a maximum of FUEL_USES + 1 (21); a full 20 gives 20
                    // of 21.
                    PART_P_3_FUEL.renderPartHLR(parent, ms, f, SectionBrewingStand.FUEL_USES + 1);
                }
                int t = screenData.getData().time;
                if (t > 0) {
                    // v is the elapsed brew time: t = 400 just after start gives 0, and t = 1
                    // gives 399, measured against 401.
                    final int v = (400 - t);
                    PART_P_3_TIME.renderPartVUD(parent, ms, v, 401.0F);
                    // The frame changes every two ticks and cycles through the seven heights. For
                    // example t = 400 gives index 200 % 7 = 4 (height 11) and t = 398 gives index
                    // 3 (height 16); height 0 draws nothing.
                    t = VAPOR[(t / 2) % VAPOR.length];
                    if (t > 0) {
                        PART_P_3_TICK.renderPartVDU(parent, ms, t, 29.0);
                    }
                }
            }
        });

    }
}
