// Stand-in for Minecraft's click actions.
package net.minecraft.world.inventory;

public enum ClickAction { PRIMARY, SECONDARY }
