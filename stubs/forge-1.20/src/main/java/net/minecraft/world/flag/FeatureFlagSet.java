// Stand-in for Minecraft's FeatureFlagSet: the features a registry entry needs.
package net.minecraft.world.flag;

public class FeatureFlagSet {
}
