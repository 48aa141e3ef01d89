// Stand-in for Minecraft's player profile component.
package net.minecraft.world.item.component;

import java.util.Optional;

public record ResolvableProfile(Optional<String> name) {
}
