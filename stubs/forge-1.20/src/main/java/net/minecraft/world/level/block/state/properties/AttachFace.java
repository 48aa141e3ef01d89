// Stand-in for Minecraft's AttachFace: where a button or lever is fixed.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING
}
