package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.stream.IntStream;

import net.minecraft.client.gui.screen.inventory.InventoryScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Slot;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.items.SlotItemHandler;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.network.PacketHandler;
import org.valsatec.minecraft.recycler.network.ServerMessageBook;
import org.valsatec.minecraft.recycler.network.ServerMessageRecycler;
import org.valsatec.minecraft.recycler.tileentity.RecyclerContainer;
import org.valsatec.minecraft.recycler.util.I18N;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class GuiRecycler extends Gui<ContainerRecycler> {

    /**
     * RGB values with a zero top byte: grey for neutral labels, red for a shortfall or XP cost,
     * green for XP gain.
     */
    private static final int C_TEXT = 0x00A8A8A8;
    private static final int C_WARNING = 0x00A80000;
    private static final int C_INFO = 0x0000A800;

    public GuiRecycler(final ContainerRecycler container, final PlayerInventory playerInventory, final ITextComponent title) {
        super(container, playerInventory, title);
        // Screen size is 234 by 222, and the player inventory label is placed at (8, 128) inside
        // it.
        this.setW(234);
        this.setH(222);
        this.setPlayerInventoryTitleX(8);
        this.setPlayerInventoryTitleY(128);
    }

    @Override
    public void doInit() {
        // doUpdateControls refers to buttons by index, and these adds give start 0, cancel 1, auto
        // 2, take-all 3 and next 4. Start and Cancel share position B_1, and their first flags
        // there are always opposite, so they alternate in one spot.
        this.add(new ButtonTile(this, B_1, I18n.func_135052_a(I18N.BUTTON_START.getKey()), normalOffsets, commandStart()));
        this.add(new ButtonTile(this, B_1, I18n.func_135052_a(I18N.BUTTON_CANCEL.getKey()), normalOffsets, commandCancel()));
        this.add(new ButtonTile(this, B_2, I18n.func_135052_a(I18N.BUTTON_AUTO.getKey()), toggleOffsets, commandToggleAuto()));
        this.add(new ButtonTile(this, B_3, I18n.func_135052_a(I18N.BUTTON_TAKE_ALL.getKey()), normalOffsets, commandTakeAll()));
        // These two buttons have empty labels. Next sends BROWSE_RECIPE and book asks the server
        // to open the book.
        this.add(new ButtonTile(this, B_NEXT, "", OFFSET_H, commandNext()));
        this.add(new ButtonTile(this, B_BOOK, "", OFFSET_V, commandBook()));
    }

    /**
     * Each command returns a press handler that sends one recycler action tagged with the
     * container's position. The button itself keeps no state about the machine.
     */
    protected net.minecraft.client.gui.widget.button.Button.IPressable commandStart() {
        return p_onPress -> PacketHandler.sendToServer(new ServerMessageRecycler(ServerMessageRecycler.RecyclerAction.START, this.field_147002_h.getPosition()));
    }

    protected net.minecraft.client.gui.widget.button.Button.IPressable commandCancel() {
        return p_onPress -> PacketHandler.sendToServer(new ServerMessageRecycler(ServerMessageRecycler.RecyclerAction.CANCEL, this.field_147002_h.getPosition()));
    }

    protected net.minecraft.client.gui.widget.button.Button.IPressable commandToggleAuto() {
        return p_onPress -> PacketHandler.sendToServer(new ServerMessageRecycler(ServerMessageRecycler.RecyclerAction.TOGGLE_AUTO, this.field_147002_h.getPosition()));
    }

    protected net.minecraft.client.gui.widget.button.Button.IPressable commandTakeAll() {
        return p_onPress -> PacketHandler.sendToServer(new ServerMessageRecycler(ServerMessageRecycler.RecyclerAction.TAKE_ALL, this.field_147002_h.getPosition()));
    }

    protected net.minecraft.client.gui.widget.button.Button.IPressable commandNext() {
        return p_onPress -> PacketHandler.sendToServer(new ServerMessageRecycler(ServerMessageRecycler.RecyclerAction.BROWSE_RECIPE, this.field_147002_h.getPosition()));
    }

    protected net.minecraft.client.gui.widget.button.Button.IPressable commandBook() {
        // Opening the book is not tied to a position, so this message carries only the action.
        return p_onPress -> PacketHandler.sendToServer(new ServerMessageBook(ServerMessageBook.RecyclingBookAction.OPEN_BOOK));
    }

    /**
     * Texture shifts chosen by button predicates. The toggle variant adds an isPressed entry,
     * which lets the auto button show its latched state.
     */
    private ButtonTile.Offset[] normalOffsets = new ButtonTile.Offset[]{
            ButtonTile.Offset.of(1, 1, Button::isDisabled),
            ButtonTile.Offset.of(1, 0, Button::func_230449_g_)
    };

    private ButtonTile.Offset[] toggleOffsets = new ButtonTile.Offset[]{
            ButtonTile.Offset.of(1, 1, Button::isDisabled),
            ButtonTile.Offset.of(0, 1, Button::isPressed),
            ButtonTile.Offset.of(1, 0, Button::func_230449_g_)
    };

    @Override
    public int getSlotColor(final int index) {
        // Slots backed by the recycler's visual inventory get colour 0. Every other slot keeps the
        // base class colour.
        final Slot slot = this.func_212873_a_().func_75139_a(index);
        if (slot instanceof SlotItemHandler) {
            final SlotItemHandler sih = (SlotItemHandler) slot;
            if (sih.getItemHandler() == func_212873_a_().getRecycler().getInventoryVisual()) return 0;
        }
        return super.getSlotColor(index);
    }

    @Override
    protected void doDrawBackground(MatrixStack ms, final int mouseX, final int mouseY) {
        this.doRenderBackgroundBacklit(ms);
        final RecyclerContainer recycler = this.field_147002_h.getRecycler();

        SCREEN_BASE.renderBG(this, ms);

        {
            // Alpha blending is switched on before the slot loop, so the overlay marks drawn below
            // keep their transparency over the base.
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ZERO);
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            // Only SlotRecycler slots get marks. Each test compares the slot's backing handler
            // with one of the recycler's inventories, and most placeholder marks are drawn only
            // while their slot is empty.
            for (Slot slot : this.field_147002_h.field_75151_b) {
                if (slot instanceof SlotRecycler) {
                    SlotRecycler sr = (SlotRecycler) slot;
                    // A disabled recipe draws SLOT_DISABLED over every slot of the visual
                    // inventory.
                    if (sr.getItemHandler() == recycler.getInventoryVisual() && recycler.isRecipeDisabled())
                        SLOT_DISABLED.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                    if (sr.getItemHandler() == recycler.getInventoryInput() && slot == this.field_147002_h.getItemSlot() && slot.func_75211_c().func_190926_b())
                        W_MARK_I0.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                    if (sr.getItemHandler() == recycler.getInventoryWorking()) {
                        if (slot == this.field_147002_h.getDiskSlot() && slot.func_75211_c().func_190926_b())
                            W_MARK_W0.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                        if (slot == this.field_147002_h.getBookSlot() && slot.func_75211_c().func_190926_b())
                            W_MARK_W1.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                        // Vial and bond frames appear only while their slot is enabled.
                        // doUpdateControls enables each one only while the other's stack is empty.
                        if (slot == this.field_147002_h.getVialSlot() && slot.func_111238_b()) {
                            VIAL_SLOT.renderBG(this, ms);
                            if (slot.func_75211_c().func_190926_b())
                                W_MARK_W2.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                        }
                        if (slot == this.field_147002_h.getBondSlot() && slot.func_111238_b()) {
                            BOND_SLOT.renderBG(this, ms);
                            if (slot.func_75211_c().func_190926_b())
                                W_MARK_W5.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                        }
                        // The empty-fuel hint follows the fuel mode: W3 for flame and W4
                        // otherwise, matching the flame or smog gauge drawn below.
                        if (slot == this.field_147002_h.getFuelSlot())
                            if (slot.func_75211_c().func_190926_b())
                                if (recycler.isFuelFlame()) W_MARK_W3.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                                else W_MARK_W4.renderBG(this, ms, slot.field_75223_e, slot.field_75221_f);
                    }
                }
            }

        }

        // XP inflation draws both spirals and deflation only the bond spiral. Each also requires
        // its slot to be enabled.
        if (recycler.isRecipeXpInflation() && this.field_147002_h.getVialSlot().func_111238_b()) {
            SPIRAL_BOND.renderBG(this, ms);
            SPIRAL_VIAL.renderBG(this, ms);
        }

        if (recycler.isRecipeXpDeflation() && this.field_147002_h.getBondSlot().func_111238_b()) {
            SPIRAL_BOND.renderBG(this, ms);
        }

        if (recycler.isFuelFlame()) {
            THERMOMETER_BASE.renderBG(this, ms);
            FIRE_BASE.renderBG(this, ms);
        } else {
            SMOG_BASE.renderBG(this, ms);
        }
    }

    @Override
    protected void doDrawForeground(MatrixStack ms, final int mouseX, final int mouseY) {
        super.doDrawForeground(ms, mouseX, mouseY);
        // Draws the player model at (85, 59) with scale 20. The look direction is the mouse's
        // offset from that point in screen coordinates, with 25 subtracted vertically so the gaze
        // is measured from higher up the model.
        InventoryScreen.func_228187_a_(85, 59, 20, this.field_147003_i + 85 - mouseX, this.field_147009_r + 59 - mouseY - 25, this.field_230706_i_.field_71439_g);

        final RecyclerContainer recycler = this.field_147002_h.getRecycler();

        // Bars are drawn only for positive values. Passing max + 1 keeps the fill inside the tile:
        // width 24, max 100 and progress 100 give 1 + 24*100/101 = 24 pixels.
        if (recycler.getStateProgress() > 0) {
            PROGRESS.renderFGPartHL(this, ms, recycler.getStateProgress(), recycler.getStateProgressMax() + 1);
        }

        // Flame mode shows temperature and burn. The other mode shows burn as smog plus the fuel
        // bar.
        if (recycler.isFuelFlame()) {
            if (recycler.getStateTemperature() > 0)
                THERMOMETER_PART.renderFGPartVD(this, ms, recycler.getStateTemperature(), recycler.getStateTemperatureMax());
            if (recycler.getStateBurn() > 0)
                FIRE_PART.renderFGPartVD(this, ms, recycler.getStateBurn(), recycler.getStateBurnMax() + 1);
        } else {
            if (recycler.getStateBurn() > 0)
                SMOG_PART.renderFGPartVD(this, ms, recycler.getStateBurn(), recycler.getStateBurnMax() + 1);
            if (recycler.getStateFuel() > 0)
                FUEL_PART.renderFGPartHL(this, ms, recycler.getStateFuel(), recycler.getStateFuelMax() + 1);
        }

        if (recycler.isRecipeNestedContent()) doDrawRightAlignedString(ms, "Nc", 114, 40, C_TEXT);

        // Both XP labels share (114, 58). If both flags were set, the green one drawn second would
        // cover the red one.
        if (recycler.isRecipeRequireXp()) doDrawRightAlignedString(ms, "Xp", 114, 58, C_WARNING);

        if (recycler.isRecipeProduceXp()) doDrawRightAlignedString(ms, "Xp", 114, 58, C_INFO);

        // Shows "have/need" above the input slot when it holds fewer items than the recipe needs,
        // for example 3/8. Adding 8 to x centres the text over the 16-pixel slot, and subtracting
        // 9 from y lifts it one text line above.
        Slot itemSlot = this.field_147002_h.getItemSlot();
        if (!itemSlot.func_75211_c().func_190926_b() && recycler.getRecipeItemInput() > 0) {
            int count = itemSlot.func_75211_c().func_190916_E();
            if (count < recycler.getRecipeItemInput()) {
                doDrawCenteredString(ms, count + "/" + recycler.getRecipeItemInput(), itemSlot.field_75223_e + 8, itemSlot.field_75221_f - 9, C_WARNING);
            }
        }
    }

    @Override
    protected void doUpdateControls() {
        final RecyclerContainer recycler = this.field_147002_h.getRecycler();

        // The two slots exclude each other: filling the vial disables the bond slot, and the
        // reverse. With both stacks empty, both slots are enabled.
        func_212873_a_().getBondSlot().setEnabled(recycler.getVialStack().func_190926_b());
        func_212873_a_().getVialSlot().setEnabled(recycler.getBondStack().func_190926_b());

        // While automation runs, canControl is false. Entry 0 then gets its first flag true and
        // its second false, and entry 1 gets false for both.
        boolean canControl = !recycler.isStateStartedAutomatically();
        this.setVisibility(0, !canControl || !recycler.isStateStarted(), canControl && recycler.isStartEnabled());
        this.setVisibility(1, canControl && recycler.isStateStarted(), canControl);
        this.setVisibility(2, true, recycler.isStartAutomationEnabled());
        this.setPressed(2, recycler.isStateStartedAutomatically());
        // Take-all gets its second flag only when at least one output slot holds something. An
        // output inventory with zero slots also gives false.
        this.setVisibility(3, true, !IntStream.range(0, recycler.getInventoryOutput().getSlots()).allMatch(s -> recycler.getInventoryOutput().getStackInSlot(s).func_190926_b()));
        // The next-recipe button's first flag needs an ambiguous, available recipe and a non-empty
        // first visual slot. Its second flag also needs manual control and a stopped machine.
        this.setVisibility(4, recycler.isRecipeAmbiguous() && recycler.isRecipeAvailable() && !this.field_147002_h.getRecycler().getInventoryVisual().getStackInSlot(0).func_190926_b(), recycler.isRecipeAmbiguous() && canControl && !recycler.isStateStarted());
    }

    @Override
    public boolean isKeyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key, which is passed to the base screen so it can still close.
        if (keyCode == 256) return super.isKeyPressed(keyCode, scanCode, modifiers);

        if (keyCode == GLFW.GLFW_KEY_I && (modifiers & GLFW.GLFW_MOD_CONTROL) == GLFW.GLFW_MOD_CONTROL) {
            RecyclerContainer recycler = this.field_147002_h.getRecycler();
            ModRecycler.LOGGER.info("Recycler state: ii={}, id={}, ib={}, iv={}, ra={}, rb={}, rd={}, rx={}, xi={}, xd={}, bc={}, bm={}, fc={}, fm={}, tc={}, tm={}, pc={}, pm={}, ss={}, rs={}",
                    recycler.getRecipeItemInput(), recycler.getRecipeDiskInput(), recycler.getRecipeBookInput(), recycler.getRecipeVialInput(),
                    recycler.isRecipeAvailable(), recycler.isRecipeAmbiguous(), recycler.isRecipeDisabled(), recycler.isRecipeRequireXp(),
                    recycler.isRecipeXpInflation(), recycler.isRecipeXpDeflation(),
                    recycler.getStateBurn(), recycler.getStateBurnMax(), recycler.getStateFuel(), recycler.getStateFuelMax(),
                    recycler.getStateTemperature(), recycler.getStateTemperatureMax(),
                    recycler.getStateProgress(), recycler.getStateProgressMax(),
                    recycler.getState(), recycler.getRecipeState());
            return true;
        }

        // Every other key is reported as unhandled and never reaches the base class.
        return false;
    }
}
