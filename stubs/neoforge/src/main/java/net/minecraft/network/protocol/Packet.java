// Stand-in for Minecraft's Packet: the members this project calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
