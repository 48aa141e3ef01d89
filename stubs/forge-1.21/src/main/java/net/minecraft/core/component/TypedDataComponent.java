// Stand-in for Minecraft's typed component: a type and its value.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}
