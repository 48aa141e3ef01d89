// Stand-in for Minecraft's FeatureFlagSet: the members this project calls.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
