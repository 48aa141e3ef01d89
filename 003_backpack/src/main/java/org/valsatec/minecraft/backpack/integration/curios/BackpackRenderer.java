/*
 * Gives the Curios humanoid renderer one backpack model, baked once from the BACKPACK layer when
 * this class is constructed, and one fixed texture. Every item stack and slot gets the same model
 * and texture, so no per-stack state is kept.
 */
package org.valsatec.minecraft.backpack.integration.curios;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.backpack.util.Utils;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class BackpackRenderer implements ICurioRenderer.HumanoidRender {
    private static final Identifier TEXTURE = Utils.modResource("textures/entity/backpack.png");

    /**
     * Shared by all calls and built only in the constructor.
     */
    private final BackpackModel<HumanoidRenderState> model;

    public BackpackRenderer(EntityRendererProvider.Context context) {
        this.model = new BackpackModel<>(context.bakeLayer(BackpackModel.BACKPACK));
    }

    @Override
    public EntityModel<HumanoidRenderState> getModel(ItemStack itemStack, SlotContext slotContext) {
        return this.model;
    }

    @Override
    public Identifier getModelTexture(ItemStack itemStack, SlotContext slotContext) {
        return TEXTURE;
    }
}
