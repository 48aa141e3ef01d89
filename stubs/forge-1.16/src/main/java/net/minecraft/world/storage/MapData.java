// Stand-in for Minecraft's MapData: the map's scale.
package net.minecraft.world.storage;

public class MapData {
    public byte field_76197_d;
}
