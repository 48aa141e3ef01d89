// Stand-in for Minecraft's EntitySpawnReason.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, SPAWNER, TRIAL_SPAWNER, CONVERSION, COMMAND, EVENT, LOAD
}
