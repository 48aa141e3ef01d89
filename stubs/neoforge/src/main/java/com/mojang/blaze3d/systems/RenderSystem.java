// Stand-in for Minecraft's RenderSystem: the members this project calls.
package com.mojang.blaze3d.systems;

/** Render state: nothing is drawn here, so setting it has no effect. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void disableBlend() {
    }
}
