// Stand-in for Minecraft's EntityRenderState: what a renderer draws of an entity.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

public class EntityRenderState {
    public int lightCoords;
    public int outlineColor;
    public final List<Object> shadowPieces = new ArrayList<>();
}
