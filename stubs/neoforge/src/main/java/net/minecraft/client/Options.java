// Stand-in for Minecraft's Options: the members this project calls.
package net.minecraft.client;

public class Options {
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, KeyMapping.Category.MOVEMENT);
}
