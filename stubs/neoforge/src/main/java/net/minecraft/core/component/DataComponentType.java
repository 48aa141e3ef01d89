// Stand-in for Minecraft's DataComponentType: the type of one piece of item data.
package net.minecraft.core.component;

/**
 * Equal by name here; the game's component types compare by identity.
 */
public record DataComponentType<T>(String name) {
}
