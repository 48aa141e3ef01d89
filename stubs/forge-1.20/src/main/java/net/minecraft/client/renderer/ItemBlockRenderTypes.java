// Stand-in for Minecraft's ItemBlockRenderTypes: the render type of a block state.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.state.BlockState;

public class ItemBlockRenderTypes {
    public static RenderType m_109293_(BlockState state) {
        // Always solid here, whatever the state; Minecraft looks up the block's own type.
        return new RenderType("solid");
    }
}
