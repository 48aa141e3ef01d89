// Stand-in for blaze3d's blend factors.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { SRC_ALPHA, ONE, ZERO, ONE_MINUS_SRC_ALPHA }

    public enum DestFactor { ONE_MINUS_SRC_ALPHA, ONE, ZERO, SRC_ALPHA }
}
