/*
 * Client-side screen for the table block: it builds the buttons, draws slot and gauge overlays and
 * sends each button press to the menu as a ContainerTable.Action. The Table.Mode decides which
 * parts exist: side panels for input and output slots, work slots, fuel gauges and automation. A
 * player in creative mode gets mode 0 and a separate set of recipe-editing buttons.
 * doUpdateControls hides every state button and then shows only the ones the current table state
 * allows. It runs after init, on each container data change and on each foreground render.
 * Keyboard shortcuts fire only buttons that are visible and active.
 */
package org.valsatec.minecraft.dt.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.network.PacketHandler;
import org.valsatec.minecraft.dt.network.ServerMessageBook;
import org.valsatec.minecraft.dt.tileentity.Table;
import org.valsatec.minecraft.dt.util.I18N;
import org.valsatec.minecraft.dt.util.Utils;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class GuiTable extends Gui<ContainerTable> {
    private static final int C_TEXT = 0xA8A8A8;
    private static final int C_WARN = 0xA80000;
    private static final int C_INFO = 0x00A800;

    /**
     * The b-prefixed fields are clickable buttons and the s-prefixed fields are status icons.
     * Fields for buttons that the mode does not create stay null.
     */
    private ButtonTile bS;
    private ButtonTile bC;
    private ButtonTile bA;
    private ButtonTile bB;
    private ButtonTile bN;
    private ButtonTile bRU;
    private ButtonTile bRS;
    
    private ButtonTile bES;
    private ButtonTile bEH;
    private ButtonTile bEE;
    private ButtonTile bEC;
    private ButtonTile bET;
    private ButtonTile bEP;
    private ButtonTile bER;

    private ButtonTile bOS;
    private ButtonTile bOD;
    private ButtonTile bIU;
    
    private ButtonTile sNC;
    private ButtonTile sXI;
    private ButtonTile sXO;
    
    /**
     * The slot found by the most recent isHovering call, or null when that call found no hover;
     * getSlotColor reads it.
     */
    private Slot hoveringSlot;
    
    public GuiTable(ContainerTable container, Inventory playerInventory, Component title) {
        // In creative mode the title is replaced by a fixed notice; otherwise the given title is
        // passed through abbreviate with a limit of 124.
        super(container, playerInventory, playerInventory.player.isCreative()
            ? Component.literal("Creative Mode!")
            : Component.literal(abbreviate(title.getString(), 124)));
        setH(208);
        setPlayerInventoryTitleX(8);
        setPlayerInventoryTitleY(114);
        // The extra width is the sum of the side panels the mode shows. When the left panel is
        // present, the origin also shifts left by that panel's width so the panel sits outside the
        // base screen.
        int oSize = 0;
        if (getMode().hasISlots()) oSize += SCREEN_L_SIDE.getW();
        if (getMode().hasOSlots()) oSize += SCREEN_R_SIDE.getW();
        setOSize(oSize);
        if (getMode().hasISlots()) {
            setOLeft(-SCREEN_L_SIDE.getW());
        }
    }
    
    private Table.Mode getMode() {
        // In creative mode the table's own mode is ignored and mode 0 is used instead.
        if (inventory.player.isCreative()) {
            return Table.Mode.of(0);
        }
        return getMenu().getTable().getMode();
    }

    @Override
    public void doInit() {
        getMenu().getTable();
        add(bS = new ButtonTile(this, B_1, I18n.get(I18N.BUTTON_START.getKey()), OFFSET_N, commandStart(), null));
        add(bC = new ButtonTile(this, B_1, I18n.get(I18N.BUTTON_CANCEL.getKey()), OFFSET_N, commandCancel(), null));
        add(bA = new ButtonTile(this, B_2, I18n.get(I18N.BUTTON_AUTO.getKey()), OFFSET_T, commandToggleAuto(), null));
        add(bES = new ButtonTile(this, B_1, I18n.get(I18N.BUTTON_ES.getKey()), OFFSET_N, commandEnable(), null));
        add(bEH = new ButtonTile(this, B_1, I18n.get(I18N.BUTTON_EH.getKey()), OFFSET_N, commandEnable(), null));
        add(bEE = new ButtonTile(this, B_1, I18n.get(I18N.BUTTON_EE.getKey()), OFFSET_N, commandCreate(), null));
        add(bEC = new ButtonTile(this, B_1, I18n.get(I18N.BUTTON_EC.getKey()), OFFSET_N, commandCreate(), null));
        add(bET = new ButtonTile(this, B_1, I18n.get(I18N.BUTTON_ET.getKey()), OFFSET_N, commandCancel(), null));
        add(bEP = new ButtonTile(this, B_2, I18n.get(I18N.BUTTON_EP.getKey()), OFFSET_N, commandCommit(), null));
        add(bER = new ButtonTile(this, B_2, I18n.get(I18N.BUTTON_ER.getKey()), OFFSET_N, commandRemove(), null));
        add(bB = new ButtonTile(this, B_BOOK, "", OFFSET_V, commandBook(), I18N.BOOK_TITLE.getTooltip()));
        add(bN = new ButtonTile(this, B_NEXT, "", OFFSET_H, commandNext(), I18N.HINT_BROWSE.getTooltip()));
        add(bRU = new ButtonTile(this, UNKNOWN, "", OFFSET_S, b -> {}, I18N.HINT_UNKNOWN.getTooltip()));
        add(bRS = new ButtonTile(this, SKIPPED, "", OFFSET_S, b -> {}, I18N.HINT_SKIPPED.getTooltip()));
        
        // The head buttons use fixed coordinates: -18 falls inside the left panel, and 214 and 226
        // fall inside the right panel.
        if (getMode().hasISlots()) {
            add(bIU = new ButtonTile(this, B_HEAD_U, -18, 5, "", OFFSET_V, commandHeadU()));
        }
        if (getMode().hasOSlots()) {
            add(bOS = new ButtonTile(this, B_HEAD_S, 226, 5, "", OFFSET_V, commandHeadS()));
            add(bOD = new ButtonTile(this, B_HEAD_D, 214, 5, "", OFFSET_V, commandHeadD()));
        }
        
        add(sNC = new ButtonTile(this, STATE_NC, "", OFFSET_S, b -> {}, I18N.HINT_STATE_NC.getTooltip()));
        add(sXI = new ButtonTile(this, STATE_XI, "", OFFSET_S, b -> {}, I18N.HINT_STATE_XI.getTooltip()));
        add(sXO = new ButtonTile(this, STATE_XO, "", OFFSET_S, b -> {}, I18N.HINT_STATE_XO.getTooltip()));

        // The listener receives the index of the data value that changed. Indices 4 and 5 refresh
        // the XP tooltips, where getRecipeXp is shown divided by 100 (a value of 250 shows as
        // 2.5). Every change then re-evaluates the controls.
        getMenu().addContainerDataListeners(s -> {
            if (s == 4 || s == 5) {
                sXI.setTooltip(I18N.HINT_STATE_XI.getTooltip(getMenu().getTable().getRecipeXp() / 100f));
                sXO.setTooltip(I18N.HINT_STATE_XO.getTooltip(getMenu().getTable().getRecipeXp() / 100f));
            }
            doUpdateControls();
        });
        
        doUpdateControls();
    }

    protected Button.OnPress commandStart() {
        return b -> getMenu().sendAction(ContainerTable.Action.START);
    }

    protected Button.OnPress commandCancel() {
        return b -> getMenu().sendAction(ContainerTable.Action.CANCEL);
    }

    protected Button.OnPress commandToggleAuto() {
        return b -> getMenu().sendAction(ContainerTable.Action.TOGGLE_AUTO);
    }

    protected Button.OnPress commandCreate() {
        return b -> getMenu().sendAction(ContainerTable.Action.CREATE);
    }
    
    protected Button.OnPress commandCommit() {
        return b -> getMenu().sendAction(ContainerTable.Action.COMMIT);
    }
    
    protected Button.OnPress commandRemove() {
        return b -> getMenu().sendAction(ContainerTable.Action.REMOVE);
    }

    protected Button.OnPress commandEnable() {
        return b -> getMenu().sendAction(ContainerTable.Action.ENABLE);
    }

    protected Button.OnPress commandNext() {
        return b -> getMenu().sendAction(ContainerTable.Action.NEXT);
    }
    
    protected Button.OnPress commandHeadS() {
        return b -> getMenu().sendAction(ContainerTable.Action.HEAD_S);
    }

    protected Button.OnPress commandHeadD() {
        return b -> getMenu().sendAction(ContainerTable.Action.HEAD_D);
    }

    protected Button.OnPress commandHeadU() {
        return b -> getMenu().sendAction(ContainerTable.Action.HEAD_U);
    }
    
    protected Button.OnPress commandBook() {
        return b -> PacketHandler.sendToServer(ServerMessageBook.book());
    }
    
    @Override
    protected boolean isHovering(int x, int y, int w, int h, double mouseX, double mouseY) {
        // The matching slot is looked up by its own x/y position, because isHovering receives the
        // slot coordinates.
        boolean hovering = super.isHovering(x, y, w, h, mouseX, mouseY);
        if (hovering) {
            hoveringSlot = getMenu().slotByXYMap.get(Pair.of(x,  y));
        } else {
            hoveringSlot = null;
        }
        return hovering;
    }

    @Override
    public int getSlotColor(int index) {
        Slot slot = hoveringSlot;
        // Returns 0 instead of the parent's color when the hovered slot belongs to the table's V
        // inventory or the player cannot pick it up from it.
        if (slot != null
                && (slot.container == getMenu().getTable().getInventoryV() || !slot.mayPickup(minecraft.player))) {
            return 0;
        } else return super.getSlotColor(index);
    }
    
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeftIn, int guiTopIn, int mouseButton) {
        // A click the parent counts as outside is reclassified as inside when it falls on a side
        // panel the mode shows. This keeps the side slots usable even though they lie beyond the
        // base screen.
        if (super.hasClickedOutside(mouseX, mouseY, guiLeftIn, guiTopIn, mouseButton)) {
            int pointX = (int) mouseX;
            int pointY = (int) mouseY;
            if (getMode().hasISlots() && SCREEN_L_SIDE.isPointIn(pointX, pointY, guiLeftIn, guiTopIn)) return false;
            if (getMode().hasOSlots() && SCREEN_R_SIDE.isPointIn(pointX, pointY, guiLeftIn, guiTopIn)) return false;
            return true;
        } else return false;
    }
    
    @Override
    protected void renderBg(GuiGraphics gg, float partial, int mouseX, int mouseY) {
        super.renderBg(gg, partial, mouseX, mouseY);
        Table table = getMenu().getTable();
        
        // Draw order matters: the base, then the side panels and their mounts, then the visual
        // area. The slot backgrounds and markers are drawn after that, with blending enabled, so
        // they layer on top.
        SCREEN_BASE.renderBG(this, gg);
        if (getMode().hasISlots()) {
            SCREEN_L_SIDE.renderBG(this, gg);
            SCREEN_LT_MOUNT.renderBG(this, gg);
            SCREEN_LB_MOUNT.renderBG(this, gg);
        }
        if (getMode().hasOSlots()) {
            SCREEN_R_SIDE.renderBG(this, gg);
            SCREEN_RT_MOUNT.renderBG(this, gg);
            SCREEN_RB_MOUNT.renderBG(this, gg);
        }
        SCREEN_VISUAL.renderBG(this, gg);
        
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        
        ITEM_SLOT.renderBG(this, gg);
        if (getMode().hasWSlots()) {
            DISK_SLOT.renderBG(this, gg);
            BOOK_SLOT.renderBG(this, gg);
            if (getMode().hasFuelFlame() || getMode().hasFuelBlaze()) {
                FUEL_SLOT.renderBG(this, gg);
            }
        }
        
        if (getMode().hasWSlots()) WORK.renderBG(this, gg);

        // Per-slot overlays: V slots show a disabled or editing frame, and empty item, disk, book,
        // vial, bond and fuel slots show a placeholder mark. The vial and bond frames are drawn
        // only while their slot is active. The fuel mark depends on whether the mode uses flame or
        // blaze fuel.
        for(Slot slot : getMenu().slots) {
            if (slot.container == table.getInventoryV()) {
                if (table.isRecipeDisabled()) SLOT_DISABLED.renderBG(this, gg, slot.x, slot.y);
                if (table.isRecipeEditing()) SHOW_SLOT.renderBG(this, gg, slot.x - 1, slot.y - 1);
            }
            if (slot == getMenu().getItemSlot() && slot.getItem().isEmpty()) {
                W_MARK_I0.renderBG(this, gg, slot.x, slot.y);
            }
            if (slot.container == table.getInventoryW()) {
                if (slot == getMenu().getDiskSlot() && slot.getItem().isEmpty())
                    W_MARK_W0.renderBG(this, gg, slot.x, slot.y);
                if (slot == getMenu().getBookSlot() && slot.getItem().isEmpty())
                    W_MARK_W1.renderBG(this, gg, slot.x, slot.y);
                
                if (slot == getMenu().getVialSlot() && slot.isActive()) {
                    VIAL_SLOT.renderBG(this, gg);
                    if (slot.getItem().isEmpty())
                        W_MARK_W2.renderBG(this, gg, slot.x, slot.y);
                }

                if (slot == getMenu().getBondSlot() && slot.isActive()) {
                    BOND_SLOT.renderBG(this, gg);
                    if (slot.getItem().isEmpty())
                        W_MARK_W5.renderBG(this, gg, slot.x, slot.y);
                }
                
                if (slot == getMenu().getFuelSlot() && slot.getItem().isEmpty()) {
                    if (getMode().hasFuelFlame())
                        W_MARK_W3.renderBG(this, gg, slot.x, slot.y);
                    if (getMode().hasFuelBlaze())
                        W_MARK_W4.renderBG(this, gg, slot.x, slot.y);
                }
            }
        }
        
        // Creative mode stops here, so it never draws the spirals, the progress bar or the fuel
        // gauges.
        if (inventory.player.isCreative()) return;
        
        // The inflation spiral needs the vial slot to be active and the deflation spiral needs the
        // bond slot. These two slots are never active together; see doUpdatePlayerControls.
        if (table.isRecipeXpInflation() && getMenu().getVialSlot().isActive()) {
            SPIRAL_BOND.renderBG(this, gg);
            SPIRAL_VIAL.renderBG(this, gg);
        }
        if (table.isRecipeXpDeflation() && getMenu().getBondSlot().isActive()) {
            SPIRAL_BOND.renderBG(this, gg);
        }

        PROGRESS_BASE.renderBG(this, gg);
        
        if (getMode().hasWSlots()) {
            if (getMode().hasFuelFlame()) {
                FUEL_FULL.renderBG(this, gg);
                THERMOMETER_BASE.renderBG(this, gg);
                FIRE_BASE.renderBG(this, gg);
            }
            if (getMode().hasFuelBlaze()) {
                FUEL_BASE.renderBG(this, gg);
                SMOG_BASE.renderBG(this, gg);
            }
        }
    }
    
    @Override
    protected void renderFg(GuiGraphics gg, int mouseX, int mouseY) {
        super.renderFg(gg, mouseX, mouseY);
        // controls are refreshed on every foreground render
        doUpdateControls();
        Table table = getMenu().getTable();
        
        if (table.getStateProgress() > 0)
            PROGRESS.renderFGPartHL(gg, table.getStateProgress(), table.getStateProgressMax() + 1);

        if (getMode().hasWSlots()) {
            if (getMode().hasFuelFlame()) {
                if (table.getStateTemperature() > 0)
                    THERMOMETER_PART.renderFGPartVD(gg, table.getStateTemperature(), table.getStateTemperatureMax());
                if (table.getStateBurn() > 0)
                    FIRE_PART.renderFGPartVD(gg, table.getStateBurn(), table.getStateBurnMax() + 1);
            }
            if (getMode().hasFuelBlaze()) {
                if (table.getStateBurn() > 0)
                    SMOG_PART.renderFGPartVD(gg, table.getStateBurn(), table.getStateBurnMax() + 1);
                if (table.getStateFuel() > 0)
                    FUEL_PART.renderFGPartHL(gg, table.getStateFuel(), table.getStateFuelMax() + 1);
            }
            
        }
        
        Slot itemSlot = getMenu().getItemSlot();
        // Warns about a partial input stack. With 3 items in the slot and a recipe input of 8,
        // "3/8" is drawn centered 9 pixels above the slot in the warning color. A full stack or a
        // recipe input of 0 draws nothing.
        if (!itemSlot.getItem().isEmpty() && table.getRecipeItemInput() > 0) {
            int count = itemSlot.getItem().getCount();
            if (count < table.getRecipeItemInput()) {
                doDrawCenteredString(gg,
                        count + "/" + table.getRecipeItemInput(),
                        itemSlot.x + 8,
                        itemSlot.y - 9,
                        C_WARN);
            }
        }
    }
    
    protected void doUpdateControls() {
        // Resets every listed control to hidden and inactive before the creative or player pass
        // re-enables some of them. The head and book buttons are not in this list. setVisibility
        // takes the visible flag, then the active flag.
        Stream.of(bS, bC, bA, bN, bRU, bRS, bEE, bEC, bET, bEP, bER, bES, bEH, sNC, sXI, sXO).forEach(b -> {
            if (b != null) {
                setVisibility(b, false, false);
            }
        });
        if (inventory.player.isCreative()) {
            doUpdateCreativeControls();
        } else {
            doUpdatePlayerControls();
        }
    }
    
    private void doUpdateCreativeControls() {
        Table table = getMenu().getTable();
        // Creative editing flow. An available custom recipe offers edit (bEE) and remove. With no
        // recipe, bEC creates one and is enabled only when the item slot holds something. While
        // editing, cancel and commit show, and commit is enabled only once the recipe has changed.
        // A built-in recipe offers enable or disable depending on its current disabled flag.
        setVisibility(bN, true, table.isRecipeNextAvailable() && !table.isRecipeEditing());
        setVisibility(bEE, table.isRecipeAvailable() && table.isRecipeCustom() && !table.isRecipeEditing(), true);
        setVisibility(bER, table.isRecipeAvailable() && table.isRecipeCustom() && !table.isRecipeEditing(), true);
        setVisibility(bEC, !table.isRecipeAvailable() && !table.isRecipeEditing(),
                !getMenu().getItemSlot().getItem().isEmpty());
        setVisibility(bET, !table.isRecipeAvailable() && table.isRecipeEditing(), true);
        setVisibility(bEP, !table.isRecipeAvailable() && table.isRecipeEditing(), table.isRecipeChanged());
        setVisibility(bES, table.isRecipeAvailable() && !table.isRecipeCustom() && table.isRecipeDisabled(), !table.isRecipeCustom());
        setVisibility(bEH, table.isRecipeAvailable() && !table.isRecipeCustom() && !table.isRecipeDisabled(), !table.isRecipeCustom());
    }

    private void doUpdatePlayerControls() {
        Table table = getMenu().getTable();
        // The bond and vial slots are mutually exclusive: each one is active only while the other
        // stack is empty.
        getMenu().getBondSlot().setActive(table.getVialStack().isEmpty());
        getMenu().getVialSlot().setActive(table.getBondStack().isEmpty());
        // canControl is false while an automatic run is active. Start then stays visible but
        // disabled, cancel is hidden, and next is disabled.
        boolean canControl = !table.isStateStartedAutomatically();
        setVisibility(bS, !canControl || !table.isStateStarted(), canControl && table.isStartEnabled());
        setVisibility(bC, canControl && table.isStateStarted(), canControl);
        setVisibility(bA, getMode().hasAutomation(), table.isStartAutomationEnabled());
        setPressed(bA, table.isStateStartedAutomatically());
        setVisibility(bN, table.isRecipeNextAvailable() && table.isRecipeAvailable(),
                table.isRecipeNextAvailable() && canControl && !table.isStateStarted());
        setVisibility(bRU, table.isRecipeAvailable() && table.isRecipeUnknown(), false);
        setVisibility(bRS, table.isRecipeAvailable() && table.isRecipeSkipped(), false);
        
        // At most one status icon shows. Nested content wins; otherwise produce-XP overrides
        // require-XP when both are set. With none of these, state stays 0 and all three icons stay
        // hidden.
        int state = 0;
        if (table.isRecipeNestedContent()) {
            state = 1;
        } else {
            if (table.isRecipeRequireXp()) state = 2;
            if (table.isRecipeProduceXp()) state = 3;
        }
        setVisibility(sNC, state == 1, false);
        setVisibility(sXI, state == 2, false);
        setVisibility(sXO, state == 3, false);
    }

    @Override
    public boolean isKeyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.isKeyPressed(keyCode, scanCode, modifiers);
        else if (keyCode == GLFW.GLFW_KEY_E) {
            onClose();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_A && bA.visible && bA.active) {
            bA.onPress();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_S && bS.visible && bS.active) {
            bS.onPress();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_C && bC.visible && bC.active) {
            bC.onPress();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_N && bN.visible && bN.active) {
            bN.onPress();
            return true;
        
        } else if (keyCode == GLFW.GLFW_KEY_I && (modifiers & GLFW.GLFW_MOD_CONTROL) == GLFW.GLFW_MOD_CONTROL) {
            Table table = getMenu().getTable();
            ModDT.LOGGER.info("Container state: "
                    + "ii={}, ra={}, rb={}, ru={}, rx={}, xi={}, xd={}, "
                    + "bc={}, bm={}, fc={}, fm={}, tc={}, tm={}, pc={}, pm={}, "
                    + "ss={}, rs={}, it {}{}",
                    table.getRecipeItemInput(),
                    table.isRecipeAvailable(),
                    table.isRecipeNextAvailable(),
                    table.isRecipeUnknown(),
                    table.isRecipeRequireXp(),
                    table.isRecipeXpInflation(),
                    table.isRecipeXpDeflation(),
                    table.getStateBurn(),
                    table.getStateBurnMax(),
                    table.getStateFuel(),
                    table.getStateFuelMax(),
                    table.getStateTemperature(),
                    table.getStateTemperatureMax(),
                    table.getStateProgress(),
                    table.getStateProgressMax(),
                    table.getState(),
                    table.getRecipeState(),
                    table.getItemStack(),
                    Utils.getTag(table.getItemStack()).map(Tag::getAsString, ""));
            return true;
        } else return false;
    }
}
