// Stand-in for Minecraft's GhostSlots: the members this project calls.
package net.minecraft.client.gui.screens.recipebook;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** The faded items a chosen recipe shows in the grid slots it needs. */
public class GhostSlots {
    public final Map<Slot, SlotDisplay> ingredients = new HashMap<>();

    public void clear() {
        ingredients.clear();
    }

    public void setInput(Slot slot, SlotDisplay display) {
        ingredients.put(slot, display);
    }

    /**
     * Draws nothing, unlike Minecraft, which draws the faded items.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, Minecraft minecraft, boolean isResultSlotBig) {
    }

    public void extractTooltip(GuiGraphicsExtractor graphics, Minecraft minecraft, int mouseX, int mouseY, Slot hoveredSlot) {
    }
}
