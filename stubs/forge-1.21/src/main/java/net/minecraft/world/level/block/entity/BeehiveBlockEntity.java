// Stand-in for Minecraft's beehive: the bee occupants a nest item carries.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.component.CustomData;

public class BeehiveBlockEntity {
    public record Occupant(CustomData entityData, int ticksInHive, int minTicksInHive) {
    }
}
