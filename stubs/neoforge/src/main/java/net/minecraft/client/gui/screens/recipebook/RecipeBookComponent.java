// Stand-in for Minecraft's RecipeBookComponent: the members this project calls.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;

/** The recipe book beside a crafting screen: shown or hidden, and the ghost recipe it places. */
public abstract class RecipeBookComponent<T extends AbstractCraftingMenu> implements Renderable, GuiEventListener, NarratableEntry {
    protected final T menu;
    protected final GhostSlots ghostSlots = new GhostSlots();
    private boolean visible;
    private boolean focused;
    protected Minecraft minecraft;
    private int width;
    private int height;

    protected RecipeBookComponent(T menu) {
        this.menu = menu;
    }

    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow) {
        this.width = width;
        this.height = height;
        this.minecraft = minecraft;
        initVisuals();
    }

    public void initVisuals() {
    }

    public boolean isVisible() {
        return visible;
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void toggleVisibility() {
        setVisible(!visible);
    }

    public void tick() {
    }

    public void recipesUpdated() {
    }

    public void slotClicked(Slot slot) {
        if (slot != null && slot.index < menu.getGridWidth() * menu.getGridHeight() + 1) {
            ghostSlots.clear();
        }
    }

    /** Shows a shaped recipe's ingredients in the grid slots (slot 0 is the result). */
    public void fillGhostRecipe(RecipeDisplay display) {
        ghostSlots.clear();
        if (display instanceof ShapedCraftingRecipeDisplay shaped) {
            List<Slot> slots = menu.slots;
            // Ingredient i goes to slot i + 1 in order, ignoring the recipe's width and height,
            // while Minecraft places each by its row and column in the grid and fills shapeless
            // recipes too.
            for (int i = 0; i < shaped.ingredients().size() && i + 1 < slots.size(); i++) {
                ghostSlots.setInput(slots.get(i + 1), shaped.ingredients().get(i));
            }
        }
    }

    public void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, Slot hoveredSlot) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
    }

    /**
     * Never takes a click and draws nothing here, while Minecraft's book handles its tabs, pages
     * and recipes when visible.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
