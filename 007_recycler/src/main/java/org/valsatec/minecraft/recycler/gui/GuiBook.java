/*
 * Client screen that pages through recipes four at a time, each recipe spanning SLOTS_PER_RECIPE
 * slots of the object held in field_147002_h, and lets a moderator toggle recipes and anyone
 * filter them by search text. No page, toggle or search change is applied here: stepFirst,
 * stepBack, stepNext, stepLast, toggelDisabled and doTick only send ServerMessageBook requests
 * through PacketHandler, and drawing reads page, page count and recipe flags back from
 * field_147002_h. doInit must run first, because it fills recipeHints and creates searchBox, which
 * clicks, tooltips, key handling and doTick all read.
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
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.network.PacketHandler;
import org.valsatec.minecraft.recycler.network.ServerMessageBook;
import org.valsatec.minecraft.recycler.network.ServerMessageBook.RecyclingBookAction;
import org.valsatec.minecraft.recycler.util.I18N;

@OnlyIn(Dist.CLIENT)
public class GuiBook extends Gui<ContainerBook> {

	/**
	 * The first slot of recipe r is at index r * 10, and a slot's recipe is its slot index / 10,
	 * so slot 23 belongs to recipe 2.
	 */
	private static int SLOTS_PER_RECIPE = 10;
	
	/**
	 * RGB colours: C_HEAD for the page counter and title, C_TEXT for recipe names and, with a high
	 * byte ORed in, the hover highlight.
	 */
	private static int C_HEAD = 0xd4af37;
	private static int C_TEXT = 0x997e28;
	
    private TextFieldWidget searchBox;
    /**
     * Text last sent to the server; starting empty means an untouched box never sends a search
     * request.
     */
    private String lastText = "";
    /**
     * One click and lock-icon rectangle for each recipe on a page, in screen coordinates, filled
     * in doInit.
     */
    private Rectangle2d[] recipeHints = new Rectangle2d[4];
    /**
     * Time in ms of the last search check; it starts at 0, so the first tick checks at once.
     */
    private long searchUpdated;
    
    public GuiBook(ContainerBook container, PlayerInventory playerInventory, ITextComponent title) {
        super(container, playerInventory, title);
        setW(209);
        setH(168);
    }

    @Override
    protected void doInit() {
        // Both page buttons sit at y 168 along the bottom edge, back at the left and next at x
        // 186.
        add(new ButtonTile(this, B_PAGE_BACK, 0, 168, "", OFFSET_H, this::stepBack));
        add(new ButtonTile(this, B_PAGE_NEXT, 186, 168, "", OFFSET_H, this::stepNext));
        for (int recipeIndex = 0; recipeIndex < 4; recipeIndex++) {
            // Recipe r's first slot is index 0, 10, 20 or 30; its hint rectangle starts 18 px
            // below that slot and takes LOCK_0's width and height.
            Slot slot = this.field_147002_h.field_75151_b.get(recipeIndex * SLOTS_PER_RECIPE);
            int startPosX = getX() + slot.field_75223_e;
            int startPosY = getY() + slot.field_75221_f;
            recipeHints[recipeIndex] = new Rectangle2d(startPosX, startPosY + 18, LOCK_0.getW(), LOCK_0.getH());
        }
        configureSearchBox();
	}
    
    @OnlyIn(Dist.CLIENT)
    private void stepFirst() {
        // Nothing changes locally; a request is sent only when the page is not already 0.
        if (this.field_147002_h.getPage() > 0)
            PacketHandler.sendToServer(new ServerMessageBook(RecyclingBookAction.CHANGE_PAGE, 0));
    }
    
    @OnlyIn(Dist.CLIENT)
    private void stepBack(net.minecraft.client.gui.widget.button.Button pressable) {
        if (this.field_147002_h.getPage() > 0)
            PacketHandler.sendToServer(new ServerMessageBook(RecyclingBookAction.CHANGE_PAGE, this.field_147002_h.getPage() - 1));
    }

    @OnlyIn(Dist.CLIENT)
    private void stepNext(net.minecraft.client.gui.widget.button.Button pressable) {
        // Pages run from 0 to getPages() - 1, so with 3 pages no request is sent from page 2.
        if (this.field_147002_h.getPage() < this.field_147002_h.getPages() - 1)
            PacketHandler.sendToServer(new ServerMessageBook(RecyclingBookAction.CHANGE_PAGE, this.field_147002_h.getPage() + 1));
    }

    @OnlyIn(Dist.CLIENT)
    private void stepLast() {
        if (this.field_147002_h.getPage() < this.field_147002_h.getPages() - 1)
            PacketHandler.sendToServer(new ServerMessageBook(RecyclingBookAction.CHANGE_PAGE, this.field_147002_h.getPages() - 1));
    }

    @OnlyIn(Dist.CLIENT)
    private void toggelDisabled(int index) {
        // Sends the on-page recipe index 0..3 chosen in isMouseClicked, with no local check.
        PacketHandler.sendToServer(new ServerMessageBook(RecyclingBookAction.TOGGLE_DISABLED, index));    		
	}
    
    private void configureSearchBox() {
        // The 64 px box starts at half of field_230708_k_ minus 32, so it is centred on that
        // midpoint, and it sits 2 px below the screen's bottom edge.
        this.searchBox = new TextFieldWidget(this.getFont(), this.field_230708_k_ / 2 - 32, this.getY() + this.getH() + 2, 64, 12, new StringTextComponent("search"));
        this.searchBox.func_146185_a(true);
        this.searchBox.func_146195_b(true);
        this.searchBox.func_146203_f(20);
        this.searchBox.func_146180_a("");
        this.searchBox.func_146205_d(false);
        this.add(this.searchBox);
    }
	
	@Override
	protected void doUpdateControls() {
	    // Clamps the page into 0..getPages() - 1 before button visibility is set, e.g. page 5 of 3
	    // becomes 2.
	    if (this.field_147002_h.getPage() < 0) this.field_147002_h.setPage(0);
	    if (this.field_147002_h.getPage() >= this.field_147002_h.getPages()) this.field_147002_h.setPage(this.field_147002_h.getPages() - 1);
	    // Index 0 is shown only when a previous page exists and index 1 only when a next one does,
	    // the same tests stepBack and stepNext use.
	    setVisibility(0, this.field_147002_h.getPage() > 0);
	    setVisibility(1, this.field_147002_h.getPage() < this.field_147002_h.getPages() - 1);
	}

	@Override
    protected boolean isMouseClicked(double mouseX, double mouseY, int button) {
	    // Only button 0 from a moderator can toggle; the first rectangle hit is toggled and the
	    // click is consumed, and every other click falls through to the superclass.
	    if (button == 0 && this.field_147002_h.isModerator()) {
    	    for (int i = 0; i < 4; i++) {
    	        if (recipeHints[i].func_199315_b((int) mouseX, (int) mouseY)) {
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
        // Only keyCode 256 reaches the superclass; unmatched keys return false.
        if (keyCode == 256) return super.isKeyPressed(keyCode, scanCode, modifiers);
        // Scan codes 110, 112, 117 and 115 go to the first, previous, next and last page.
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
            String text = this.searchBox.func_146179_b();
            if (text.length() < 2)
                this.searchBox.func_146180_a("");
            else
                this.searchBox.func_146180_a(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
	}

	@Override
	protected boolean isCharTyped(char codePoint, int modifiers) {
        // The search box gets each character first; the superclass sees it only if the box does
        // not take it.
        if (this.isCharTyped(this.searchBox, codePoint, modifiers)) return true;
        return super.isCharTyped(codePoint, modifiers);
	}

    @Override
    protected void doTick() {
        // Throttles checks to one per 500 ms, so text typed in between is sent whole at the next
        // check.
        if (this.searchUpdated > System.currentTimeMillis() - 500) return;
        this.searchUpdated = System.currentTimeMillis();
        String currentText = this.searchBox.func_146179_b();
        // Sends lowercased text only on change, so typing and then deleting back to the last sent
        // text within 500 ms sends nothing.
        if (!lastText.equals(currentText)) {
            lastText = currentText;
            PacketHandler.sendToServer(new ServerMessageBook(RecyclingBookAction.SEARCH_TEXT, this.searchBox.func_146179_b().toLowerCase()));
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
        // Blending is set before the slot and lock tiles are drawn and is left enabled afterwards.
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        for (Slot slot : this.field_147002_h.field_75151_b) {
        	int posX = slot.field_75223_e - 1;
        	int posY = slot.field_75221_f - 1;
        	// Only slots of filled recipes get a tile, drawn 1 px up and left of the slot, using
        	// the disabled tile when that recipe is disabled.
        	int index = slot.getSlotIndex() / SLOTS_PER_RECIPE;
        	if (this.field_147002_h.isRecipeFilled(index)) {
        	    if (this.field_147002_h.isRecipeDisabled(index)) BOOK_SLOT_DISABLED.renderBG(this, ms, posX, posY);
        	    else BOOK_SLOT.renderBG(this, ms, posX, posY);
        	}
        }
        // Lock icons appear only for moderators, over each filled recipe's hint rectangle: LOCK_1
        // when disabled, LOCK_0 otherwise.
        if (this.field_147002_h.isModerator()) {
            for (int i = 0; i < 4; i++) {
                if (this.field_147002_h.isRecipeFilled(i)) {
                    Rectangle2d pos = recipeHints[i];
                    if (this.field_147002_h.isRecipeDisabled(i)) LOCK_1.render(this, ms, pos.func_199318_a(), pos.func_199319_b());
                    else LOCK_0.render(this, ms, pos.func_199318_a(), pos.func_199319_b());
                }
            }
        }
	}
	
    @Override
    protected void doRenderHoveredTooltip(MatrixStack ms, int mouseX, int mouseY) {
        if (this.field_147002_h.isModerator()) {
            for (int index = 0; index < 4; index++) {
                if (this.field_147002_h.isRecipeFilled(index)) {
                    Rectangle2d pos = recipeHints[index];
                    if (pos.func_199315_b(mouseX, mouseY)) {
                        // Fills the hint rectangle, grown by 1 px on every side, with C_TEXT plus
                        // a high byte.
                        func_238467_a_(ms, pos.func_199318_a() - 1, pos.func_199319_b() - 1, pos.func_199318_a() + pos.func_199316_c() + 1, pos.func_199319_b() + pos.func_199317_d() + 1, C_TEXT | 0x5f000000);
                        // Enabled recipes get only the highlight; a disabled one also gets a text
                        // tooltip, and the loop then stops.
                        if (this.field_147002_h.isRecipeDisabled(index)) {
                            this.doRenderTooltip(ms, I18N.HINT_RECIPE_DISABLED.getTranslation(), mouseX, mouseY);
                            break;
                        }
                    }
                }
            }
        }
        // Superclass tooltips are drawn after these in every case.
        super.doRenderHoveredTooltip(ms, mouseX, mouseY);
    }

	@Override
	protected void doDrawForeground(MatrixStack ms, int mouseX, int mouseY) {
	    // For each of the four recipes on the page, takes its first slot, skips it when
	    // func_190926_b is true for its stack, and draws the stack's name cut to 80 by abbreviate,
	    // 2 px left of the slot and 29 px (18 + 11) above it.
	    IntStream.range(0, 4).boxed().map(i -> this.field_147002_h.field_75151_b.get(i * SLOTS_PER_RECIPE)).filter(s -> !s.func_75211_c().func_190926_b()).forEach(s -> this.doDrawString(ms, this.abbreviate(s.func_75211_c().func_200301_q().getString(), 80), s.field_75223_e - 2, s.field_75221_f - 18 - 11, C_TEXT));
		// The counter is 1-based because getPage() + 1 is added before the string join, so page 0
		// of 3 reads "1/3".
		String text = this.field_147002_h.getPage() + 1 + "/" + this.field_147002_h.getPages();
        // Right-aligned at x 185, just left of the next button at x 186.
        this.doDrawRightAlignedString(ms, text, 185, this.field_147000_g + B_PAGE_NEXT.getH() / 2 - 1, C_HEAD);
		String title = TextFormatting.BOLD + I18n.func_135052_a(I18N.MESSAGE_RECYCLING_BOOK.getKey());
        // Bold title centred on half of field_146999_f, 10 px above the top.
        this.doDrawCenteredStringWithShadow(ms, title, this.field_146999_f / 2, -10, C_HEAD);
	}
}
