// Stand-in for Minecraft's ItemDisplayContext: the members this project calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, FIXED, GROUND, GUI
}
