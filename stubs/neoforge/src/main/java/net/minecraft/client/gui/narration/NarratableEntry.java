// Stand-in for Minecraft's NarratableEntry: the members this project calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
