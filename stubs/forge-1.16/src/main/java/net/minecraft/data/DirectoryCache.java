// Stand-in for Minecraft's DirectoryCache (no cache: every file is written).
package net.minecraft.data;

public class DirectoryCache {
}
