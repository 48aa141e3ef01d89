// Stand-in for Curios's ICurioRenderer: the members this project calls.
package top.theillusivec4.curios.api.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** Draws a worn curio. */
public interface ICurioRenderer {
    <S extends LivingEntityRenderState, M extends EntityModel<? super S>> void render(ItemStack stack, SlotContext slotContext, PoseStack poseStack,
            SubmitNodeCollector collector, int packedLight, S state, RenderLayerParent<S, M> parent, EntityRendererProvider.Context context, float yRotation, float xRotation);

    /** A renderer that draws a humanoid model with its texture. */
    interface HumanoidRender extends ICurioRenderer {
        EntityModel<HumanoidRenderState> getModel(ItemStack stack, SlotContext slotContext);

        Identifier getModelTexture(ItemStack stack, SlotContext slotContext);

        /**
         * Draws nothing in this stub, while Curios' default renders the model from getModel with
         * its texture.
         */
        @Override
        default <S extends LivingEntityRenderState, M extends EntityModel<? super S>> void render(ItemStack stack, SlotContext slotContext, PoseStack poseStack,
                SubmitNodeCollector collector, int packedLight, S state, RenderLayerParent<S, M> parent, EntityRendererProvider.Context context, float yRotation, float xRotation) {
        }
    }
}
