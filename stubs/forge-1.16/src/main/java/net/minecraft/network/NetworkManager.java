// Stand-in for Minecraft's NetworkManager (no connection in the stand-in host).
package net.minecraft.network;

public class NetworkManager {
}
