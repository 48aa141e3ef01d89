/*
 * Shared GUI geometry: two texture locations in one resource namespace, Tile regions each bound to
 * one of them, and plain integer positions. The tiles are built once as static constants and
 * shared by reference. GuiBook draws SCREEN_BOOK, BOOK_SLOT, BOOK_SLOT_DISABLED, LOCK_0 and LOCK_1
 * and builds its page buttons from B_PAGE_BACK and B_PAGE_NEXT, naming them unqualified through
 * its supertypes.
 */
package org.valsatec.minecraft.recycler.gui;

import net.minecraft.util.ResourceLocation;

public interface GuiConstants {
    /**
     * Interface fields are implicitly public static final, so these two are constants just like
     * the explicitly marked ones below.
     */
    ResourceLocation TEXTURE_RECYCLER_BOOK = new ResourceLocation("corail_recycler_ne", "textures/gui/book.png");
    ResourceLocation TEXTURE_RECYCLER_BASE = new ResourceLocation("corail_recycler_ne", "textures/gui/recycler.png");
    
    /**
     * GuiBook draws this tile as its whole background through renderBG.
     */
    public static final Tile SCREEN_BOOK = new Tile(  0,   0, 209, 167).bind(TEXTURE_RECYCLER_BOOK);
    public static final int UNIT_X = 85;
    public static final int UNIT_Y = 59;
    public static final int INVENTORY_I_X1 = 115;
    public static final int INVENTORY_I_Y1 =  89;
    public static final int INVENTORY_I_X2 =   7;
    public static final int INVENTORY_I_Y2 =  17;
    public static final int INVENTORY_V_X = 115;
    public static final int INVENTORY_V_Y =  17;
    public static final int INVENTORY_O_X = 173;
    public static final int INVENTORY_O_Y =  17;
    public static final int INVENTORY_P_X =   7;
    public static final int INVENTORY_P_Y1 = 197;
    public static final int INVENTORY_P_Y2 = 139;
    /**
     * Plain ints, not tiles; the W2 and W4 pairs (67/89 and 67/71) recur as the last two numbers
     * of VIAL_SLOT and BOND_SLOT.
     */
    public static final int INVENTORY_W0_X =  91;
    public static final int INVENTORY_W0_Y = 107;
    public static final int INVENTORY_W1_X =  67;
    public static final int INVENTORY_W1_Y = 107;
    public static final int INVENTORY_W2_X =  67;
    public static final int INVENTORY_W2_Y =  89;
    public static final int INVENTORY_W3_X = 139;
    public static final int INVENTORY_W3_Y = 107;
    public static final int INVENTORY_W4_X =  67;
    public static final int INVENTORY_W4_Y =  71;

    /**
     * B_1, B_2 and B_3 reuse B_BASE through offset and differ only in the second number passed,
     * 141, 159 and 177, steps of 18.
     */
    public static final Tile B_BASE       = new Tile(  0, 222,  56,  14, 106,  20).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile B_1          = B_BASE.offset(172, 141);
    public static final Tile B_2          = B_BASE.offset(172, 159);
    public static final Tile B_3          = B_BASE.offset(172, 177);
	public static final Tile B_NEXT       = new Tile(145, 222,   7,  12, 106,  20).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile B_BOOK       = new Tile(234, 139,  22,  18, 149,  71).bind(TEXTURE_RECYCLER_BASE);
 
    /**
     * The two page tiles are 13 high and sit at 205 and 192 in the book texture, exactly 13 apart.
     */
    public static final Tile B_PAGE_BACK  = new Tile(  0, 205,  23,  13).bind(TEXTURE_RECYCLER_BOOK);
    public static final Tile B_PAGE_NEXT  = new Tile(  0, 192,  23,  13).bind(TEXTURE_RECYCLER_BOOK);
    
    public static final Tile PROGRESS     = new Tile(115, 222,  29,  12, 139,  92).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile SCREEN_BASE  = new Tile(  0,   0, 234, 222).bind(TEXTURE_RECYCLER_BASE);
    /**
     * The W_MARK tiles share 237, 16 and 16 and step by 18 in their second number, from 0 to 108.
     */
    public static final Tile W_MARK_I0    = new Tile(237,   0,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile W_MARK_W0    = new Tile(237,  18,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile W_MARK_W1    = new Tile(237,  36,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile W_MARK_W2    = new Tile(237,  54,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile W_MARK_W3    = new Tile(237,  72,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile W_MARK_W4    = new Tile(237,  90,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile W_MARK_W5    = new Tile(237, 108,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile SLOT_DISABLED= new Tile(112, 234,  16,  16).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile SPIRAL_VIAL  = new Tile(129, 234,  10,   6,  75,  84).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile SPIRAL_BOND  = new Tile(139, 234,  32,  20,  84,  84).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile FIRE_BASE    = new Tile(195, 222,  14,  14, 117, 110).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile FIRE_PART    = new Tile(209, 222,  13,  13, 117, 110).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile SMOG_BASE    = new Tile(170, 222,  12,  16, 118, 109).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile SMOG_PART    = new Tile(182, 222,  12,  16, 118, 109).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile FUEL_PART    = new Tile(174, 239,  18,   4, 115, 126).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile THERMOMETER_BASE=new Tile(222, 222,   7,  20, 162, 106).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile THERMOMETER_PART=new Tile(229, 222,   7,  20, 162, 106).bind(TEXTURE_RECYCLER_BASE);
    /**
     * BOND_SLOT and VIAL_SLOT share their first four numbers and differ only in the last pair,
     * 67/71 against 67/89.
     */
    public static final Tile BOND_SLOT    = new Tile( 67, 107,  18,  18,  67,  71).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile VIAL_SLOT    = new Tile( 67, 107,  18,  18,  67,  89).bind(TEXTURE_RECYCLER_BASE);

    /**
     * GuiBook picks one of these two for each filled recipe's slots; their second numbers differ
     * by 18.
     */
    public static final Tile BOOK_SLOT    = new Tile(236, 175,  18,  18).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile BOOK_SLOT_DISABLED = new Tile(236, 193,  18,  18).bind(TEXTURE_RECYCLER_BASE);
    /**
     * LOCK_0's width and height also set the size of GuiBook's clickable hint rectangles, so
     * changing it moves the click area as well as the icon; LOCK_1 is drawn at the same spot for
     * disabled recipes.
     */
    public static final Tile LOCK_0       = new Tile(172, 248,   8,   8).bind(TEXTURE_RECYCLER_BASE);
    public static final Tile LOCK_1       = new Tile(180, 248,   8,   8).bind(TEXTURE_RECYCLER_BASE);
}
