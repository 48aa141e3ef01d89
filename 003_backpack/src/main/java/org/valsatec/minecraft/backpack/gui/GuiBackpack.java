/*
 * Builds the client screen for an open backpack, whose width grows with the side panels and
 * pockets the backpack state turns on. doInit reads the state and tag data from the menu and
 * builds three things: the tab strips, the shell and swap buttons, and the section UIs for each
 * addition and pocket tab. Those section UIs are built from shared maps of screen data and
 * contents. A tab click updates the state on the client, retitles the screen and sends the state
 * to the server. Button clicks send action packets with packed modifier flags. An optional recipe
 * book component, shared across handlers, takes key, char, click and hover input first while it is
 * visible.
 */
package org.valsatec.minecraft.backpack.gui;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.container.BackpackInventory;
import org.valsatec.minecraft.backpack.container.BackpackRecipeBook;
import org.valsatec.minecraft.backpack.container.SectionBrewingAddition;
import org.valsatec.minecraft.backpack.container.SectionBrewingAdditionUI;
import org.valsatec.minecraft.backpack.container.SectionBrewingStandUI;
import org.valsatec.minecraft.backpack.container.SectionCraftingTable;
import org.valsatec.minecraft.backpack.container.SectionCraftingTableUI;
import org.valsatec.minecraft.backpack.container.SectionData;
import org.valsatec.minecraft.backpack.container.SectionEnchantingTable;
import org.valsatec.minecraft.backpack.container.SectionEnchantingTableUI;
import org.valsatec.minecraft.backpack.container.SectionFurnace;
import org.valsatec.minecraft.backpack.container.SectionFurnaceUI;
import org.valsatec.minecraft.backpack.container.SectionJetpack;
import org.valsatec.minecraft.backpack.container.SectionJetpackUI;
import org.valsatec.minecraft.backpack.container.SectionJukebox;
import org.valsatec.minecraft.backpack.container.SectionJukeboxUI;
import org.valsatec.minecraft.backpack.container.SectionSmithingTable;
import org.valsatec.minecraft.backpack.container.SectionSmithingTableUI;
import org.valsatec.minecraft.backpack.container.SectionTank;
import org.valsatec.minecraft.backpack.container.SectionTankUI;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.data.BackpackTagData;
import org.valsatec.minecraft.backpack.data.TagsData;
import org.valsatec.minecraft.backpack.gui.util.ConditionalTooltip;
import org.valsatec.minecraft.backpack.gui.util.DefaultTextComponent;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.util.Utils;

/**
 * Extends the generic backpack Gui and listens for recipe updates, which it forwards to the recipe
 * book component when there is one.
 */
public class GuiBackpack extends Gui<BackpackContainer> implements GuiConstants, RecipeUpdateListener {

    /**
     * Pixel step between neighbouring tabs, used horizontally for the top strip and vertically for
     * side and pocket strips.
     */
    public static final int TAB_SIZE = 27;

    /**
     * Vertical shift applied to side tab strips when no side panel and no top module is shown, so
     * the tabs sit lower beside the half-height screen.
     */
    private static final int offset = 54;

    /**
     * Mutable wrapper around the screen title, so tab clicks can swap the shown name; null if the
     * stored title is not the wrapper, which makes setTitle do nothing.
     */
    private final DefaultTextComponent delegateTextComponent;

    /**
     * Adds the widths needed left and right to the 176-pixel base. Each side takes the larger of
     * two parts: the top or addition panel plus its tab strip, or the pocket panel plus its tab
     * strip. With nothing enabled the result is 176. With only a left panel that has tabs it is
     * 176 + PART_PB width + TAB_L_0 width.
     */
    private static int getContainerWidth(BackpackContainer container) {
        BackpackState state = container.getState();

        // A side panel counts if either the top (T) or addition (A) flag is set; its tab column
        // counts if either group has tabs.
        int sl = Math.max
                (
                        (state.getTL() || state.getAL() ? PART_PB.getW() : 0) + ((state.getTLTabCount() > 0 || state.getALTabCount() > 0) ? TAB_L_0.getW() : 0),
                        (state.getPL() ? PART_PB.getW() : 0) + (state.getPLTabCount() > 0 ? TAB_L_0.getW() : 0)
                );

        int sr = Math.max
                (
                        (state.getTR() || state.getAR() ? PART_PB.getW() : 0) + ((state.getTRTabCount() > 0 || state.getARTabCount() > 0) ? TAB_R_0.getW() : 0),
                        (state.getPR() ? PART_PB.getW() : 0) + (state.getPRTabCount() > 0 ? TAB_R_0.getW() : 0)
                );

        // The right side adds its extra width the same way, and both sides simply add to the base
        // width.
        return 176 + sl + sr;
    }

