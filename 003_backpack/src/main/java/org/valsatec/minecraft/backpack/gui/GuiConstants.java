/*
 * Declares the shared sprite catalogue for the backpack screens. Almost every Tile here cuts a
 * source rectangle out of the one backpack sheet, and some carry a draw offset so they land in
 * place when drawn relative to a screen origin. Tiles groups stack those pieces into whole
 * backgrounds, and each offset call builds a shifted copy, so the shared constant it starts from
 * keeps its own position. Plain int fields hold screen coordinates that line up with the same
 * layout.
 */
package org.valsatec.minecraft.backpack.gui;

import net.minecraft.resources.Identifier;

import org.valsatec.minecraft.backpack.util.Utils;

public interface GuiConstants {
    /**
     * Every Tile below except the two smithing templates is bound to this sheet, and Tile's blit
     * treats it as 256 by 256 pixels, so all source coordinates here must stay inside that square.
     */
    Identifier TEXTURE_BASE = Utils.modResource("textures/gui/backpack.png");

    Tile B_B = new Tile(0, 222, 16, 14).bind(TEXTURE_BASE);
    Tile B_R = new Tile(16, 222, 14, 16).bind(TEXTURE_BASE);
    Tile B_L = new Tile(30, 222, 14, 16).bind(TEXTURE_BASE);
    Tile B_U = new Tile(44, 222, 16, 14).bind(TEXTURE_BASE);
    Tile M_U = new Tile(64, 222, 10, 10, 0, 0).bind(TEXTURE_BASE);
    Tile M_D = new Tile(74, 222, 10, 10, 0, 0).bind(TEXTURE_BASE);
    Tile M_TU = new Tile(84, 222, 10, 10, 0, 0).bind(TEXTURE_BASE);
    Tile M_TD = new Tile(94, 222, 10, 10, 0, 0).bind(TEXTURE_BASE);
    Tile M_SR = new Tile(104, 222, 10, 10, 0, 0).bind(TEXTURE_BASE);
    Tile M_SL = new Tile(114, 222, 10, 10, 0, 0).bind(TEXTURE_BASE);
    Tile B_RB = new Tile(155, 7, 18, 16).bind(TEXTURE_BASE);
    Tile B_CB = new Tile(184, 73, 18, 16).bind(TEXTURE_BASE);
    int INVENTORY_TT_X = 3;
    int INVENTORY_TT_Y = 32;
    /**
     * The left column at -61 is 7 pixels inside the side panel that SCREEN_T_L starts at -68, and
     * 183 is likewise 7 pixels inside the right panel that starts at 176.
     */
    int INVENTORY_TL_X = -61;
    int INVENTORY_TL_Y = 17;
    /**
     * The middle and lower-half rows use y 17 and 71, the same y values at which PART_IM and
     * PART_IB are drawn.
     */
    int INVENTORY_TM_X = 7;
    int INVENTORY_TM_Y = 17;
    int INVENTORY_TH_X = 7;
    int INVENTORY_TH_Y = 71;
    int INVENTORY_TR_X = 183;
    int INVENTORY_TR_Y = 17;
    /**
     * Row 139 is 7 pixels below the y of 132 at which SCREEN_P_L and SCREEN_P_R start.
     */
    int INVENTORY_PL_X = -61;
    int INVENTORY_PL_Y = 139;
    int INVENTORY_PI_X = 7;
    int INVENTORY_PI_Y1 = 197;
    int INVENTORY_PI_Y2 = 139;
    int INVENTORY_PR_X = 183;
    int INVENTORY_PR_Y = 139;
    /**
     * PART_HM and PART_HB cut the same 17-pixel header strip and differ only in draw y: 0 for the
     * full layout, 54 for the half one.
     */
    Tile PART_HM = new Tile(0, 122, 176, 17, 0, 0).bind(TEXTURE_BASE);
    Tile PART_HB = new Tile(0, 122, 176, 17, 0, 54).bind(TEXTURE_BASE);
    Tile PART_IM = new Tile(0, 139, 176, 54, 0, 17).bind(TEXTURE_BASE);
    Tile PART_IB = new Tile(0, 139, 176, 54, 0, 71).bind(TEXTURE_BASE);
    Tile PART_PI = new Tile(0, 125, 176, 97, 0, 125).bind(TEXTURE_BASE);
    /**
     * The full layout stacks the header at 0..17, the upper rows at 17..71, the lower rows at
     * 71..125 and the 97-pixel player area from 125, giving a 176 by 222 background.
     */
    Tiles SCREEN_FULL = Tiles.of(
            PART_HM,
            PART_IM,
            PART_IB,
            PART_PI
    );
    /**
     * The half layout leaves out the upper rows: its header drawn at 54 ends at 71, exactly where
     * PART_IB begins, and the player area still starts at 125.
     */
    Tiles SCREEN_HALF = Tiles.of(
            PART_HB,
            PART_IB,
            PART_PI
    );
    /**
     * Side panel pieces are 68 pixels wide. Header and footer are 7 pixels tall, and PART_PC is
     * the whole 68 by 68 block used for the lower panels.
     */
    Tile PART_PH = new Tile(176, 132, 68, 7).bind(TEXTURE_BASE);
    Tile PART_PB = new Tile(176, 139, 68, 54).bind(TEXTURE_BASE);
    Tile PART_PF = new Tile(176, 193, 68, 7).bind(TEXTURE_BASE);
    Tile PART_PC = new Tile(176, 132, 68, 68).bind(TEXTURE_BASE);
    Tile PART_G9 = new Tile(7, 139, 54, 54).bind(TEXTURE_BASE);
    Tile PART_G1 = new Tile(7, 139, 18, 18).bind(TEXTURE_BASE);
    Tile PART_G1_B = new Tile(129, 7, 26, 26).bind(TEXTURE_BASE);
    Tile PART_FLAME_OFF = new Tile(77, 27, 14, 14).bind(TEXTURE_BASE);
    Tile PART_FLAME_ON = new Tile(113, 27, 14, 14).bind(TEXTURE_BASE);
    Tile PART_ARROW_OFF = new Tile(95, 10, 14, 12).bind(TEXTURE_BASE);
    Tile PART_ARROW_ON = new Tile(95, 22, 15, 12).bind(TEXTURE_BASE);
    Tile PART_ARROW_DOWN = new Tile(134, 33, 16, 8).bind(TEXTURE_BASE);
    Tile PART_B = new Tile(7, 24, 54, 37).bind(TEXTURE_BASE);
    Tile PART_B_ARROW_ON = new Tile(93, 37, 7, 17).bind(TEXTURE_BASE);
    Tile PART_B_VAPOR_ON = new Tile(100, 35, 11, 28).bind(TEXTURE_BASE);
    Tile PART_B_BLAZE_ON = new Tile(112, 42, 17, 4).bind(TEXTURE_BASE);
    Tile PART_B_TUBE_V = new Tile(29, 8, 3, 11).bind(TEXTURE_BASE);
    Tile PART_PLUS = new Tile(113, 48, 14, 14).bind(TEXTURE_BASE);
    Tile PART_DOWN = new Tile(127, 48, 14, 14).bind(TEXTURE_BASE);
    Tile PART_UP = new Tile(127, 62, 14, 14).bind(TEXTURE_BASE);
    /**
     * Icons are 16 by 16 cells, most of them from the column at x 240 on the sheet.
     */
    Tile PART_INGOT = new Tile(240, 0, 16, 16).bind(TEXTURE_BASE);
    Tile PART_BLAZE = new Tile(240, 32, 16, 16).bind(TEXTURE_BASE);
    Tile PART_FLASK = new Tile(240, 48, 16, 16).bind(TEXTURE_BASE);
    Tile PART_ANVIL = new Tile(240, 16, 16, 16).bind(TEXTURE_BASE);
    Tile PART_LAPIS = new Tile(240, 64, 16, 16).bind(TEXTURE_BASE);
    Tile PART_DUST = new Tile(240, 80, 16, 16).bind(TEXTURE_BASE);
    Tile PART_DISC = new Tile(240, 96, 16, 16).bind(TEXTURE_BASE);
    Tile PART_GOLD = new Tile(208, 80, 16, 16).bind(TEXTURE_BASE);
    Tile PART_CHARGE = new Tile(224, 80, 16, 16).bind(TEXTURE_BASE);
    Tile PART_DYE = new Tile(224, 96, 16, 16).bind(TEXTURE_BASE);
    /**
     * Because of the -1,-1 draw offset, the three copies below land at (6, 6), (6, 24) and (6,
     * 42).
     */
    Tile PART_LABEL = new Tile(184, 0, 56, 16, -1, -1).bind(TEXTURE_BASE);
    Tile PART_TUBE_1 = new Tile(0, 0, 29, 20).bind(TEXTURE_BASE);
    Tile PART_TUBE_2 = new Tile(29, 0, 20, 2).bind(TEXTURE_BASE);
    Tile PART_TANK = new Tile(0, 61, 18, 56).bind(TEXTURE_BASE);
    Tile PART_TANK_FULL = new Tile(18, 62, 18, 54).bind(TEXTURE_BASE);
    Tile PART_BAR_V_3 = new Tile(175, 7, 8, 54).bind(TEXTURE_BASE);
    Tile PART_BAR_V_3_HANDLE = new Tile(67, 7, 6, 17).bind(TEXTURE_BASE);
    Tile PART_B_START = new Tile(142, 48, 4, 5).bind(TEXTURE_BASE);
    Tile PART_B_PAUSE = new Tile(142, 58, 4, 5).bind(TEXTURE_BASE);
    Tile PART_GAUGE = new Tile(154, 39, 19, 14).bind(TEXTURE_BASE);
    Tile PART_GAUGE_ON = new Tile(154, 53, 19, 14).bind(TEXTURE_BASE);
    Tile PART_GAUGE_L_P = new Tile(146, 48, 3, 5).bind(TEXTURE_BASE);
    Tile PART_GAUGE_L_V = new Tile(150, 48, 3, 5).bind(TEXTURE_BASE);
    Tile PART_DOT_L_1 = new Tile(146, 58, 4, 5).bind(TEXTURE_BASE);
    Tile PART_DOT_L_L = new Tile(150, 58, 3, 5).bind(TEXTURE_BASE);
    Tile PART_JET = new Tile(36, 61, 54, 55).bind(TEXTURE_BASE);
    /**
     * offset returns new tiles, so PART_LABEL keeps its own offset. The copies are 18 pixels
     * apart, the height of one slot row.
     */
    Tile[] PART_LABELS = {
            PART_LABEL.offset(7, 7),
            PART_LABEL.offset(7, 25),
            PART_LABEL.offset(7, 43)
    };
    Tile PART_ORB = new Tile(184, 48, 15, 12).bind(TEXTURE_BASE);
    Tile[] PART_ORBS = {
            PART_ORB.offset(7, 8),
            PART_ORB.offset(7, 26),
            PART_ORB.offset(7, 44)
    };
    /**
     * The panel pieces stack 7 + 54 + 54 + 7 = 122 pixels high. The group offset of -68 puts the
     * panel's right edge at the main screen's x 0, while SCREEN_T_R starts at 176, the main
     * screen's right edge.
     */
    Renderable SCREEN_T_L = Tiles.of(
            PART_PH,
            PART_PB.offset(0, 7),
            PART_PB.offset(0, 61),
            PART_PF.offset(0, 115)
    ).offset(-68, 10);
    Renderable SCREEN_T_R = Tiles.of(
            PART_PH,
            PART_PB.offset(0, 7),
            PART_PB.offset(0, 61),
            PART_PF.offset(0, 115)
    ).offset(176, 10);
    /**
     * Two 54 by 54 grids at y 7 and 61, the same y values as the panel body pieces, so these
     * positions are relative to a side panel.
     */
    Renderable PART_A_0 = Tiles.of(
            PART_G9.offset(7, 7),
            PART_G9.offset(7, 61)
    );
    Renderable SCREEN_P_L = Tiles.of(
            PART_PC
    ).offset(-68, 132);
    Renderable SCREEN_P_R = Tiles.of(
            PART_PC
    ).offset(176, 132);
    Renderable PART_P_0 = Tiles.of(
            PART_G9.offset(7, 7)
    );
    Tile TAB_T_0 = new Tile(150, 222, 25, 23).bind(TEXTURE_BASE);
    Tile TAB_T_1 = new Tile(124, 222, 25, 26).bind(TEXTURE_BASE);
    Tile TAB_L_0 = new Tile(176, 224, 34, 24).bind(TEXTURE_BASE);
    Tile TAB_L_1 = new Tile(176, 200, 34, 24).bind(TEXTURE_BASE);
    Tile TAB_L_1_H = new Tile(176, 200, 31, 24).bind(TEXTURE_BASE);
    Tile TAB_R_0 = new Tile(210, 224, 34, 24).bind(TEXTURE_BASE);
    Tile TAB_R_1 = new Tile(210, 200, 34, 24).bind(TEXTURE_BASE);
    /**
     * This cut starts 3 pixels right of TAB_R_1's source x, and offset(3, 0) moves it right by the
     * same amount, so its right edge still lines up at 34 with the full tab. TAB_L_1_H instead
     * loses its 3 pixels on the right.
     */
    Tile TAB_R_1_H = new Tile(213, 200, 31, 24).bind(TEXTURE_BASE).offset(3, 0);
    /**
     * Both smithing-template placeholders are bound to textures parsed without a namespace, which
     * Identifier resolves to the minecraft namespace, instead of to the backpack sheet.
     */
    Tile PART_TEMPLATE_UPGRADE = new Tile(0, 0, 16, 16).bind(Identifier.parse("textures/item/empty_slot_smithing_template_netherite_upgrade.png"));
    Tile PART_TEMPLATE_TRIM = new Tile(0, 0, 16, 16).bind(Identifier.parse("textures/item/empty_slot_smithing_template_armor_trim.png"));
}
