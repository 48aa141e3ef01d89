// Stand-in for Minecraft's MapDecorationTypes: the map marks this project names.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class MapDecorationTypes {
    public static final Holder<MapDecorationType> PLAYER_OFF_LIMITS = type("player_off_limits");
    public static final Holder<MapDecorationType> RED_X = type("red_x");
    public static final Holder<MapDecorationType> TARGET_X = type("target_x");

    private MapDecorationTypes() {
    }

    private static Holder<MapDecorationType> type(String name) {
        // Gives unregistered direct holders, unlike Minecraft, which registers each decoration
        // type.
        return Holder.direct(new MapDecorationType(Identifier.withDefaultNamespace(name)));
    }
}
