// Stand-in for Minecraft's drawing context: draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int tw, int th) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.width(text.getString());
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return x + font.width(text.getString());
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
    }

    public void renderTooltip(Font font, java.util.List<Component> lines, java.util.Optional<?> image, int x, int y) {
    }
}
