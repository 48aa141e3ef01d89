// Stand-in for Minecraft's MapDecorationType: a kind of map mark.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.Identifier;

public record MapDecorationType(Identifier assetId) {
}
