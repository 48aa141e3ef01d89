// Stand-in for Minecraft's MouseButtonInfo: the members this project calls.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
