// Stand-in for Minecraft's EntityRendererProvider: the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver = new net.minecraft.client.renderer.item.ItemModelResolver();

        /** A model layer made into its parts; nothing is drawn here, so the parts hold no geometry. */
        public net.minecraft.client.model.geom.ModelPart bakeLayer(net.minecraft.client.model.geom.ModelLayerLocation layer) {
            return new net.minecraft.client.model.geom.ModelPart();
        }

        public net.minecraft.client.renderer.item.ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }
    }
}
