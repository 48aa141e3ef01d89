/*
 * Draws a backpack worn in a Curios slot by positioning a pose stack on the wearer and then
 * drawing item models. render skips some stacks, then scales, rotates and shifts the pose for
 * crouching and chest armor before adding a base offset. Depending on the client flatMode setting,
 * it either draws the worn item's own model or calls renderLayered, which stacks several part
 * models along z. Part models come from ItemStacks cached per item in itemStackMap, and all
 * drawing goes through renderItem.
 */
package org.valsatec.minecraft.backpack.integration.curios;

import com.google.common.collect.Maps;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.registry.ModItems;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/**
 * Curios backpack render.
 */
public class ItemBackpackCurioRenderer implements ICurioRenderer {
  private final ItemRenderer itemRenderer;
  public ItemBackpackCurioRenderer() {
    // Fetched once when the renderer is constructed, so the client instance must already exist
    // then.
    itemRenderer = Minecraft.m_91087_().m_91291_();
  }
  private BakedModel getModel(Item item) {
    return itemRenderer.m_174264_(getItemStack(item), null, null, 0);
  }
  private Map<String, ItemStack> itemStackMap = Maps.newHashMap();
  private ItemStack getItemStack(Item item) {
    // One cached stack per key, so repeated frames reuse the same ItemStack instead of allocating;
    // items returning the same key would share one stack.
    return itemStackMap.computeIfAbsent(item.m_5524_(), key -> new ItemStack(item));
  }
  /**
   * Public mutable offsets added to the base translation in render; at the default 0 they leave it
   * unchanged.
   */
  public static float x = 0;
  public static float y = 0;
  public static float z = 0;
  public static float zc = 0;
  @Override
  public <T extends LivingEntity, M extends EntityModel<T>> void render(
      ItemStack itemStack, SlotContext slotContext, PoseStack matrixStack, RenderLayerParent<T, M> renderLayerParent,
      MultiBufferSource renderTypeBuffer, int light, float limbSwing, float limbSwingAmount, float partialTicks,
      float ageInTicks, float netHeadYaw, float headPitch) {
    // Returns before any transform is applied, so matrixStack is untouched and nothing is drawn
    // for this stack.
    if (itemStack.m_41619_()) {
      return;
    }

    // Read on every render call, so a changed setting shows on the next frame.
    boolean flatMode = Configuration.getInstance().client.flatMode.get();

    // Render backpack
    matrixStack.m_85836_();
    // Scale
    matrixStack.m_85841_(0.75F, 0.75F, 0.75F);
    LivingEntity livingEntity = slotContext.entity();
    // The same check gates the shift further down, so a crouching wearer gets both the tilt and
    // the compaction offset.
    if (livingEntity.m_6047_()) {
      matrixStack.m_252781_(Axis.f_252529_.m_252977_(28.647888F));
    }
    // 180 flip X and Y
    matrixStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
    // Armor compact
    ItemStack chestStack = livingEntity.m_6844_(EquipmentSlot.CHEST);
    // Moves the pack by 0.045 in y and 0.065 in z, measured after the 0.75 scale and the 180
    // degree turn.
    if (chestStack.m_41720_() instanceof ArmorItem) {
      matrixStack.m_85837_(0, +0.045, +0.065);
    }
    // Shift compact
    if (livingEntity.m_6047_()) {
      matrixStack.m_85837_(0, -0.24, -0.13);
    }
    // With x, y and z at 0 this is a translation of (-0.5, -1.025, -0.28).
    matrixStack.m_252880_(-0.5F + x, -1.025F + y, -0.28F + z);
    RenderType rendertype = Sheets.m_110792_();
    VertexConsumer flatBuffer = ItemRenderer.m_115222_(renderTypeBuffer, rendertype, true, false);
    if (flatMode) {
      // Flat model
      renderItem(getModel(itemStack.m_41720_()), itemStack, matrixStack, light, flatBuffer);
    } else {
      // Layered model
      VertexConsumer foilBuffer = itemStack.m_41793_() ?
          ItemRenderer.m_115222_(renderTypeBuffer, rendertype, true, true) : null;
      // renderLayered leaves its z offsets and belt scale on the stack; they are discarded by the
      // closing call at the end of render.
      renderLayered(itemStack, matrixStack, light, flatBuffer, foilBuffer);
    }
    matrixStack.m_85849_();
  }
  private void renderLayered(ItemStack itemStack, PoseStack matrixStack, int light,
       VertexConsumer flatBuffer, @Nullable VertexConsumer foilBuffer) {
    // Each z step is shrunk by this factor, e.g. 1/32 becomes 0.03121875 and 1/16 becomes
    // 0.0624375, so the parts sit slightly closer than their nominal spacing.
    float overlap = 0.999F;
    // Straps
    renderItem(getModel(ModItems.BACKPACK_STRAPS.get()), itemStack, matrixStack, light, flatBuffer);
    matrixStack.m_85837_(0, 0, 1f / 32 * overlap);
    // Body(1)
    renderItem(getModel(ModItems.BACKPACK_BODY.get()), itemStack, matrixStack, light, flatBuffer);
    matrixStack.m_85837_(0, 0, 1f / 16 * overlap);
    // Body(2)
    renderItem(getModel(ModItems.BACKPACK_BODY.get()), itemStack, matrixStack, light, flatBuffer);
    matrixStack.m_85837_(0, 0, 1f / 32 * overlap);
    // Top
    renderItem(getModel(ModItems.BACKPACK_TOP.get()), itemStack, matrixStack, light, flatBuffer);
    matrixStack.m_85837_(0, 0, 1f / 32 * overlap);
    // Belts
    matrixStack.m_85841_(overlap, overlap, 1);
    renderItem(getModel(ModItems.BACKPACK_BELTS.get()), itemStack, matrixStack, light, flatBuffer);
    matrixStack.m_85837_(0, 0, 1f / 32 * overlap);
    // Zips
    Item itemZip = ModItems.BACKPACK_ZIP_0.get();
    // Ids without a case, such as 1, and stacks that are not ItemBackpack keep the BACKPACK_ZIP_0
    // default.
    if (itemStack.m_41720_() instanceof ItemBackpack) {
      ItemBackpack backpack = (ItemBackpack) itemStack.m_41720_();
      switch (backpack.getId()) {
      case 0: itemZip = ModItems.BACKPACK_ZIP_0.get(); break;
      case 2: itemZip = ModItems.BACKPACK_ZIP_2.get(); break;
      case 3: itemZip = ModItems.BACKPACK_ZIP_3.get(); break;
      case 4: itemZip = ModItems.BACKPACK_ZIP_4.get(); break;
      case 5: itemZip = ModItems.BACKPACK_ZIP_5.get(); break;
      case 6: itemZip = ModItems.BACKPACK_ZIP_6.get(); break;
      }
    }
    // The zip uses its own cached stack rather than the worn one, and is the only part drawn into
    // the foil buffer when one was created.
    renderItem(getModel(itemZip), getItemStack(itemZip), matrixStack, light, foilBuffer != null ? foilBuffer : flatBuffer);
  }
  private void renderItem(
      BakedModel model, ItemStack itemStack, PoseStack matrixStack,
      int light, VertexConsumer bufferDirect) {
    itemRenderer.m_115189_(model, itemStack, light, 0, matrixStack, bufferDirect);
  }
}
