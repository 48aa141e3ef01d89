// Stand-in for blaze3d's RenderSystem (rendering does nothing here).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

/**
 * Empty here, unlike blaze3d, which sets OpenGL blend and colour state.
 */
public class RenderSystem {
    public static void enableBlend() {
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst, GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
    }

    public static void color4f(float red, float green, float blue, float alpha) {
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
    }
}
