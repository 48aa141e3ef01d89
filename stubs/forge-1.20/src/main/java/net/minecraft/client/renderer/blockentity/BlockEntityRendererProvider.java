// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block-entity renderer from the render context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final BlockEntityRenderDispatcher dispatcher;

        public Context(BlockEntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public BlockEntityRenderDispatcher m_173581_() {
            return dispatcher;
        }

        /**
         * A fresh dispatcher on each call, as m_234447_ makes a fresh item renderer; Minecraft's
         * context hands back the shared instances it holds.
         */
        public BlockRenderDispatcher m_173584_() {
            return new BlockRenderDispatcher();
        }

        public ItemRenderer m_234447_() {
            return new ItemRenderer();
        }
    }
}
