// Stand-in for Minecraft's KeyEvent: the members this project calls.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
