// Stand-in for Minecraft's ModelPart: the members this project calls.
package net.minecraft.client.model.geom;

/** A part of a model; nothing is drawn here, so it holds no geometry. */
public class ModelPart {
}
