/*
 * Builds the client-side drawing for the brewing section from the same slot Points the container
 * uses, so frames and placeholders line up with the slots. doInit registers a background handler,
 * gated by the given supplier. It draws the static frame, the blaze placeholder, dust placeholders
 * for empty augmentation slots and flask placeholders for result slots whose flag is clear. It
 * also registers a foreground handler, which draws the fuel indicator, the brew progress arrow and
 * an animated vapor. The foreground values come from the synced fuel and time.
 */
package org.valsatec.minecraft.backpack.container;

import static org.valsatec.minecraft.backpack.container.SectionBrewingAddition.*;
import static org.valsatec.minecraft.backpack.gui.GuiConstants.*;

import java.util.function.BooleanSupplier;

import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.Part;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tiles;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionBrewingAdditionUI {

    /**
     * Static frame: slot backgrounds for all eight slots, a downward piece near augmentation slot
     * 1, the fuel background and a vertical tube.
     */
    static final Renderable PART_P_3 = Tiles.of(
        PART_DOWN.offset(AUGMENTATION_SLOT_1).offset(2, 20),
        PART_G1.offset(AUGMENTATION_SLOT_1),
        PART_G1.offset(AUGMENTATION_SLOT_2),
        PART_G1.offset(AUGMENTATION_SLOT_3),
        PART_G1.offset(FUEL_SLOT),
        PART_G1.offset(INGREDIENT_SLOT),
        PART_G1.offset(RESULT_SLOT_1),
        PART_G1.offset(RESULT_SLOT_2),
        PART_G1.offset(RESULT_SLOT_3),
        PART_B.offset(FUEL_SLOT).offset(0, -1)
        ,
        PART_B_TUBE_V.offset(6 + 33, 80)
    )
        .offset(7);

    /**
     * Renderable with background PART_B for fuel slot
     */
    static final Part PART_P_3_FUEL = PART_B_BLAZE_ON.offset(7)
        .offset(FUEL_SLOT).offset(19, 30);

    /**
     * Renderable with background PART_B for brewing time
     */
    static final Part PART_P_3_TIME = PART_B_ARROW_ON.offset(7)
        .offset(FUEL_SLOT).offset(45, 19);
    /**
     * Renderable with background PART_B for vapor
     */
    static final Part PART_P_3_TICK = PART_B_VAPOR_ON.offset(7)
        .offset(FUEL_SLOT).offset(22, 1);

    /**
     * Placeholder drawn in the fuel slot.
     */
    static final Renderable PART_P_3_BLAZE = PART_BLAZE.offset(FUEL_SLOT).offset(8);

    // 3 result slots
    static final Renderable PART_P_3_FLASK_1 = PART_FLASK.offset(RESULT_SLOT_1).offset(8);
    static final Renderable PART_P_3_FLASK_2 = PART_FLASK.offset(RESULT_SLOT_2).offset(8);
    static final Renderable PART_P_3_FLASK_3 = PART_FLASK.offset(RESULT_SLOT_3).offset(8);

    // 3 additional slots
    static final Renderable PART_P_3_AS1 = PART_DUST.offset(AUGMENTATION_SLOT_1).offset(8);
    static final Renderable PART_P_3_AS2 = PART_DUST.offset(AUGMENTATION_SLOT_2).offset(8);
    static final Renderable PART_P_3_AS3 = PART_DUST.offset(AUGMENTATION_SLOT_3).offset(8);


    /**
     * Vapor heights from 29 down to 0, picked by (t / 2) % 7, so each height holds for two ticks
     * and the cycle repeats every 14 ticks. For example, t = 400 gives index 200 % 7 = 4, height
     * 11. A height of 0 draws nothing.
     */
    static final int[] VAPOR = new int[]{
            29,
            24,
            20,
            16,
            11,
            6,
            0,
        };

    /**
     * Both handlers read the shared section data every frame, so they follow the values synced
     * from the server tick.
     */
    public static void doInit(GuiBackpack screen, ScreenData sectionData, BackpackInventory.BackpackContent be, BooleanSupplier secretTrigger, Positionable ref) {
        screen.addRenderBgHandler(secretTrigger, (ms, mx, my, pt) -> {
            PART_P_3.renderBg(ms, screen, ref);
            PART_P_3_BLAZE.renderBg(ms, screen, ref);
            // Dust placeholders appear only in empty augmentation slots, so they vanish once an
            // item is queued.
            var i1 = be.getItem(AUGMENTATION_SLOT_1.getIndex());
            if (i1.isEmpty()) {
                PART_P_3_AS1.renderBg(ms, screen, ref);
            }
            var i2 = be.getItem(AUGMENTATION_SLOT_2.getIndex());
            if (i2.isEmpty()) {
                PART_P_3_AS2.renderBg(ms, screen, ref);
            }
            var i3 = be.getItem(AUGMENTATION_SLOT_3.getIndex());
            if (i3.isEmpty()) {
                PART_P_3_AS3.renderBg(ms, screen, ref);
            }
            // if the slot's flag is set, hide the flask placeholder
            if (!Utils.getValue(sectionData.getData().slot, RESULT_SLOT_1.getIndex()))
                PART_P_3_FLASK_1.renderBg(ms, screen, ref);
            // Each flask placeholder is checked against the flag for that result slot's content
            // index.
            if (!Utils.getValue(sectionData.getData().slot, RESULT_SLOT_2.getIndex()))
                PART_P_3_FLASK_2.renderBg(ms, screen, ref);
            if (!Utils.getValue(sectionData.getData().slot, RESULT_SLOT_3.getIndex()))
                PART_P_3_FLASK_3.renderBg(ms, screen, ref);
            return true;
        });

        screen.addRenderFgHandler((ms, mx, my) -> {
            if (secretTrigger.getAsBoolean()) {
                // draw blaze
                var f = sectionData.getData().fuel;
                // Draws the fuel indicator only while charges remain, passing the charge count, at
                // most 20, against 21.
                if (f > 0) {
                    PART_P_3_FUEL.renderPartHLR(ref, ms, f, 21f);
                }
                var t = sectionData.getData().time;
                if (t > 0) {
                    // Passes the elapsed ticks, 400 - t, against 401. For example, t = 100 gives
                    // 300.
                    PART_P_3_TIME.renderPartVUD(ref, ms, 400 - t, 401f);
                    // t is positive here, so the index always falls in 0 to 6.
                    var v = VAPOR[(t/2) % 7];
                    if (v > 0) {
                        PART_P_3_TICK.renderPartVDU(ref, ms, v, 29.0);
                    }
                }
            }
        });
    }
}
