/*
 * Draws the tank section on the client. doInit, which does nothing without screenData, registers a
 * background handler for the frame tiles and a foreground handler. While the section is active,
 * the foreground handler draws a vertical bar inside the tank tile: full capacity in grey and the
 * current level in the fluid colour.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tile;
import org.valsatec.minecraft.backpack.gui.Tiles;

public class SectionTankUI {
	public static final Renderable PART_P_5 = Tiles.of(
			GuiConstants.PART_G1.offset(0, 0),
			GuiConstants.PART_G1.offset(0, 36),
			GuiConstants.PART_TUBE_1.offset(8, 31),
			GuiConstants.PART_TUBE_2.offset(17, 12)
	).offset(7);
	public static final Tile PART_P_5_TANK = GuiConstants.PART_TANK.offset(36, -1).offset(7);

	public static void doInit(GuiBackpack screen, SectionTank.ScreenData screenData, BackpackInventory.BackpackContent content, BooleanSupplier active, Positionable parent) {
		if (screenData == null) {
			return;
		}
		screen.addRenderBgHandler(active, (ms, mx, my, part) -> {
			PART_P_5.renderBg(ms, screen, parent);
			PART_P_5_TANK.renderBg(ms, screen, parent);
			return true;
		});

		screen.addRenderFgHandler((ms, mx, my) -> {
			if (active.getAsBoolean()) {
				renderFluid(ms, parent, screenData);
			}
		});
	}

	private static void renderFluid(GuiGraphicsExtractor ms, Positionable parent, SectionTank.ScreenData screenData) {
		// The synced colour carries no alpha, so it is forced fully opaque.
		int color = screenData.getData().color | 0xFF000000;
		int total = screenData.getData().total;
		int level = screenData.getData().level;
		int w = 4;
		int h = 54;
		// Centres the 4-pixel bar in the tank tile. y is the bar's bottom edge, so both fills grow
		// upward from it.
		int x = parent.getX() + PART_P_5_TANK.getX() + PART_P_5_TANK.getW() / 2 - w / 2;
		int y = parent.getY() + PART_P_5_TANK.getY() + h + 1;
		ms.fill(x, y, x + w, y - total * h / total, 0xFF8B8B8B);
		// The filled height scales with the level. For level 3 of total 8 it is 3 * 54 / 8 = 20
		// pixels.
		ms.fill(x, y, x + w, y - level * h / total, color);
		// Redraws the tank tile over the bar so the tile's outline stays on top.
		PART_P_5_TANK.renderBg(ms, parent);
	}
}
