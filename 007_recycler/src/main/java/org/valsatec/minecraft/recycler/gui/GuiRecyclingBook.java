/*
 * Client screen for a recycling book that shows four recipes per page, each taking ten consecutive
 * container slots, with page buttons, a search box and lock toggles for moderators. Paging, lock
 * and search actions are not applied locally; each is sent to the server as a
 * ServerRecyclingBookMessage, and drawing reads back the container's page, page count, filled and
 * disabled state. doInit must run before input, ticks or drawing, because it builds the lock
 * rectangles and the search box that these read.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.stream.IntStream;

import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.renderer.Rectangle2d;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Slot;
import net.minecraft.util.text.Color;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.network.PacketHandler;
import org.valsatec.minecraft.recycler.network.ServerRecyclingBookMessage;
import org.valsatec.minecraft.recycler.util.LangKey;

@OnlyIn(Dist.CLIENT)
public class GuiRecyclingBook extends Gui<ContainerRecyclingBook> {

	/**
	 * Recipe i starts at slot i * 10, so recipe 2 starts at slot 20, and dividing a slot index by
	 * 10 gives its recipe (slot 27 gives recipe 2).
	 */
	private static int SLOTS_PER_RECIPE = 10;
	/**
	 * Parsed from the hex string to an int colour; used for all text and, with alpha 0x5f000000
	 * added, for the lock hover highlight.
	 */
	private static int C_TEXT = Color.func_240745_a_("#d4af37").func_240742_a_();

	private TextFieldWidget searchBox;
	/**
	 * Last search text sent to the server; starting empty means an untouched box sends nothing.
	 */
	private String lastText = "";
	// Clickable lock areas below the first slot of each recipe
	private Rectangle2d[] recipeHints = new Rectangle2d[4];

	/**
	 * Time in milliseconds of the last search poll; starting at 0 lets the first tick poll at
	 * once.
	 */
	private long searchUpdated;

	public GuiRecyclingBook(ContainerRecyclingBook container, PlayerInventory playerInventory, ITextComponent title) {
		super(container, playerInventory, title);
		setW(250);
		setH(156);
	}

	@Override
	protected void doInit() {
		add(new ButtonTile(this, B_PAGE_BACK, "", OFFSET_H, this::stepBack));
		add(new ButtonTile(this, B_PAGE_NEXT, "", OFFSET_H, this::stepNext));
		// Each rectangle sits 18 pixels below the first slot of its recipe, in screen coordinates
		// because getX and getY are added. This reads slots 0, 10, 20 and 30, so the container
		// needs at least 31 slots.
		for (int recipeIndex = 0; recipeIndex < 4; recipeIndex++) {
			Slot slot = field_147002_h.field_75151_b.get(recipeIndex * SLOTS_PER_RECIPE);
			int startPosX = getX() + slot.field_75223_e;
			int startPosY = getY() + slot.field_75221_f;
			recipeHints[recipeIndex] = new Rectangle2d(startPosX, startPosY + 18, LOCK_0.getW(), LOCK_0.getH());
		}
		configureSearchBox();
	}

	@OnlyIn(Dist.CLIENT)
	private void stepFirst() {
		// Page changes only go to the server; nothing is sent when already on the first page.
		if (field_147002_h.getPage() > 0) {
			PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, 0));
		}
	}

	@OnlyIn(Dist.CLIENT)
	private void stepBack(net.minecraft.client.gui.widget.button.Button pressable) {
		if (field_147002_h.getPage() > 0) {
			PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, field_147002_h.getPage() - 1));
		}
	}

	@OnlyIn(Dist.CLIENT)
	private void stepNext(net.minecraft.client.gui.widget.button.Button pressable) {
		// With 3 pages the last index is 2, so on page 2 nothing is sent.
		if (field_147002_h.getPage() < field_147002_h.getPages() - 1) {
			PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, field_147002_h.getPage() + 1));
		}
	}

	@OnlyIn(Dist.CLIENT)
	private void stepLast() {
		if (field_147002_h.getPage() < field_147002_h.getPages() - 1) {
			PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, field_147002_h.getPages() - 1));
		}
	}

	@OnlyIn(Dist.CLIENT)
	private void toggelDisabled(int index) {
		PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.TOGGLE_DISABLED, index));
	}

	private void configureSearchBox() {
		// The 64-pixel box is centred on the screen width (hence minus 32) and placed 2 pixels
		// below the book.
		searchBox = new TextFieldWidget(this.getFont(),this.field_230708_k_ / 2 - 32, this.getY() + this.getH() + 2, 64, 12, new StringTextComponent("search"));
		searchBox.func_146185_a(true);
		searchBox.func_146195_b(true);
		searchBox.func_146203_f(20);
		searchBox.func_146180_a("");
		searchBox.func_146205_d(false);
		this.add(searchBox);
	}

	@Override
	protected void doUpdateControls() {
		// The page is first raised to 0, then lowered to the last page, so page 5 of 3 becomes 2.
		if (field_147002_h.getPage() < 0) {
			field_147002_h.setPage(0);
		}
		if (field_147002_h.getPage() >= field_147002_h.getPages()) {
			field_147002_h.setPage(field_147002_h.getPages() - 1);
		}
		// Visibility indexes 0 and 1 are the back and next buttons, in the order doInit added
		// them.
		setVisibility(0, field_147002_h.getPage() > 0);
		setVisibility(1, field_147002_h.getPage() < field_147002_h.getPages() - 1);
	}

	@Override
	protected boolean isMouseClicked(double mouseX, double mouseY, int button) {
		// Only a left click by a moderator can toggle a lock; the first rectangle hit sends the
		// toggle and consumes the click.
		if (button == 0 && field_147002_h.isModerator()) {
			for (int i = 0; i < 4; i++) {
				if (recipeHints[i].func_199315_b((int)mouseX, (int)mouseY)) {
					ModRecycler.LOGGER.debug("Clicked {}", i);
					toggelDisabled(i);
					return true;
				}
			}
		}
		return super.isMouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean isKeyPressed(int keyCode, int scanCode, int modifiers) {
		// Key code 256 is GLFW escape, passed to the parent so the screen can still close.
		if (keyCode == 256) {
			return super.isKeyPressed(keyCode, scanCode, modifiers);
		}
		if (scanCode == 110) {
			stepFirst();
			return true;
		} else if (scanCode == 112) {
			stepBack(null);
			return true;
		} else if (scanCode == 117) {
			stepNext(null);
			return true;
		} else if (scanCode == 115) {
			stepLast();
			return true;
		} else if (keyCode == 259) {
			String text = searchBox.func_146179_b();
			if (text.length() < 2) {
				searchBox.func_146180_a("");
			} else {
				searchBox.func_146180_a(text.substring(0, text.length() - 1));
			}
			return true;
		}
		// Any other key is left unhandled.
		return false;
	}

	@Override
	protected boolean isCharTyped(char codePoint, int modifiers) {
		// The search box gets typed characters before the parent does.
		if (isCharTyped(searchBox, codePoint, modifiers)) {
			return true;
		}
		return super.isCharTyped(codePoint, modifiers);
	}

	@Override
	protected void doTick() {
		// Sends the search text to the server at most every 500 ms, and only when it changed
		if (searchUpdated > System.currentTimeMillis() - 500L) {
			return;
		}
		// The timestamp is reset on every poll, even when the text is unchanged.
		searchUpdated = System.currentTimeMillis();
		String currentText = searchBox.func_146179_b();
		if (!lastText.equals(currentText)) {
			lastText = currentText;
			// The text is lower-cased before sending.
			PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.SEARCH_TEXT, searchBox.func_146179_b().toLowerCase()));

		}
	}

	@Override
	public int getSlotColor(int index) {
		return 0;
	}

	@Override
	protected void doDrawBackground(MatrixStack ms, int mouseX, int mouseY) {
		doRenderBackgroundBacklit(ms);
		SCREEN_BOOK.renderBG(this, ms);
		RenderSystem.enableBlend();
		RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
		RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
		// Slot frames are drawn one pixel up and left, only for filled recipes, and a disabled
		// recipe gets only the disabled frame.
		for (Slot slot : field_147002_h.field_75151_b) {
			int posX = slot.field_75223_e - 1;
			int posY = slot.field_75221_f - 1;
			int index = slot.getSlotIndex() / SLOTS_PER_RECIPE;
			if (field_147002_h.isRecipeFilled(index)) {
				if (field_147002_h.isRecipeDisabled(index)) {
					BOOK_SLOT_DISABLED.renderBG(this, ms, posX, posY);
					continue;
				}
				BOOK_SLOT.renderBG(this, ms, posX, posY);
			}
		}
		// Lock icons show only to moderators, LOCK_1 for a disabled recipe and LOCK_0 otherwise.
		if (field_147002_h.isModerator()) {
			for (int i = 0; i < 4; i ++) {
				if (field_147002_h.isRecipeFilled(i)) {
					Rectangle2d pos = recipeHints[i];
					if (field_147002_h.isRecipeDisabled(i)) {
						LOCK_1.render(this, ms, pos.func_199318_a(), pos.func_199319_b());
					} else {
						LOCK_0.render(this, ms, pos.func_199318_a(), pos.func_199319_b());
					}
				}
			}
		}
	}

	@Override
	protected void doRenderHoveredTooltip(MatrixStack ms, int mouseX, int mouseY) {
		if (field_147002_h.isModerator()) {
			for (int index = 0; index < 4; index++) {
				if (field_147002_h.isRecipeFilled(index)) {
					Rectangle2d pos = recipeHints[index];
					if (pos.func_199315_b(mouseX, mouseY)) {
						// The highlight is one pixel larger than the lock on each side; a tooltip
						// follows only for a disabled recipe, and break stops after it.
						func_238467_a_(ms, pos.func_199318_a() - 1, pos.func_199319_b() - 1, pos.func_199318_a() + pos.func_199316_c() + 1, pos.func_199319_b() + pos.func_199317_d() + 1, C_TEXT | 0x5f000000);
						if (field_147002_h.isRecipeDisabled(index)) {
							doRenderTooltip(ms, LangKey.HINT_RECIPE_DISABLED.getTranslation(), mouseX, mouseY);
							break;
						}
					}
				}
			}
		}
		super.doRenderHoveredTooltip(ms, mouseX, mouseY);
	}

	@Override
	protected void doDrawForeground(MatrixStack ms, int mouseX, int mouseY) {
		// Each recipe is labelled with its first slot's item name, cut to 80, drawn 29 pixels
		// above that slot; empty first slots are skipped.
		IntStream.range(0, 4).boxed()
				.map(i -> field_147002_h.field_75151_b.get(i * SLOTS_PER_RECIPE))
				.filter(s -> !s.func_75211_c().func_190926_b())
				.forEach(s -> doDrawStringWithShadow(ms, abbreviate(s.func_75211_c().func_200301_q().getString(), 80),s.field_75223_e - 2, s.field_75221_f - 18 - 11, C_TEXT));
		// The page is shown from 1, so page 0 of 3 reads "1/3".
		String text = field_147002_h.getPage() + 1 + "/" + field_147002_h.getPages();
		doDrawRightAlignedString(ms, text, 208, field_147000_g + B_PAGE_NEXT.getH() / 2 - 1, C_TEXT);
		String title = TextFormatting.BOLD + I18n.func_135052_a(LangKey.MESSAGE_RECYCLING_BOOK.getKey());
		// The bold title is centred on the book width at y -10, above the book.
		doDrawCenteredStringWithShadow(ms, title, field_146999_f / 2, -10.0F, C_TEXT);
	}

}
