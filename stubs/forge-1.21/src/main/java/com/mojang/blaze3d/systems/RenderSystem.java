// Stand-in for blaze3d's render state: does nothing.
package com.mojang.blaze3d.systems;

/**
 * Every method here is empty, whereas blaze3d's RenderSystem changes the OpenGL blend state.
 */
public class RenderSystem {
    public static void enableBlend() {
    }

    public static void blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor s, com.mojang.blaze3d.platform.GlStateManager.DestFactor d) {
    }

    public static void blendFuncSeparate(com.mojang.blaze3d.platform.GlStateManager.SourceFactor s, com.mojang.blaze3d.platform.GlStateManager.DestFactor d,
                                         com.mojang.blaze3d.platform.GlStateManager.SourceFactor sa, com.mojang.blaze3d.platform.GlStateManager.DestFactor da) {
    }
}
