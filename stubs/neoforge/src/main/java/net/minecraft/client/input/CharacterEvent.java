// Stand-in for Minecraft's CharacterEvent: the members this project calls.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
