// Stand-in for Minecraft's ItemUseAnimation: the members this project calls.
package net.minecraft.world.item;

/**
 * Holds only some of Minecraft's use animations.
 */
public enum ItemUseAnimation {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, TOOT_HORN
}
