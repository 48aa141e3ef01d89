// Stand-in for Minecraft's map decorations component.
package net.minecraft.world.item.component;

import java.util.Map;

public record MapDecorations(Map<String, Entry> decorations) {
    public record Entry(String type, double x, double z, float rotation) {
    }
}
