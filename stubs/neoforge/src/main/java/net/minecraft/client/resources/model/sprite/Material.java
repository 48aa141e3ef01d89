// Stand-in for Minecraft's Material: the members this project calls.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

/** A texture in an atlas. */
public record Material(Identifier texture) {
}