    public GuiBackpack(BackpackContainer container, Inventory playerInventory, Component title) {
        // Wraps the given title in a DefaultTextComponent and sets the width computed from the
        // container state; the height is fixed at 222.
        super(container, playerInventory, new DefaultTextComponent(title), getContainerWidth(container), 222);
        if (this.title instanceof DefaultTextComponent)
            this.delegateTextComponent = (DefaultTextComponent) this.title;
        else
            this.delegateTextComponent = null;

        setPlayerInventoryTitleX(8);
        // Places the player inventory label 94 pixels above the bottom edge.
        setPlayerInventoryTitleY(getH() - 94);

        // The container offsets account for the extra left-hand width, so the labels move with the
        // main area rather than staying at the screen's left edge.
        this.titleLabelX += container.getXOffset();
        this.titleLabelY += container.getYOffset();
        this.inventoryLabelX += container.getXOffset();

        // The screen keeps the same x offset, which later converts mouse coordinates back into
        // layout coordinates.
        this.setXOffset(container.getXOffset());
    }

    /**
     * Holds every tab from all strips in creation order; click handling checks them in this order
     * and the first hit wins.
     */
    private final List<Tab> tabs = NonNullList.create();
    /**
     * Optional recipe book overlay; every use in this class checks it for null first.
     */
    public BackpackRecipeBook recipeBookComponent;

    /**
     * Packs shift, control and alt into positions 0, 1 and 2 of an int through Utils.setValue,
     * read fresh from the keyboard on every call.
     */
    public static int getModifiers() {
        int modifiers = 0;

        modifiers = Utils.setValue(modifiers, 0, hasShiftDown());
        modifiers = Utils.setValue(modifiers, 1, hasControlDown());
        modifiers = Utils.setValue(modifiers, 2, hasAltDown());

        return modifiers;
    }

    /**
     * Static flag word read by isKeyPressed; it is separate from the local of the same name in
     * getModifiers.
     */
    private static int modifiers;

