/*
 * Draws the backpack's furnace section: a fixed background of four slot frames, an unlit flame and
 * an empty arrow, plus lit flame and arrow overlays sized by burn and cook progress, which are
 * read from the screen data on every foreground render.
 */
package org.valsatec.minecraft.backpack.container;

import static org.valsatec.minecraft.backpack.gui.GuiConstants.*;

import java.util.function.BooleanSupplier;

import org.valsatec.minecraft.backpack.container.BackpackInventory.BackpackContent;
import org.valsatec.minecraft.backpack.container.SectionFurnace.ScreenData;
import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.Part;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tiles;

public class SectionFurnaceUI {

  /**
   * Each tile is placed by its own offset, then the whole group is shifted by 7.
   */
  public static final Renderable MAIN = Tiles.of(
      PART_G1.offset(SectionFurnace.ITEM_SLOT),
      PART_G1.offset(SectionFurnace.FUEL_SLOT),
      PART_G1.offset(SectionFurnace.FLOW_SLOT),
      PART_G1.offset(SectionFurnace.TOOL_SLOT),
      PART_FLAME_OFF.offset(2,20),
      PART_ARROW_OFF.offset(20, 3)).offset(7);

  public static final Part PART_P2_FLAME = PART_FLAME_ON.offset(9, 27);


  public static final Part PART_P2_ARROW = PART_ARROW_ON.offset(27, 10);

  public static void doInit(GuiBackpack screen, ScreenData containerData, BackpackContent content, BooleanSupplier active, Positionable parent) {
    screen.addRenderBgHandler(active, (ms, mx, my, part) -> {
      MAIN.renderBg(ms, screen, parent);
      return true;
    });
    screen.addRenderFgHandler((ms, mx, my) -> {
      // The foreground handler is registered without the active supplier, so it checks it here.
      if (active.getAsBoolean()) {
        if (containerData.getData().burnTime > 0) {
          int i = containerData.getData().burnDuration;
          // A zero burn duration falls back to 200, so burnTime 100 is drawn against a total of
          // 201.
          if(i == 0) i = 200;
          PART_P2_FLAME.renderPartVDU(parent, ms, containerData.getData().burnTime, i + 1);
        }

        if (containerData.getData().cookTime > 0) {
          // The arrow grows with cookTime against cookTimeTotal plus one.
          PART_P2_ARROW.renderPartHLR(parent, ms, containerData.getData().cookTime, containerData.getData().cookTimeTotal + 1);
        }
      }
    });
  }

}
