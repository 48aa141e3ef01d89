// Stand-in for Minecraft's DeltaTracker: the members this project calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getRealtimeDeltaTicks();
}
