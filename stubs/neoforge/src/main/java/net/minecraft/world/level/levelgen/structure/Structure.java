// Stand-in for Minecraft's Structure: a kind of generated structure, named by its registry id.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
