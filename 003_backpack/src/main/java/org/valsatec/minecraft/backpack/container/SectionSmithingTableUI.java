/*
 * Builds the client-side controls for a smithing-table section of the backpack screen. doInit
 * creates a rename text box, sends every edit of it to the server, and registers tick, background,
 * foreground, key and mouse handlers on the shared GuiBackpack. Each handler reads the synced
 * flags in screenData.getData() (tool, item, trim, book, result, cost) and is gated by the active
 * supplier. The tick listener keeps the box's visibility and editability in line with those flags.
 * renderLabels draws the level-cost banner.
 */
package org.valsatec.minecraft.backpack.container;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tiles;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionSmithingTableUI {
	/**
	 * Base tiles drawn every time the section's background is rendered, before the conditional
	 * tiles below are layered on top.
	 */
	public static final Renderable PART_A_3 = Tiles.of(
			GuiConstants.PART_G1.offset(7, 25),
			GuiConstants.PART_G1.offset(43, 25),
			GuiConstants.PART_G1.offset(43, 61),
			GuiConstants.PART_PLUS.offset(27, 27),
			GuiConstants.PART_DOWN.offset(45, 45)
	);
	public static final Renderable PART_A_3_A = GuiConstants.PART_G1.offset(7, 97);
	public static final Renderable PART_A_3_ANVIL = GuiConstants.PART_ANVIL.offset(8, 98);
	public static final Renderable PART_A_3_INGOT = GuiConstants.PART_INGOT.offset(44, 26);
	public static final Renderable PART_A_3_LABEL = GuiConstants.PART_LABEL.offset(7, 7);
	public static final Renderable PART_A_3_S = Tiles.of(
			GuiConstants.PART_G1.offset(7, 61),
			GuiConstants.PART_UP.offset(9, 45)
	);


	public static void doInit(GuiBackpack screen, SectionSmithingTable.ScreenData screenData, BooleanSupplier active, Positionable parent) {
		EditBox name = createEditBox(screen, parent);
		// EditBox.setValue also fires the responder, so the clearing step in the tick listener
		// sends an empty name to the server as well.
		name.setResponder(value -> PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.NAME, screenData.getId(), value)));
		screen.addWidget(name);

		// Remembers the last editability applied, so the box is reconfigured only when the item
		// flag changes and not on every tick. It starts false to match createEditBox.
		AtomicBoolean nameEditable = new AtomicBoolean();
		screen.addTickListener(() -> {
			name.visible = active.getAsBoolean()
					&& screenData.getData().getHasTool();
			if (name.visible) {
				boolean editable = screenData.getData().getHasItem();
				if (nameEditable.get() != editable) {
					name.setEditable(editable);
					if (editable) {
						// When the box becomes editable, it takes focus from any other focused
						// EditBox on the screen so that typed keys reach it.
						name.setFocused(true);
						Utils.is(screen.getFocused(), EditBox.class)
								.ifPresent(e -> {
									if (e != name) {
										e.setFocused(false);
									}
								});
						screen.setFocused(name);
					} else {
						// Losing the item clears any name that was typed.
						name.setValue("");
					}
					nameEditable.set(editable);
				}
			}
		});

		screen.addRenderBgHandler(active, (ms, mx, my, part) -> {
			PART_A_3.renderBg(ms, screen, parent);
			if (!screenData.getData().getHasTrim()) {
				PART_A_3_A.renderBg(ms, screen, parent);
			}
			if (screenData.getData().getHasTool()) {
				// The last argument selects variant 1 while an item is present and variant 0
				// otherwise.
				PART_A_3_LABEL.renderBg(ms, screen,
						parent.getX(), parent.getY(), 0, screenData.getData().getHasItem() ? 1 : 0);
			} else {
				// Without a tool, the ingot and anvil tiles are drawn only while the matching book
				// or trim flag is unset.
				if (!screenData.getData().getHasBook()) PART_A_3_INGOT.renderBg(ms, screen, parent);
				if (!screenData.getData().getHasTrim()) PART_A_3_ANVIL.renderBg(ms, screen, parent);
				PART_A_3_S.renderBg(ms, screen, parent);
			}
			return true;
		});

		screen.addRenderFgHandler((ms, mx, my) -> {
			if (active.getAsBoolean()) {
				renderLabels(screen, ms, parent, screenData);
				if (screenData.getData().getHasTool()) {
					name.extractRenderState(ms, mx, my, 0);
				}
			}
		});

		screen.addKeyHandler(event -> {
			if (active.getAsBoolean()) {
				// 256 is the GLFW escape key code. Escape only unfocuses the box, and returning
				// true marks the key as handled.
				if (name.isVisible() && name.isFocused() && event.key() == 256) {
					name.setFocused(false);
					return true;
				}
				// canConsumeInput is true while the box is visible, focused and editable, so every
				// key is swallowed while the player is typing, even keys that keyPressed did not
				// use.
				return name.keyPressed(event) || name.canConsumeInput();
			}
			return false;
		});
		screen.addMouseClickListener((event, doubleClick) -> {
			// Subtracts the screen origin from the click before testing the box, so the click is
			// in the same coordinate space as the box's position.
			if (active.getAsBoolean() && name.mouseClicked(new MouseButtonEvent(event.x() - screen.getX(), event.y() - screen.getY(), event.buttonInfo()), doubleClick)) {
				screen.setFocused(name);
				return true;
			}
			return false;
		});
	}

	/**
	 * Picks one of three cases. If the cost is at least MAX_LEVEL and the player is not in
	 * creative, it shows the "expensive" text in red. With no result it shows nothing. Otherwise
	 * it shows the cost in green, or in red when mayAnvilPickup refuses the player. A cost of 0 or
	 * less shows nothing.
	 */
	public static void renderLabels(GuiBackpack screen, GuiGraphicsExtractor ms, Positionable parent, SectionSmithingTable.ScreenData data) {
		RenderSystem.disableBlend();
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) {
			return;
		}

		int cost = data.getData().getCost();
		if (cost > 0) {
			int color = 0x80FF20;
			Component component;
			if (cost >= SectionSmithingTable.MAX_LEVEL && !player.getAbilities().instabuild) {
				component = Component.translatable("container.repair.expensive");
				color = 0xFF6060;
			} else if (!data.getData().getHasResult()) {
				component = null;
			} else {
				component = Component.translatable("container.repair.cost", new Object[]{cost});
				if (!SectionSmithingTable.mayAnvilPickup(player, data.getData())) {
					color = 0xFF6060;
				}
			}
			if (component != null) {
				int x = parent.getX() + 7;
				int y = parent.getY() + 7;
				String string = component.getString();
				// Shortens the text to fit 52 pixels inside the 54-pixel banner.
				string = screen.abbreviate(string, 52, string.length());
				// Right-aligns the text. For a string 30 pixels wide, textX = x + 54 - 31 = x +
				// 23.
				int textX = x + 54 - (screen.getFont().width(string) + 1);
				int textY = y + 72 + 5;
				// Translucent backdrop spanning 2 pixels above the text to 2 pixels below its
				// 8-pixel height.
				ms.fill(x, textY - 2, x + 54, textY + 8 + 2, 0x4F000000);
				ms.text(screen.getFont(), string, textX, textY, color);
			}
		}
	}

	@Nonnull
	public static EditBox createEditBox(GuiBackpack screen, Positionable parent) {
		// Placed 2 and 3 pixels inside the label tile at offset (7, 7). It holds at most 50
		// characters and stays non-editable until the tick listener sees an item.
		EditBox name = new EditBox(screen.getFont(),
				parent.getX() + 7 + 2, parent.getY() + 7 + 3, 50, 12,
				Component.translatable("container.repair"));
		name.setCanLoseFocus(true);
		name.setTextColor(-1);
		name.setTextColorUneditable(-1);
		name.setBordered(false);
		name.setMaxLength(50);
		name.setEditable(false);
		return name;
	}
}
