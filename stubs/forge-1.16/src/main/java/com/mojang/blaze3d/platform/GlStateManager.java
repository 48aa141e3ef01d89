// Stand-in for blaze3d's GlStateManager: the blend factors named by this project.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    /**
     * Only two factors each, unlike blaze3d's full set.
     */
    public enum SourceFactor {
        ONE, SRC_ALPHA
    }

    public enum DestFactor {
        ZERO, ONE_MINUS_SRC_ALPHA
    }
}
