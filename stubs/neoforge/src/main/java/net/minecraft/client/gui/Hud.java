// Stand-in for Minecraft's Hud: the members this project calls.
package net.minecraft.client.gui;

/** The in-game heads-up display. */
public class Hud {
}
