/*
 * Shared texture locations, sprite tiles and layout coordinates for GUI classes that implement
 * this interface, as GuiBook does. As interface fields, all of them are public static final.
 * TEXTURE_CRAFTER uses the default namespace; the other two textures use the mod namespace through
 * Utils.modResource. Each Tile is bound to one of these textures. Many tiles come from a base tile
 * through offset(), so they share its sprite but are placed elsewhere.
 */
package org.valsatec.minecraft.dt.gui;

import net.minecraft.resources.ResourceLocation;

import org.valsatec.minecraft.dt.util.Utils;

public interface GuiConstants
{
  ResourceLocation TEXTURE_CRAFTER = ResourceLocation.withDefaultNamespace( "textures/gui/container/crafter.png" );
  ResourceLocation TEXTURE_BOOK = Utils.modResource( "textures/gui/book.png" );
  ResourceLocation TEXTURE_DT  = Utils.modResource( "textures/gui/dt.png" );

  Tile SCREEN_BASE = new Tile( 0, 0, 176, 208 ).bind( TEXTURE_DT );
  Tile SCREEN_SIDE      = new Tile( 176,   0,  68, 186 ).bind( TEXTURE_DT );
  /**
   * The offsets equal the side panel's width (68) and the base panel's width (176).
   */
  Tile SCREEN_L_SIDE    = SCREEN_SIDE.offset( -68, 0 );
  Tile SCREEN_R_SIDE    = SCREEN_SIDE.offset( 176, 0 );
  Tile SCREEN_MOUNT     = new Tile( 214,   186,  4, 16  ).bind( TEXTURE_DT );
  Tile SCREEN_VISUAL    = new Tile(   7,   125, 54, 54, 115, 17 ).bind( TEXTURE_DT );
  /**
   * One mount sprite is used four times. The left pair is at x -2 and the right pair at x 174,
   * with rows at y 36 and y 144.
   */
  Tile SCREEN_LT_MOUNT  = SCREEN_MOUNT.offset(  -2,  36 );
  Tile SCREEN_LB_MOUNT  = SCREEN_MOUNT.offset(  -2, 144 );
  Tile SCREEN_RT_MOUNT  = SCREEN_MOUNT.offset( 174,  36 );
  Tile SCREEN_RB_MOUNT  = SCREEN_MOUNT.offset( 174, 144 );