    @Override
    public void doInit() {
        BackpackState state = getMenu().getState();
        BackpackTagData tagData = getMenu().getTagData();
        // Clears all three top-group tab selections (top, left, right), so a top-tab click leaves
        // exactly one of these groups selected.
        IntConsumer resetTabs = t -> {
            state.setTTTab(t);
            state.setTLTab(t);
            state.setTRTab(t);
        };
        // Top tabs form a horizontal row starting at (3, 32), each one TAB_SIZE further right: tab
        // i sits at x = 3 + 27 * i.
        this.initTTabs(0, state.getTTTabCount(), state::getTTTab, state::setTTTab, tagData.tabT(), resetTabs, TAB_T_0, TAB_T_1, 3, 32, TAB_SIZE, 0);
        // Left tabs form a vertical column at x = -31, moved further left by the PB panel width
        // when a left panel is shown. They start at y = 15, plus 54 when there is no left panel
        // and no top module. The second tile variant changes when the left addition is active.
        this.initTTabs(1, state.getTLTabCount(), state::getTLTab, state::setTLTab, tagData.tabL(), resetTabs, TAB_L_0, state.getAL() ? TAB_L_1_H : TAB_L_1, -31 - ((state.getTL() || state.getAL()) ? PART_PB.getW() : 0), 15 + ((state.getTL() || state.getAL() || state.getTopM()) ? 0 : offset), 0, TAB_SIZE);
        this.initTTabs(2, state.getTRTabCount(), state::getTRTab, state::setTRTab, tagData.tabR(), resetTabs, TAB_R_0, state.getAR() ? TAB_R_1_H : TAB_R_1, 173 + ((state.getTR() || state.getAR()) ? PART_PB.getW() : 0), 15 + ((state.getTR() || state.getAR() || state.getTopM()) ? 0 : offset), 0, TAB_SIZE);

        // Addition tabs share the left and right tag lists with the top-group tabs, so the
        // top-group tab count is passed in to skip those tags.
        this.initATabs(1, state.getALTabCount(), state::getALTab, state::setALTab, tagData.tabL(), state.getTLTabCount(), TAB_L_0, TAB_L_1, -31 - ((state.getTL() || state.getAL()) ? PART_PB.getW() : 0), 15 + ((state.getTL() || state.getAL() || state.getTopM()) ? 0 : offset));
        this.initATabs(2, state.getARTabCount(), state::getARTab, state::setARTab, tagData.tabR(), state.getTRTabCount(), TAB_R_0, TAB_R_1, 173 + ((state.getTR() || state.getAR()) ? PART_PB.getW() : 0), 15 + ((state.getTR() || state.getAR() || state.getTopM()) ? 0 : offset));
        // Pocket tabs start at y = 137, outside the PC pocket panel.
        this.initPTabs(1, state.getPLTabCount(), state::getPLTab, state::setPLTab, tagData.pocketL(), TAB_L_0, TAB_L_1, -31 - ((PART_PC.getW())), 137);
        this.initPTabs(2, state.getPRTabCount(), state::getPRTab, state::setPRTab, tagData.pocketR(), TAB_R_0, TAB_R_1, 173 + ((PART_PC.getW())), 137);

        // Distribute buttons for the left shell. With a left pocket they sit side by side on the y
        // = 198 row, 18 pixels apart. Otherwise they are stacked at x = -12, y = 140 and 158. The
        // arrow icon shifts on hover and switches sprite while shift is held.
        if (state.getShellML()) {
            ButtonTile bU = state.getPL()
                    ? new ButtonTile(this, -42, 198)
                    .add(B_B, s01MouseOver)
                    .add(M_U.offset(3, 1), s01MouseOver, s20ShiftDown)
                    : new ButtonTile(this, -12, 140)
                    .add(B_L, s01MouseOver)
                    .add(M_U.offset(3, 3), s01MouseOver, s20ShiftDown);
            ButtonTile bD = state.getPL()
                    ? new ButtonTile(this, -24, 198)
                    .add(B_B, s01MouseOver)
                    .add(M_D.offset(3, 1), s01MouseOver, s20ShiftDown)
                    : new ButtonTile(this, -12, 158)
                    .add(B_L, s01MouseOver)
                    .add(M_D.offset(3, 3), s01MouseOver, s20ShiftDown);

            // The tooltip also switches on shift, between the merge and shift texts, matching the
            // inverted shift bit that sendDistributeU/D put in the packet.
            this.add(bU.finish(GuiBackpack::sendDistributeU, ConditionalTooltip.shiftDown("merge.u", "shift.u")));
            this.add(bD.finish(GuiBackpack::sendDistributeD, ConditionalTooltip.shiftDown("merge.d", "shift.d")));
        }
        // Mirror of the left-shell buttons, at x = 174 beside the screen or at 184 and 202 on the
        // pocket row.
        if (state.getShellMR()) {
            ButtonTile bU = state.getPR()
                    ? new ButtonTile(this, 184, 198)
                    .add(B_B, s01MouseOver)
                    .add(M_U.offset(3, 1), s01MouseOver, s20ShiftDown)
                    : new ButtonTile(this, 174, 140)
                    .add(B_R, s01MouseOver)
                    .add(M_U.offset(1, 3), s01MouseOver, s20ShiftDown);
            ButtonTile bD = state.getPR()
                    ? new ButtonTile(this, 202, 198)
                    .add(B_B, s01MouseOver)
                    .add(M_D.offset(3, 1), s01MouseOver, s20ShiftDown)
                    : new ButtonTile(this, 174, 158)
                    .add(B_R, s01MouseOver)
                    .add(M_D.offset(1, 3), s01MouseOver, s20ShiftDown);

            this.add(bU.finish(GuiBackpack::sendDistributeU, ConditionalTooltip.shiftDown("merge.u", "shift.u")));
            this.add(bD.finish(GuiBackpack::sendDistributeD, ConditionalTooltip.shiftDown("merge.d", "shift.d")));
        }

        // The swap button appears only when the pocket exists and swapping is enabled; it sits at
        // the outer end of the pocket button row.
        if (state.getPL() && state.getPocketLSwap()) {
            ButtonTile bSwap = new ButtonTile(this, -60, 198)
                    .add(B_B, s2Hover)
                    .add(M_SL.offset(3, 1), s01Offsets);
            this.add(bSwap.finish(this::sendSwapL, "corail_backpack.tooltip.swap"));
        }
        if (state.getPR() && state.getPocketRSwap()) {
            ButtonTile bSwap = new ButtonTile(this, 220, 198)
                    .add(B_B, s2Hover)
                    .add(M_SR.offset(3, 1), s01Offsets);
            this.add(bSwap.finish(this::sendSwapR, "corail_backpack.tooltip.swap"));
        }

        // The main background is registered before the section UIs are built and before the recipe
        // book handlers, so it is listed ahead of them.
        this.addRenderBgHandler(() -> true, this::renderBgMain);
        this.addRenderFgHandler(this::renderFgMain);

        // Builds the UI for every addition tab on each side from the menu's per-tab screen data,
        // contents and recipe menus, positioned relative to that side's top panel.
        doInitAdditions(
                state::getAL, state::getALTabCount, state::getALType, state::getALTab,
                getMenu().alContainerData, getMenu().getInventory().aLContent, getMenu().recipeMenuL, SCREEN_T_L
        );
        doInitAdditions(
                state::getAR, state::getARTabCount, state::getARType, state::getARTab,
                getMenu().arContainerData, getMenu().getInventory().aRContent, getMenu().recipeMenuR, SCREEN_T_R
        );
        // Pockets follow the same pattern against the pocket panels; both sides pass the side's
        // recipe menu map, though the pocket sections do not take it.
        doInitPockets(
                state::getPL, state::getPLTabCount, state::getPLType, state::getPLTab,
                getMenu().plContainerData, getMenu().getInventory().pLContent, getMenu().recipeMenuL, SCREEN_P_L
        );
        doInitPockets(
                state::getPR, state::getPRTabCount, state::getPRType, state::getPRTab,
                getMenu().prContainerData, getMenu().getInventory().pRContent, getMenu().recipeMenuR, SCREEN_P_R
        );

        // Draws the recipe book when it is visible and returns false in that case, true otherwise.
        this.addRenderBgHandler(() -> true, (ms, mouseX, mouseY, partial) -> {
            if (this.recipeBookComponent != null && this.recipeBookComponent.isVisible()) {
                this.recipeBookComponent.extractRenderState(ms, mouseX, mouseY, partial);
                return false;
            }
            return true;
        });
        this.addRenderFgHandler((ms, mouseX, mouseY) -> {
            if (this.recipeBookComponent == null) return;

            // The ghost recipe is drawn with the x offset undone, inside a push/pop pair so later
            // foreground drawing keeps the normal transform.
            ms.pose().pushMatrix();
            ms.pose().translate(-this.getXOffset(), 0.0F);
            this.recipeBookComponent.getGhostRecipe().extractRenderState(ms, this.minecraft, true);
            ms.pose().popMatrix();
            this.recipeBookComponent.getGhostRecipe().extractTooltip(ms, this.minecraft, mouseX, mouseY, this.hoveredSlot);
        });
        this.addRenderTooltipHandler((ms, mouseX, mouseY) -> {
            if (this.recipeBookComponent == null) return;

            this.recipeBookComponent.extractTooltip(ms, mouseX, mouseY, this.hoveredSlot);
        });
    }

