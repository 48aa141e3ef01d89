// Stand-in for Minecraft's MapPostProcessing.
package net.minecraft.world.item.component;

public enum MapPostProcessing {
    LOCK, SCALE
}