  /**
   * Several pairs here repeat numbers used in tile offsets below: I1 (55,35) matches ITEM_SLOT, W0
   * (31,53) matches DISK_SLOT, and V (115,17) matches SCREEN_VISUAL's last two arguments. These
   * are separate constants, so changing one does not move the other.
   */
  int INVENTORY_I_X1     =  55;
  int INVENTORY_I_Y1     =  35;
  int INVENTORY_I_X2     = -61;
  int INVENTORY_I_Y2     =  17;
  int INVENTORY_V_X      = 115;
  int INVENTORY_V_Y      =  17;
  int INVENTORY_O_X      = 183;
  int INVENTORY_O_Y      =  17;
  int INVENTORY_P_X      =   7;
  int INVENTORY_P_Y1     = 183;
  int INVENTORY_P_Y2     = 125;
  int INVENTORY_W0_X     =  31;
  int INVENTORY_W0_Y     =  53;
  int INVENTORY_W1_X     =   7;
  int INVENTORY_W1_Y     =  53;
  int INVENTORY_W2_X     =   7;
  int INVENTORY_W2_Y     =  35;
  int INVENTORY_W3_X     =  79;
  int INVENTORY_W3_Y     =  53;
  int INVENTORY_W4_X     =   7;
  int INVENTORY_W4_Y     =  17;
  int INVENTORY_A0_X     =  79;
  int INVENTORY_A0_Y     =  53;
  int INVENTORY_A1_X     =   7;
  int INVENTORY_A1_Y     =  17;
  int INVENTORY_A2_X     =   7;
  int INVENTORY_A2_Y     =  35;
  int INVENTORY_A3_X     =   7;
  int INVENTORY_A3_Y     =  53;
  int INVENTORY_A4_X     =  79;
  int INVENTORY_A4_Y     =  17;
  int INVENTORY_A5_X     =  31;
  int INVENTORY_A5_Y     =  53;
  int INVENTORY_AD_X     = 133;
  int INVENTORY_AD_Y     =  35;
  /**
   * One button sprite is placed on a two-by-two grid: x 115 or 58, and y 75 or 93.
   */
  Tile B_BASE       = new Tile( 0, 224,  54, 14 ).bind( TEXTURE_DT );
  Tile B_1          = B_BASE.offset( 115, 75 );
  Tile B_2          = B_BASE.offset( 115, 93 );
  Tile B_3          = B_BASE.offset(  58, 75 );
  Tile B_4          = B_BASE.offset(  58, 93 );
  Tile B_NEXT       = new Tile( 145, 223,   7, 12, 107, 19 ).bind( TEXTURE_DT );
  Tile B_BOOK       = new Tile( 176, 186,  20, 18, 79, 17  ).bind( TEXTURE_DT );
  /**
   * The page buttons come from the book texture and are 23×13 each. GuiBook uses B_PAGE_NEXT's
   * height to place its page counter.
   */
  Tile B_PAGE_BACK  = new Tile(   0, 205,  23, 13 ).bind( TEXTURE_BOOK );
  Tile B_PAGE_NEXT  = new Tile(   0, 192,  23, 13 ).bind( TEXTURE_BOOK );
  Tile B_HEAD_D     = new Tile( 218, 186,  10, 10 ).bind( TEXTURE_DT );
  Tile B_HEAD_S     = new Tile( 228, 186,  10, 10 ).bind( TEXTURE_DT );
  Tile B_HEAD_U     = new Tile( 238, 186,  10, 10 ).bind( TEXTURE_DT );
  Tile PROGRESS_BASE= new Tile( 112, 208,  29, 11, 79, 39 ).bind( TEXTURE_DT );
  Tile PROGRESS     = new Tile( 112, 219,  29, 12, 79, 38 ).bind( TEXTURE_DT );
  Tile PROGRESS_A_BASE = new Tile( 239, 240,  16, 7, 32, 20 ).bind( TEXTURE_DT );
  Tile PROGRESS_A   = new Tile( 239, 248,  16, 8, 32, 20 ).bind( TEXTURE_DT );
  Tile W_MARK_I0    = new Tile(   0, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_W0    = new Tile(  16, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_W1    = new Tile(  32, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_W2    = new Tile(  48, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_W3    = new Tile(  64, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_W4    = new Tile(  80, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_W5    = new Tile(  96, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_A0    = new Tile( 239, 208,  16, 16 ).bind( TEXTURE_DT );
  Tile W_MARK_A1    = new Tile( 239, 224,  16, 16 ).bind( TEXTURE_DT );
  Tile SLOT_DISABLED= new Tile( 112, 235,  16, 16 ).bind( TEXTURE_DT );
  Tile SPIRAL_VIAL  = new Tile( 129, 235,  10, 6, 15, 30 ).bind( TEXTURE_DT );
  Tile SPIRAL_BOND  = new Tile( 139, 235,  32, 20, 24, 30 ).bind( TEXTURE_DT );
  Tile SPIRAL_DUST_1= new Tile( 129, 235,  10, 6, 63, 30 ).bind( TEXTURE_DT );
  Tile SPIRAL_DUST_2= new Tile( 163, 252,   8, 2, 72, 30 ).bind( TEXTURE_DT );
  Tile FIRE_BASE    = new Tile( 195, 223,  14, 14, 57, 55 ).bind( TEXTURE_DT );
  Tile FIRE_PART    = new Tile( 209, 223,  13, 13, 57, 55 ).bind( TEXTURE_DT );
  Tile SMOG_BASE    = new Tile( 170, 223,  12, 16, 58, 55 ).bind( TEXTURE_DT );
  Tile SMOG_PART    = new Tile( 182, 223,  12, 16, 58, 55 ).bind( TEXTURE_DT );
  Tile FUEL_BASE    = new Tile( 141, 208,  35, 7, 54, 70 ).bind( TEXTURE_DT );
  Tile FUEL_PART    = new Tile( 174, 240,  18, 4, 55, 72 ).bind( TEXTURE_DT );
  Tile FUEL_FULL    = new Tile( 157, 215,  18, 2, 55, 69 ).bind( TEXTURE_DT );
  Tile THERMOMETER_BASE = new Tile( 223, 207, 5, 36, 104, 71 ).bind( TEXTURE_DT );
  Tile THERMOMETER_PART = new Tile( 230, 207, 5, 36, 104, 71 ).bind( TEXTURE_DT );
  Tile WORK         = new Tile(   7, 183,  90, 18, 7, 89   ).bind( TEXTURE_DT );
  Tile DEMO         = new Tile( 129,  30,  26, 26 ).bind( TEXTURE_CRAFTER );

  /**
   * Several slot tiles share positions. BOND_SLOT and POTION_1_SLOT are both at (7,17), VIAL_SLOT
   * and POTION_2_SLOT at (7,35), BOOK_SLOT and POTION_3_SLOT at (7,53), and DISK_SLOT and
   * COPPER_SLOT at (31,53).
   */
  Tile SLOT         = new Tile(   7, 183,  18, 18 ).bind( TEXTURE_DT );
  Tile ITEM_SLOT    = SLOT.offset( 55, 35 );
  Tile DISK_SLOT    = SLOT.offset( 31, 53 );
  Tile BOOK_SLOT    = SLOT.offset(  7, 53 );
  Tile VIAL_SLOT    = SLOT.offset(  7, 35 );
  Tile FUEL_SLOT    = SLOT.offset( 79, 53 );
  Tile BOND_SLOT    = SLOT.offset(  7, 17 );
  Tile POTION_1_SLOT= SLOT.offset(  7, 17 );
  Tile POTION_2_SLOT= SLOT.offset(  7, 35 );
  Tile POTION_3_SLOT= SLOT.offset(  7, 53 );
  Tile DUST_SLOT    = SLOT.offset( 79, 17 );
  Tile COPPER_SLOT  = SLOT.offset( 31, 53 );
  /**
   * The two offsets are applied in sequence, (133,35) and then (-4,-4), to a sprite from the
   * crafter texture.
   */
  Tile DEMO_SLOT    = DEMO.offset( 133, 35 ).offset( -4, -4 );

  /**
   * GuiBook draws one of these two tiles, which sit 18 apart vertically, behind each slot of a
   * filled recipe, using the second for disabled recipes.
   */
  Tile SHOW_SLOT    = new Tile( 196, 186,  18, 18 ).bind( TEXTURE_DT );
  Tile SHOW_SLOT_DISABLED = new Tile( 196, 204,  18, 18 ).bind( TEXTURE_DT );
  Tile LOCK_0      = new Tile( 172, 248,   8, 8 ).bind( TEXTURE_DT );
  Tile LOCK_1      = new Tile( 180, 248,   8, 8 ).bind( TEXTURE_DT );
  Tile UNKNOWN     = new Tile( 196, 240,  10, 14, 137, 37 ).bind( TEXTURE_DT );
  Tile SKIPPED     = new Tile( 206, 240,  10, 14, 137, 37 ).bind( TEXTURE_DT );

  Tile STATE_NC     = new Tile( 216, 244,  10,10, 101, 57 ).bind( TEXTURE_DT );
  Tile STATE_XI     = new Tile( 214, 214,   8, 8, 102, 58 ).bind( TEXTURE_DT );
  Tile STATE_XO     = new Tile( 214, 206,   8, 8, 102, 58 ).bind( TEXTURE_DT );
  /**
   * Used by GuiBook as the sprite for its per-recipe hint buttons.
   */
  Tile HINT_XI      = new Tile( 227, 245,   8, 8 ).bind( TEXTURE_DT );

  int HINT_WIDTH    = 100;
}
