// Stand-in for Minecraft's TooltipDisplay: whether an item shows its tooltip.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);

    /** Whether the tooltip shows the component's line. */
    public boolean shows(net.minecraft.core.component.DataComponentType<?> type) {
        return !hideTooltip;
    }
}
