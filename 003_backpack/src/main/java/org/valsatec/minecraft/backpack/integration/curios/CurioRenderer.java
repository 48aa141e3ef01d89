/*
 * Draws an equipped backpack on a living entity's back for the Curios slot. render sets up a
 * scaled and rotated pose and shifts it when the entity crouches or has something in its chest
 * slot. It then draws the backpack in one of two ways: as the stack's own item model when flat
 * mode is set in the client configuration, or as a pile of separate part items offset along z. The
 * layered path caches one render state per backpack stack and part item, so each part model is
 * resolved once per stack. The pose is pushed and popped around everything, so the caller's stack
 * ends unchanged.
 */
package org.valsatec.minecraft.backpack.integration.curios;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;

import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.registry.ModItems;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class CurioRenderer implements ICurioRenderer {
    @Override
    public <S extends LivingEntityRenderState, M extends EntityModel<? super S>> void render(ItemStack itemStack,
                                                                                             SlotContext slotContext, PoseStack poseStack,
                                                                                             SubmitNodeCollector submitNodeCollector, int packedLight,
                                                                                             S entityState, RenderLayerParent<S, M> renderLayerParent,
                                                                                             EntityRendererProvider.Context context, float yRotation, float xRotation) {
        // Paired with popPose at the end, so every transform below stays local to this backpack.
        poseStack.pushPose();
        poseStack.scale(0.75f, 0.75f, 0.75f);

        LivingEntity livingEntity = slotContext.entity();
        if (livingEntity.isCrouching()) {
            // Crouching adds a tilt around x, applied before the half-turn and before the crouch
            // translation further down.
            poseStack.rotate(Axis.XP.rotationDegrees(28.647888F));
        }
        // Translations after this half-turn around z act in the flipped frame, so their x and y
        // directions are reversed relative to the entity.
        poseStack.rotate(Axis.ZP.rotationDegrees(180));

        ItemStack attackerChestStack = livingEntity.getItemBySlot(EquipmentSlot.CHEST);
        // Anything worn in the chest slot moves the pack by (0, 0.045, 0.065) in the flipped
        // frame.
        if (!attackerChestStack.isEmpty()) {
            poseStack.translate(0, 0.045, 0.065);
        }
        if (livingEntity.isCrouching()) {
            poseStack.translate(0, -0.24, -0.13);
        }
        // Base offset applied in every case, after any chest-slot or crouch shift.
        poseStack.translate(0, -0.5, 0.215);

        var itemModelResolver = context.getItemModelResolver();

        // Flat mode submits the backpack stack's own model once; otherwise the part models are
        // drawn one after another.
        if (Configuration.getInstance().client.flatMode.get()) {
            renderFlat(itemStack, slotContext, poseStack, submitNodeCollector, packedLight, itemModelResolver);
        } else {
            renderLayered(
                    itemStack,
                    slotContext,
                    poseStack,
                    submitNodeCollector,
                    packedLight,
                    itemModelResolver
            );
        }

        poseStack.popPose();
    }

    private final ItemStackRenderState strapsState = new ItemStackRenderState();
    private final ItemStackRenderState bodyState = new ItemStackRenderState();
    private final ItemStackRenderState topState = new ItemStackRenderState();
    private final ItemStackRenderState beltsState = new ItemStackRenderState();
    private final ItemStackRenderState zipState = new ItemStackRenderState();

    private void renderFlat(
            ItemStack backpackStack,
            SlotContext slotContext,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int packedLight,
            ItemModelResolver itemModelResolver
    ) {
        // The bodyState field is reused on every call and overwritten with the current stack
        // before it is submitted.
        itemModelResolver.updateForLiving(
                bodyState,
                backpackStack,
                ItemDisplayContext.FIXED,
                slotContext.entity()
        );

        bodyState.submit(poseStack, submitNodeCollector, packedLight, OverlayTexture.NO_OVERLAY, 0);
    }

    private void renderLayered(
            ItemStack backpackStack,
            SlotContext slotContext,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            ItemModelResolver resolver
    ) {
        // Each layer is shifted by slightly less than one pixel so neighbouring layers overlap
        final float overlap = 0.9999F;
        // One pixel is 1/16 of a block, so 0.0625 × 0.9999 ≈ 0.06249, and each layer starts just
        // before the previous one ends.
        final float zShift = 0.0625F * overlap;
        renderItem(backpackStack, slotContext, poseStack, collector, light, resolver, ModItems.BACKPACK_STRAPS.get());
        poseStack.translate(0, 0, zShift);
        renderItem(backpackStack, slotContext, poseStack, collector, light, resolver, ModItems.BACKPACK_BODY.get());
        poseStack.translate(0, 0, zShift);
        renderItem(backpackStack, slotContext, poseStack, collector, light, resolver, ModItems.BACKPACK_BODY.get());
        poseStack.translate(0, 0, zShift);
        renderItem(backpackStack, slotContext, poseStack, collector, light, resolver, ModItems.BACKPACK_BELTS.get());
        // The zip moves only half a step, about 0.03125, past the belts.
        poseStack.translate(0, 0, zShift / 2);
        renderItem(
                backpackStack,
                slotContext,
                poseStack,
                collector,
                light,
                resolver,
                getZipItem(backpackStack)
        );
    }

    /**
     * The outer key is the equipped backpack stack and the inner key is the part item; the weak
     * outer map lets an entry go once its stack is no longer referenced elsewhere.
     */
    private Map<ItemStack, Map<Item, ItemStackRenderState>> parts = new WeakHashMap<>();

    private void renderItem(
            ItemStack slotStack,
            SlotContext slotContext,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            ItemModelResolver resolver,
            Item item
    ) {
        // A part state is built only the first time this stack and item are seen; later frames
        // reuse it, so the dye and the resolved model are the ones from that first call.
        ItemStackRenderState itemStackRenderState = parts.computeIfAbsent(slotStack, (k) -> new HashMap<>())
                .computeIfAbsent(item, (k) -> {
                    ItemStack stack = new ItemStack(item);

                    // Copying the dye onto a fresh part stack renders the part in the backpack's
                    // colour; an undyed backpack leaves the part undyed.
                    if (slotStack.has(DataComponents.DYED_COLOR)) {
                        stack.set(DataComponents.DYED_COLOR, slotStack.get(DataComponents.DYED_COLOR));
                    }

                    ItemStackRenderState renderState = new ItemStackRenderState();

                    resolver.updateForLiving(
                            renderState,
                            stack,
                            ItemDisplayContext.FIXED,
                            slotContext.entity()
                    );

                    return renderState;
                });

        itemStackRenderState.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
    }

    /**
     * Maps a backpack's id to its zip part. Ids 2 to 6 each get their own zip, so id 4 gives
     * BACKPACK_ZIP_4. Any other id, or a stack that is not an ItemBackpack, falls back to
     * BACKPACK_ZIP_0.
     */
    private Item getZipItem(ItemStack backpackStack) {
        if (backpackStack.getItem() instanceof ItemBackpack) {
            return switch (((ItemBackpack) backpackStack.getItem()).getId()) {
                default -> ModItems.BACKPACK_ZIP_0.get();
                case 2 -> ModItems.BACKPACK_ZIP_2.get();
                case 3 -> ModItems.BACKPACK_ZIP_3.get();
                case 4 -> ModItems.BACKPACK_ZIP_4.get();
                case 5 -> ModItems.BACKPACK_ZIP_5.get();
                case 6 -> ModItems.BACKPACK_ZIP_6.get();
            };
        }

        return ModItems.BACKPACK_ZIP_0.get();
    }
}