    /**
     * Loops over tab indices: with N > 0 tabs it visits 1..N, and with no tabs only index 0. For
     * example, a count of 3 gives t = 1, 2, 3. Each tab's type picks a section UI, and the tab's
     * screen data is cast to that section's ScreenData type. Types not listed, such as plain
     * inventory, get no section UI.
     */
    public void doInitAdditions(
            BooleanSupplier has, IntSupplier tabCount, IntUnaryOperator tabType, IntSupplier tab,
            Map<Integer, SectionData> containerData, Map<Integer, BackpackInventory.BackpackContent> contentMap,
            Map<Integer, RecipeBookMenu> recipeMenu, Positionable parent) {

        if (has.getAsBoolean())
            for (int t = tabCount.getAsInt() > 0 ? 1 : 0; t < tabCount.getAsInt() + 1; t++) {
                BackpackInventory.Additions section = BackpackInventory.Additions.of(tabType.applyAsInt(t));
                // Only the crafting table also receives the recipe menu for its tab; the jetpack
                // also gets the player from the menu's inventory.
                if (section == BackpackInventory.Additions.CRAFTING_TABLE)
                    SectionCraftingTableUI.doInit(this, (SectionCraftingTable.ScreenData) containerData.get(t), Utils.get(t, recipeMenu), Utils.match(t, tab), parent);
                else if (section == BackpackInventory.Additions.SMITHING_TABLE)
                    SectionSmithingTableUI.doInit(this, (SectionSmithingTable.ScreenData) containerData.get(t), Utils.match(t, tab), parent);
                else if (section == BackpackInventory.Additions.ENCHANTING_TABLE)
                    SectionEnchantingTableUI.doInit(this, (SectionEnchantingTable.ScreenData) containerData.get(t), Utils.match(t, tab), parent);
                else if (section == BackpackInventory.Additions.BREWING_STAND)
                    SectionBrewingAdditionUI.doInit(this, (SectionBrewingAddition.ScreenData) containerData.get(t), contentMap.get(t), Utils.match(t, tab), parent);
                else if (section == BackpackInventory.Additions.JETPACK)
                    SectionJetpackUI.doInit(this, getMenu().getPlayerInventory().player, (SectionJetpack.ScreenData) containerData.get(t), contentMap.get(t), Utils.match(t, tab), parent);
            }
    }


