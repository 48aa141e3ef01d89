/*
 * Draws the container screen for a mob's inventory. It shows a background texture, a frame for
 * each of the mob's own slots, and a live preview of the mob. extractBackground centres the panel
 * and draws the frames. It then makes the mob face the viewer for one draw through
 * renderEntityInInventory and restores its rotation afterwards. extractRenderState lets the
 * superclass draw, then adds the hovered-slot tooltip.
 */
package org.valsatec.minecraft.adventurer.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.valsatec.minecraft.adventurer.util.Utils;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class MobInventoryScreen extends AbstractContainerScreen<MobInventoryMenu>
{
    private static final Identifier BACKGROUND = Utils.modResource("textures/gui/container/inventory.png");

    public MobInventoryScreen(MobInventoryMenu screenContainer, Inventory playerInventory, Component title)
    {
        super(screenContainer, playerInventory, title);
    }

    /**
     * Empty override, so this screen draws no label text.
     */
    protected void extractLabels(GuiGraphicsExtractor  guiGraphics, int x, int y)
    {
    }

    public void extractBackground(GuiGraphicsExtractor  guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
        // Panel origin centred in the window; e.g. width 400 and imageWidth 176 give i = 112.
        int i = (this.width - this.imageWidth) / 2;
        int j = (this.height - this.imageHeight) / 2;
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, i, j, 0.0F, 0.0F, this.imageWidth, this.imageHeight, 256, 256);
        // draw slot frames for the mob's slots; the last 36 slots belong to the player inventory
        for(int k=0;k<this.menu.slots.size()-36;k++)
        {
            // With fewer than 36 slots the loop bound is negative and no frame is drawn.
            Slot slot = this.menu.slots.get(k);
            // The frame starts one pixel up and left of the slot so its 18x18 border surrounds the
            // slot.
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, i + slot.x-1, j + slot.y-1, 7, 83, 18, 18, 256, 256);
        }
        Mob mob = this.menu.getMob();
        // These rotations are overwritten below and restored after rendering, so the mob's facing
        // in the world does not change.
        float yBodyRot = mob.yBodyRot;
        float yRot = mob.getYRot();
        float xRot = mob.getXRot();
        float yHeadRotO = mob.yHeadRotO;
        float yHeadRot = mob.yHeadRot;
        mob.yBodyRot = 180.0F;
        mob.setYRot(180.0F);
        mob.setXRot(0.0F);
        // Setting both the head yaw and the previous head yaw to the body yaw stops interpolation
        // swinging the head away from the viewer.
        mob.yHeadRot = mob.getYRot();
        mob.yHeadRotO = mob.getYRot();
        // A sleeping mob lies flat, so it is drawn lower in the box.
        Vector3f vector3f = mob.isSleeping() ? new Vector3f(0,0.5F,0) : new Vector3f(0,1.05F,0);
        float yRotation = 0.0F;
        // The bed direction sets the yaw: SOUTH gives π, WEST π/2, EAST -π/2, anything else 0.
        if(mob.getBedOrientation()!=null)
        {
            yRotation = ((float)Math.PI / 2F) * switch (mob.getBedOrientation())
            {
                case SOUTH -> 2.0F;
                case WEST -> 1.0F;
                case EAST -> -1.0F;
                default -> 0.0F;
            };
        }
        // Sleeping adds a 0.4 rad tilt about X; the π about Z is applied in both cases.
        Quaternionf quaternionf = mob.isSleeping() ? new Quaternionf().rotationXYZ(0.4F, yRotation, (float)Math.PI) : new Quaternionf().rotationXYZ(0.0F, yRotation, (float)Math.PI);
        // The render box runs from (i+26, j+8) to (i+78, j+78), which is 52 by 70 pixels, at scale
        // 29.
        renderEntityInInventory(guiGraphics, i + 26, j + 8, i + 78, j + 78, 29.0F, vector3f, quaternionf, null, mob);
        mob.yBodyRot = yBodyRot;
        mob.setYRot(yRot);
        mob.setXRot(xRot);
        mob.yHeadRotO = yHeadRotO;
        mob.yHeadRot = yHeadRot;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor  guiGraphics, int mouseX, int mouseY, float delta)
    {
        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
        // Drawn after the superclass so the tooltip sits above the slots.
        this.extractTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Builds a render state from the entity's renderer at partial tick 1, strips world effects
     * from it, and hands it to the GUI to draw inside the given box.
     */
    private static void renderEntityInInventory(GuiGraphicsExtractor  guiGraphics, int x0, int y0, int x1, int y1, float scale, Vector3f translation, Quaternionf rotationY, @Nullable Quaternionf overrideCameraAngle, LivingEntity entity)
    {
        EntityRenderDispatcher entityrenderdispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        EntityRenderer<? super LivingEntity, ?> entityrenderer = entityrenderdispatcher.getRenderer(entity);
        EntityRenderState entityrenderstate = entityrenderer.createRenderState(entity, 1.0F);
        // full brightness
        entityrenderstate.lightCoords = 15728880;
        // Clearing the shadow pieces and zeroing the outline colour keep the shadow and outline
        // out of the panel.
        entityrenderstate.shadowPieces.clear();
        entityrenderstate.outlineColor = 0;
        guiGraphics.entity(entityrenderstate, scale, translation, rotationY, overrideCameraAngle, x0, y0, x1, y1);
    }
}
