// Stand-in for Minecraft's SubmitNodeCollector: the members this project calls.
package net.minecraft.client.renderer;

/** Collects what is to be drawn; nothing is drawn here. */
public interface SubmitNodeCollector {
}