    /**
     * Uses the same index rule as doInitAdditions (1..N, or 0 alone when there are no tabs),
     * matching each pocket type to its section UI.
     */
    public void doInitPockets(
            BooleanSupplier has, IntSupplier tabCount, IntUnaryOperator tabType, IntSupplier tab,
            Map<Integer, SectionData> containerData, Map<Integer, BackpackInventory.BackpackContent> contentMap,
            Map<Integer, RecipeBookMenu> recipeMenu, Positionable parent) {

        if (has.getAsBoolean())
            for (int t = tabCount.getAsInt() > 0 ? 1 : 0; t < tabCount.getAsInt() + 1; t++) {
                BackpackInventory.Pockets section = BackpackInventory.Pockets.of(tabType.applyAsInt(t));
                if (section == BackpackInventory.Pockets.FURNACE)
                    SectionFurnaceUI.doInit(this, (SectionFurnace.ScreenData) containerData.get(t), contentMap.get(t), Utils.match(t, tab), parent);
                // The brewing stand pocket is built from the same ScreenData type as the brewing
                // addition.
                if (section == BackpackInventory.Pockets.BREWING_STAND)
                    SectionBrewingStandUI.doInit(this, (SectionBrewingAddition.ScreenData) containerData.get(t), contentMap.get(t), Utils.match(t, tab), parent);
                if (section == BackpackInventory.Pockets.JUKEBOX)
                    SectionJukeboxUI.doInit(this, (SectionJukebox.ScreenData) containerData.get(t), contentMap.get(t), Utils.match(t, tab), parent);
                if (section == BackpackInventory.Pockets.TANK)
                    SectionTankUI.doInit(this, (SectionTank.ScreenData) containerData.get(t), contentMap.get(t), Utils.match(t, tab), parent);
            }
    }

    /**
     * Exposes the slot under the mouse to callers outside the screen, for example section UIs; it
     * can be null.
     */
    public @Nullable Slot getHoveredSlot() {
        return this.hoveredSlot;
    }

