/*
 * Shows the table's menu as a 208-pixel-high screen whose optional left and right side panels
 * depend on the table mode. The constructor sets the extra width and left shift for those panels,
 * and hasClickedOutside treats clicks on a present panel as inside. A Start and a Cancel button
 * share one position; doUpdateControls, run at init and on every foreground pass, shows only one
 * of them according to whether the table has started, and enables it only if the table allows
 * control. The background pass draws the slot textures, outlines for empty special slots and
 * progress bases, and the foreground pass draws progress parts and a warning when the input stack
 * is too small for the recipe. Keyboard shortcuts mirror the buttons.
 */
package org.valsatec.minecraft.dt.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.dt.tileentity.Table;
import org.valsatec.minecraft.dt.util.I18N;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class GuiAlembic
        extends Gui<ContainerTable> {

    private static final int C_WARN      = 0xA80000;

    private ButtonTile buttonStart;
    private ButtonTile buttonCancel;

    // slot under the cursor, set in isHovering
    private Slot hoveringSlot;

    public GuiAlembic(ContainerTable container, Inventory playerInventory, Component title) {
        // Titles longer than 124 pixels are shortened before being passed to the base class.
        super(container, playerInventory, Component.literal(abbreviate(title.getString(), 124)));
        setH(208);
        setPlayerInventoryTitleX(8);
        // Places the player inventory label 94 pixels above the bottom edge: 208 - 94 = 114.
        setPlayerInventoryTitleY(208 - 94);
        int oSize = 0;
        if (container.getTable().getMode().hasISlots()) {
            // oSize grows by the width of each side panel that the mode shows, so with both panels
            // it is their sum.
            oSize += SCREEN_L_SIDE.getW();
        }
        if (container.getTable().getMode().hasOSlots()) {
            oSize += SCREEN_R_SIDE.getW();
        }
        setOSize(oSize);
        if (container.getTable().getMode().hasISlots()) {
            // Only the left panel moves the reported left edge, because it sits before the base
            // image; the right panel just adds width.
            setOLeft(-SCREEN_L_SIDE.getW());
        }
    }

    @Override
    public void doInit() {
        Table table = getMenu().getTable();
        // Both buttons use the same position and the same offsets, and doUpdatePlayerControls
        // keeps at most one of them visible.
        add(buttonStart = new ButtonTile(this, B_1,
                I18n.get(I18N.BUTTON_START.getKey()), OFFSET_N,
                commandStart(), null));
        add(buttonCancel = new ButtonTile(this, B_1,
                I18n.get(I18N.BUTTON_CANCEL.getKey()), OFFSET_N,
                commandCancel(), null));
        // Sets the initial visible and enabled state before the first frame.
        doUpdateControls();
    }

    protected net.minecraft.client.gui.components.Button.OnPress commandStart() {
        return pressable -> getMenu().sendAction(ContainerTable.Action.START);
    }
    protected net.minecraft.client.gui.components.Button.OnPress commandCancel() {
        return pressable -> getMenu().sendAction(ContainerTable.Action.CANCEL);
    }


    @Override
    protected boolean isHovering(int x, int y, int w, int h, double p_97772_, double p_97773_) {
        boolean hovering = super.isHovering(x, y, w, h, p_97772_, p_97773_);
        if (hovering) {
            // possible null
            hoveringSlot = getMenu().slotByXYMap.get(Pair.of(x, y));
        } else {
            hoveringSlot = null;
        }
        return hovering;
    }

    @Override
    public int getSlotColor(int index) {
        Slot slot = hoveringSlot;
        // A hovered slot from the table's V inventory, or one the player may not take from, gets
        // colour 0 instead of the default highlight.
        if (slot != null && (slot.container == getMenu().getTable().getInventoryV() || !slot.mayPickup(minecraft.player))) {
            return 0;
        }
        return super.getSlotColor(index);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeftIn, int guiTopIn, int mouseButton) {
        if (super.hasClickedOutside(mouseX, mouseY, guiLeftIn, guiTopIn, mouseButton)) {
            int pointX = (int) mouseX;
            int pointY = (int) mouseY;
            if (getMenu().getTable().getMode().hasISlots() &&
                    SCREEN_L_SIDE.isPointIn(pointX, pointY, guiLeftIn, guiTopIn)) {
                return false;
            }
            if (getMenu().getTable().getMode().hasOSlots() &&
                    SCREEN_R_SIDE.isPointIn(pointX, pointY, guiLeftIn, guiTopIn)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void renderBg(GuiGraphics gg, float partial, int mouseX, int mouseY) {

        super.renderBg(gg, partial, mouseX, mouseY);

        Table table = getMenu().getTable();

        SCREEN_BASE.renderBG(this, gg);

        // Blending is enabled after the opaque base image, so translucent pixels in the slot and
        // mark textures mix with it.
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

        ITEM_SLOT.renderBG(this, gg);
        DEMO_SLOT.renderBG(this, gg);
        if (table.getMode().hasASlots()) {
            FUEL_SLOT.renderBG(this, gg);
            SMOG_BASE.renderBG(this, gg);
            POTION_1_SLOT.renderBG(this, gg);
            POTION_2_SLOT.renderBG(this, gg);
            POTION_3_SLOT.renderBG(this, gg);
            DUST_SLOT.renderBG(this, gg);
            COPPER_SLOT.renderBG(this, gg);
        }
        if (table.getMode().hasWSlots()) {
            WORK.renderBG(this, gg);
        }

        for (Slot slot : getMenu().slots) {
            // Outline marks are drawn only under empty special slots, so they disappear once an
            // item is placed.
            if (slot == getMenu().getBlazeSlot() && slot.getItem().isEmpty()) {
                W_MARK_W4.renderBG(this, gg, slot.x, slot.y);
            }
            if ((slot == getMenu().getItemSlot() && slot.getItem().isEmpty()) ||
                    (slot == getMenu().getPotion1Slot() && slot.getItem().isEmpty()) ||
                    (slot == getMenu().getPotion2Slot() && slot.getItem().isEmpty()) ||
                    (slot == getMenu().getPotion3Slot() && slot.getItem().isEmpty())) {
                W_MARK_W2.renderBG(this, gg, slot.x, slot.y);
            }
            if (slot == getMenu().getDustSlot() && slot.getItem().isEmpty()) {
                W_MARK_A0.renderBG(this, gg, slot.x, slot.y);
            }
            if (slot == getMenu().getCopperSlot() && slot.getItem().isEmpty()) {
                W_MARK_A1.renderBG(this, gg, slot.x, slot.y);
            }
        }

        PROGRESS_A_BASE.renderBG(this, gg);
        FUEL_BASE.renderBG(this, gg);
        SMOG_BASE.renderBG(this, gg);
        SPIRAL_BOND.renderBG(this, gg);
        // The dust spiral parts are drawn only while the table reports dust in use.
        if (table.isDustUsed()) {
            SPIRAL_DUST_1.renderBG(this, gg);
            SPIRAL_DUST_2.renderBG(this, gg);
        }

    }

    @Override
    protected void renderFg(GuiGraphics gg, int mouseX, int mouseY) {
        super.renderFg(gg, mouseX, mouseY);

        // Updating here keeps the button state in line with the table on every frame, not only at
        // init.
        doUpdateControls();
        Table table = getMenu().getTable();

        if (table.getStateProgress() > 0) {
            // The part is drawn from the current value and the maximum plus one; nothing is drawn
            // while the value is 0.
            PROGRESS_A.renderFGPartHL(gg, table.getStateProgress(), table.getStateProgressMax() + 1);
        }

        if (table.getStateBurn() > 0) {
            SMOG_PART.renderFGPartVD(gg, table.getStateBurn(), table.getStateBurnMax() + 1);
        }

        if (table.getStateFuel() > 0) {
            FUEL_PART.renderFGPartHL(gg, table.getStateFuel(), table.getStateFuelMax() + 1);
        }

        Slot itemSlot = getMenu().getItemSlot();
        if (!itemSlot.getItem().isEmpty() && table.getRecipeItemInput() > 0) {

            int count = itemSlot.getItem().getCount();
            // With 3 items and a recipe needing 8, "3/8" is drawn in the warning colour, centred
            // on the slot's middle (x + 8) and 9 pixels above it.
            if (count < table.getRecipeItemInput()) {
                doDrawCenteredString(gg, count + "/" + table.getRecipeItemInput(),
                        itemSlot.x + 8 /* 1/2 width */, itemSlot.y - 9 /* height */, C_WARN);
            }
        }

    }

    protected void doUpdateControls() {

        // hide and disable all buttons before applying the current state
        Stream.of(buttonStart, buttonCancel).forEach(button -> {
            // Before doInit has run, the button fields are still null, so each one is checked
            // here.
            if (button != null) {
                setVisibility(button, false, false);
            }
        });

        doUpdatePlayerControls();

    }

    private void doUpdatePlayerControls() {
        Table table = getMenu().getTable();
        // Both conditions must hold for either button to be enabled; the started state only
        // chooses which of the two is shown.
        boolean canControl = table.isStartEnabled() && table.isStartAutomationEnabled();
        setVisibility(buttonStart,  !table.isStateStarted(), canControl);
        setVisibility(buttonCancel,  table.isStateStarted(), canControl);
    }

    @Override
    public boolean isKeyPressed(int keyCode, int scanCode, int modifiers) {

        // escape keeps the default handling
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            return super.isKeyPressed(keyCode, scanCode, modifiers);
        }

        // E closes the screen only while the Start button is shown and enabled; otherwise it falls
        // through.
        if (keyCode == GLFW.GLFW_KEY_E && buttonStart.visible && buttonStart.active) {
            onClose();
            return true;
        }
        // S presses Start when it is available, and otherwise Cancel when that one is shown and
        // enabled.
        if (keyCode == GLFW.GLFW_KEY_S && buttonStart.visible && buttonStart.active) {
            buttonStart.onPress();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_S && buttonCancel.visible && buttonCancel.active) {
            buttonCancel.onPress();
            return true;
        }

        // Any other key returns false without the default key handling; handlers added with
        // addKeyHandler have already been tried in keyPressed.
        return false;

    }

}
