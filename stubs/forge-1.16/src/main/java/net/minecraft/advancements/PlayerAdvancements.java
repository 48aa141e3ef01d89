// Stand-in for Minecraft's PlayerAdvancements: the criteria triggers fired for a player.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;

public class PlayerAdvancements {
    /**
     * Only fired trigger ids are kept; the game's class tracks advancement progress.
     */
    public final List<ResourceLocation> triggered = new ArrayList<>();
}
