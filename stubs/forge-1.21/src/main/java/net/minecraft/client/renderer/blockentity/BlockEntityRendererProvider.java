// Stand-in for Minecraft's block entity renderer factory.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {

        public Object getModelSet() {
            // Always null here; Minecraft returns the entity model set.
            return null;
        }

        public Font getFont() {
            return Minecraft.getInstance().font;
        }
    }
}