    @Override
    public <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        return super.addWidget(widget);
    }

    /**
     * Builds tabs numbered 1..tabCount. Tab i is placed at (ox + sx*i, oy + sy*i) and uses tag i.
     * For the tab numbered t, the title comes from tags index t-1. The tags list must hold at
     * least tabCount entries.
     */
    private void initTTabs(int o, int tabCount, IntSupplier getTab, IntConsumer setTab, List<TagsData.TagData> tags, IntConsumer resetTab, Tile tabTile0, Tile tabTile1, int ox, int oy, int sx, int sy) {
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                // Tabs are numbered from 1 because 0 means no tab of this group is selected, which
                // resetTab writes.
                final int t = i + 1;
                Tab tab = new Tab(
                        o, ox + (sx * i), oy + (sy * i),
                        tabTile0, tabTile1,
                        tags.get(i),
                        () -> getTab.getAsInt() == t,
                        () -> {
                            // The click only changes anything when a packet can reach the server,
                            // so the client state does not drift from the server state.
                            if (this.canSendState()) {
                                // Clears the other top groups first, then selects this tab;
                                // reversing the order would clear the new choice as well.
                                resetTab.accept(0);
                                setTab.accept(t);
                                this.setTitle(tags.get(t - 1).getDisplayName());
                                this.sendState();
                            }
                        });

                // Gives the screen the active tab's name as soon as the tabs are built, before any
                // click.
                if (t == getTab.getAsInt()) this.setTitle(tags.get(t - 1).getDisplayName());
                this.tabs.add(tab);
            }
        }
    }

    /**
     * Addition tabs read their tags after the top-group tags (index i + topCount). When top tabs
     * exist, the column is aligned to the bottom of four slots and moved down by 9. For example,
     * tabCount 2 gives y = 27*2+9 = 63 and 27*3+9 = 90. Without top tabs, y = 27*i.
     */
    private void initATabs(int o, int tabCount, IntSupplier getTab, IntConsumer setTab, List<TagsData.TagData> tags, int topCount, Tile tabTile0, Tile tabTile1, int ox, int oy) {
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                final int t = i + 1;
                int y = topCount > 0
                        ? (TAB_SIZE * (4 - tabCount + i)) + (TAB_SIZE / 3)
                        : TAB_SIZE * i;
                Tab tab = new Tab(
                        o, ox, oy + y,
                        tabTile0, tabTile1,
                        tags.get(i + topCount),
                        () -> getTab.getAsInt() == t,
                        () -> {
                            // Unlike top tabs, these clicks neither reset other groups nor change
                            // the title.
                            if (this.canSendState()) {
                                setTab.accept(t);
                                this.sendState();
                            }
                        });
                this.tabs.add(tab);
            }
        }
    }

    /**
     * Pocket tabs stack downward in TAB_SIZE steps from oy and use the pocket tag lists from index
     * 0.
     */
    private void initPTabs(int o, int tabCount, IntSupplier getTab, IntConsumer setTab, List<TagsData.TagData> tags, Tile tabTile0, Tile tabTile1, int ox, int oy) {
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                final int t = i + 1;
                Tab tab = new Tab(
                        o, ox, oy + (TAB_SIZE * i),
                        tabTile0, tabTile1,
                        tags.get(i),
                        () -> getTab.getAsInt() == t,
                        () -> {
                            if (this.canSendState()) {
                                setTab.accept(t);
                                this.sendState();
                            }
                        });
                this.tabs.add(tab);
            }
        }
    }

    /**
     * Four sprite offsets chosen by the value (0 to 3) that Utils.getValue reads from positions 0
     * and 1 of the modifier flags, so each shift/control combination picks one cell of a 2x2 grid.
     */
    public static final Offset[] s4Offsets = {
            Offset.of(0, 0, b -> Utils.getValue(GuiBackpack.getModifiers(), 0, 2) == 0),
            Offset.of(0, 1, b -> Utils.getValue(GuiBackpack.getModifiers(), 0, 2) == 1),
            Offset.of(1, 0, b -> Utils.getValue(GuiBackpack.getModifiers(), 0, 2) == 2),
            Offset.of(1, 1, b -> Utils.getValue(GuiBackpack.getModifiers(), 0, 2) == 3),
    };

    /**
     * Applies the (2, 0) offset while shift is held, which selects the alternate icon on the
     * distribute buttons.
     */
    public static final Offset s20ShiftDown = Offset.of(2, 0, Button::isShiftDown);

    /**
     * Applies the (0, 1) offset while the mouse is over the button.
     */
    public static final Offset s01MouseOver = Offset.of(0, 1, Button::isMouseOver);

    /**
     * Applies the (0, 1) offset while the value at position 0 of the modifier flags, the shift
     * position, is set.
     */
    public static final Offset[] s01Offsets = {Offset.of(0, 1, b -> Utils.getValue(getModifiers(), 0))};

    /**
     * Applies the (0, 1) offset while the button reports itself hovered.
     */
    public static final Offset[] s2Hover = {Offset.of(0, 1, b -> b.isHovered())};

    /**
     * Sends a MOVE request with up as the direction. Position 0 is set when shift is not held, so
     * holding shift clears it; position 1 carries control, and position 2 is false for up.
     */
    public static void sendDistributeU(net.minecraft.client.gui.components.Button b) {
        int flag = 0;

        flag = Utils.setValue(flag, 0, !hasShiftDown());
        flag = Utils.setValue(flag, 1, hasControlDown());
        flag = Utils.setValue(flag, 2, false);

        PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.MOVE, flag));
    }

    /**
     * Same as sendDistributeU, except position 2 is true, marking the move as downward.
     */
    public static void sendDistributeD(net.minecraft.client.gui.components.Button b) {
        int flag = 0;

        flag = Utils.setValue(flag, 0, !hasShiftDown());
        flag = Utils.setValue(flag, 1, hasControlDown());
        flag = Utils.setValue(flag, 2, true);

        PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.MOVE, flag));
    }

    /**
     * Sends the full modifier flags so the server can vary the left swap by which keys are held.
     */
    private void sendSwapL(net.minecraft.client.gui.components.Button b) {
        PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.SWAP_L, getModifiers()));
    }

    private void sendSwapR(net.minecraft.client.gui.components.Button b) {
        PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.SWAP_R, getModifiers()));
    }

    /**
     * Swaps the text shown by the title wrapper in place, without replacing the title component
     * itself.
     */
    private void setTitle(Component name) {
        if (this.delegateTextComponent != null)
            this.delegateTextComponent.setDelegate(name);
    }

    /**
     * Checked before every tab change so the client never changes state it cannot report.
     */
    private boolean canSendState() {
        return PacketHandler.canSendToServer();
    }

    /**
     * Sends the whole state to the server, then applies it to the local menu so the client reacts
     * without waiting for a reply.
     */
    private void sendState() {
        PacketHandler.sendToServer(ServerMessage.Action.TAB, getMenu().getState());
        getMenu().handleStateChanged(getMenu().getState());
    }

    @Override
    protected boolean isKeyPressed(KeyEvent event) {
        // A debug shortcut: a fixed key code together with position 1 of the static modifier
        // flags.
        if (event.key() == 12 && (modifiers & 2) == 2) {
            // Logs the state, the backpack item and its custom data at debug level, and consumes
            // the key.
            ModBackpack.LOGGER.debug("Container state: {} item {} {}", getMenu().getState(), getMenu().backpackItem.get(), getMenu().backpackItem.get().get(DataComponents.CUSTOM_DATA));
            return true;
        }

        // While the recipe book is visible it gets the keys first; one fixed key code hides it
        // instead of passing through.
        if (this.recipeBookComponent != null && this.recipeBookComponent.isVisible()) {
            if (event.key() == 41) {
                this.recipeBookComponent.toggleVisibility();
                return true;
            } else if (this.recipeBookComponent.keyPressed(event)) {
                return true;
            }
        }

        return super.isKeyPressed(event);
    }

    @Override
    public boolean isKeyReleased(KeyEvent event) {
        // The recipe book sees key releases first whether or not it is visible; a consumed release
        // never reaches the screen.
        if (this.recipeBookComponent != null && this.recipeBookComponent.keyReleased(event)) {
            return true;
        }

        return super.isKeyReleased(event);
    }

    @Override
    protected boolean isCharTyped(CharacterEvent event) {
        // Typed characters go to the recipe book first, so its search box can take text before the
        // screen handles it.
        if (this.recipeBookComponent != null && this.recipeBookComponent.charTyped(event)) {
            return true;
        }

        return super.isCharTyped(event);
    }

    @Override
    public boolean isHovering(int x, int y, int w, int h, double mouseX, double mouseY) {
        // While the recipe book is visible nothing beneath it counts as hovered, which turns off
        // slot highlights and tooltips under it.
        return (this.recipeBookComponent == null || !this.recipeBookComponent.isVisible()) && super.isHovering(x, y, w, h, mouseX, mouseY);
    }

    @Override
    protected boolean isMouseClicked(MouseButtonEvent event, boolean b) {
        int pointX = (int) event.x();
        int pointY = (int) event.y();

        // A visible recipe book takes every click and returns its own result, so slots and tabs
        // never see the click, even when the book ignores it.
        if (this.recipeBookComponent != null && this.recipeBookComponent.isVisible()) {
            return this.recipeBookComponent.mouseClicked(event, b);
        }

        // Let the child GUI components handle the click first
        if (this.isChildrenMouseClicked(event, b)) {
            return true;
        }

        // Tab hit tests use the screen's top-left corner; only the first tab hit runs its action.
        for (Tab tab : this.tabs) {
            if (tab.contains(pointX, pointY, this.getX(), this.getY())) {
                tab.getPressable().run();

                return true;
            }
        }

        return super.isMouseClicked(event, b);
    }

    /**
     * Returns true only when the point lies outside every drawn area. Those areas are the main
     * screen (full or half height), each enabled side panel and pocket panel, every tab and every
     * child widget. It never counts a click as outside while the recipe book is visible.
     */
    protected boolean hasClickedOutside(double mouseX, double mouseY, int screenX, int screenY) {
        if (this.recipeBookComponent == null || !this.recipeBookComponent.isVisible()) {
            // Panel and tab shapes use layout coordinates, so the x offset is removed from the
            // point; the child widget check below uses the raw mouse position.
            int pointX = (int) mouseX - this.getXOffset();
            int pointY = (int) mouseY;

            BackpackState state = this.getMenu().getState();

            if (state.getTopM()) {
                if (SCREEN_FULL.isPointIn(pointX, pointY, screenX, screenY)) return false;
            } else {
                if (SCREEN_HALF.isPointIn(pointX, pointY, screenX, screenY)) return false;
            }

            if ((state.getTL() || state.getAL()) && SCREEN_T_L.isPointIn(pointX, pointY, screenX, screenY)) return false;
            if ((state.getTR() || state.getAR()) && SCREEN_T_R.isPointIn(pointX, pointY, screenX, screenY)) return false;
            if (state.getPL() && SCREEN_P_L.isPointIn(pointX, pointY, screenX, screenY)) return false;
            if (state.getPR() && SCREEN_P_R.isPointIn(pointX, pointY, screenX, screenY)) return false;

            for (Tab tab : this.tabs) {
                if (tab.contains(pointX, pointY, screenX, screenY)) return false;
            }

            for (GuiEventListener w : this.children()) {
                if (w.isMouseOver(mouseX, mouseY)) return false;
            }

            return true;
        }

        return false;
    }

    @Override
    protected void slotClicked(Slot slot, int mouseX, int mouseY, ContainerInput clickType) {
        // The base handling runs first, even for a null slot; the recipe book is told only about
        // real slots.
        super.slotClicked(slot, mouseX, mouseY, clickType);
        if (slot == null) return;
        if (this.recipeBookComponent != null) this.recipeBookComponent.slotClicked(slot);
    }

    /**
     * Draws in order: the main screen, the top side panels with their PART_A_0 overlay, the
     * addition and pocket panels, then the tabs on top. It always returns true.
     */
    protected boolean renderBgMain(GuiGraphicsExtractor ms, int mouseX, int mouseY, float partial) {
        BackpackState state = this.getMenu().getState();

        if (state.getTopM()) SCREEN_FULL.renderBg(ms, this);
        else SCREEN_HALF.renderBg(ms, this);

        if (state.getTL()) {
            SCREEN_T_L.renderBg(ms, this);
            PART_A_0.renderBg(ms, this, SCREEN_T_L);
        }
        if (state.getTR()) {
            SCREEN_T_R.renderBg(ms, this);
            PART_A_0.renderBg(ms, this, SCREEN_T_R);
        }

        this.renderBgA(ms, SCREEN_T_L, state::getAL, state::getALTab, state::getALType, getMenu().alContainerData);
        this.renderBgA(ms, SCREEN_T_R, state::getAR, state::getARTab, state::getARType, getMenu().arContainerData);

        this.renderBgP(ms, SCREEN_P_L, state::getPL, state::getPLTab, state::getPLType, getMenu().plContainerData);
        this.renderBgP(ms, SCREEN_P_R, state::getPR, state::getPRTab, state::getPRType, getMenu().prContainerData);

        this.tabs.forEach(t -> t.renderBg(ms, this));

        return true;
    }

    /**
     * Draws the side panel when the addition exists, and adds the PART_A_0 overlay only when the
     * active tab's type is INVENTORY or INVENTORY_END.
     */
    private void renderBgA(GuiGraphicsExtractor ms, Renderable parent, BooleanSupplier get, IntSupplier getTab, IntFunction<Integer> getType, Map<Integer, SectionData> containerData) {
        if (get.getAsBoolean()) {
            parent.renderBg(ms, this);
            int t = getTab.getAsInt();
            BackpackInventory.Additions section = BackpackInventory.Additions.of(getType.apply(t));
            if (section == BackpackInventory.Additions.INVENTORY || section == BackpackInventory.Additions.INVENTORY_END) PART_A_0.renderBg(ms, this, parent);
        }
    }

    /**
     * Pocket counterpart of renderBgA: draws the pocket panel when present, and adds the PART_P_0
     * overlay only for INVENTORY or INVENTORY_END pockets on the active tab.
     */
    private void renderBgP(GuiGraphicsExtractor ms, Renderable parent, BooleanSupplier get, IntSupplier getTab, IntFunction<Integer> getType, Map<Integer, SectionData> containerData) {
        if (get.getAsBoolean()) {
            parent.renderBg(ms, this);
            int t = getTab.getAsInt();
            BackpackInventory.Pockets pocket = BackpackInventory.Pockets.of(getType.apply(t));
            if (pocket == BackpackInventory.Pockets.INVENTORY || pocket == BackpackInventory.Pockets.INVENTORY_END) PART_P_0.renderBg(ms, this, parent);
        }
    }

    /**
     * Tab foregrounds are drawn in the same order as their backgrounds.
     */
    protected void renderFgMain(GuiGraphicsExtractor ms, int mouseX, int mouseY) {
        this.tabs.forEach(t -> t.renderFg(ms, this));
    }

    @Override
    protected void containerTick() {
        // The recipe book ticks before the container's own tick, so it is updated first in each
        // tick.
        if (this.recipeBookComponent != null) this.recipeBookComponent.tick();
        super.containerTick();
    }

    @Override
    public void recipesUpdated() {
        // Recipe list changes from the client go to the recipe book; without one they are dropped.
        if (this.recipeBookComponent != null) this.recipeBookComponent.recipesUpdated();
    }

    @Override
    public void fillGhostRecipe(RecipeDisplay recipeDisplay) {
        // Places the ghost recipe through the recipe book; without one the request is ignored.
        if (this.recipeBookComponent != null) this.recipeBookComponent.fillGhostRecipe(recipeDisplay);
    }
}
