// Stand-in for Minecraft's TooltipComponent: the members this project calls.
package net.minecraft.world.inventory.tooltip;

/** Data for a part of a tooltip that a client component draws. */
public interface TooltipComponent {
}
