// Stand-in for Minecraft's BlockEntityRenderDispatcher: finds the renderer of a block entity.
package net.minecraft.client.renderer.blockentity;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        BlockEntityRendererProvider<?> provider = BlockEntityRenderers.PROVIDERS.get(blockEntity.getType());
        // Builds a new renderer on each call; Minecraft's dispatcher reuses renderers made on
        // resource reload.
        return provider == null ? null : (BlockEntityRenderer<E>) provider.create(new BlockEntityRendererProvider.Context(this));
    }
}
