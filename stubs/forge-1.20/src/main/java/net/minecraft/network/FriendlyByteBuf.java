// Stand-in for Minecraft's FriendlyByteBuf: extra data sent with an opened menu.
package net.minecraft.network;

public class FriendlyByteBuf {
}
