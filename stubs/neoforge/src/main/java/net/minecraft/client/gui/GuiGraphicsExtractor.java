// Stand-in for Minecraft's GuiGraphicsExtractor: the drawing calls of a screen; nothing is drawn.
package net.minecraft.client.gui;
import net.minecraft.world.item.ItemStack;
import net.minecraft.network.chat.FormattedText;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.datafixers.util.Either;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix3x2fStack;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void blit(RenderPipelines.RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipelines.RenderPipeline pipeline, Identifier texture, int x, int y, int u, int v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void blitSprite(RenderPipelines.RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void map(MapRenderState state) {
    }

    public void text(Font font, Component text, int x, int y, int color) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
    }

    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation, Quaternionf cameraAngle,
                       int x0, int y0, int x1, int y1) {
    }

    private int guiWidth = 427;
    private int guiHeight = 240;

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void text(Font font, String text, int x, int y, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
    }

    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void blitSprite(RenderPipelines.RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
    }

    /** An item's tooltip: NeoForge gathers its parts (the image after the first line), then each data part becomes its client component. */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack, int x, int y) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        image.ifPresent(data -> elements.add(1, Either.right(data)));
        if (!NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements)).isCanceled()) {
            // The components created here are thrown away and nothing is shown, while the real
            // method draws the tooltip on the next frame.
            elements.forEach(element -> element.right().ifPresent(ClientTooltipComponent::create));
        }
    }
}
