// Stand-in for Minecraft's InputConstants: the members this project calls.
package com.mojang.blaze3d.platform;

/** GLFW's key actions. */
public final class InputConstants {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;
    public static final int REPEAT = 2;

    private InputConstants() {
    }
}
