/*
 * A client-only button drawn from a Tile sprite instead of the vanilla texture. The constructor
 * works out the absolute position from the owning screen, the tile's own offset and an extra x,y.
 * At render time it picks a sprite frame from a list of predicates over the button, draws that
 * frame through the tile, then draws the label through the base class hook.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Predicate;

import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(value = Dist.CLIENT)
public class ButtonTile extends Button {
    /**
     * x and y keep only the extra offset given to the constructor, not the absolute position, and
     * are what renderBG receives.
     */
    private final Tile tile;
    private final Gui<?> screen;
    private final Offset[] offsets;
    private final int x;
    private final int y;

    public ButtonTile(Gui<?> screen, Tile tile, int x, int y, String text, Offset[] offsets, IPressable pressable) {
        // Absolute position is screen origin + tile offset + extra offset, and the size is the
        // tile's own width and height.
        super(screen.getX() + tile.getDX() + x, screen.getY() + tile.getDY() + y, tile.getW(), tile.getH(), new StringTextComponent(text), pressable);
        this.tile = tile;
        this.screen = screen;
        this.offsets = offsets;
        this.x = x;
        this.y = y;
    }

    public ButtonTile(Gui<?> screen, Tile tile, String text, Offset[] offsets, IPressable pressable) {
        this(screen, tile, 0, 0, text, offsets, pressable);
    }

    @Override
    protected void doRenderButton(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        int offsetX = 0;
        int offsetY = 0;
        // Offsets are tried in array order and the first matching predicate wins, so more specific
        // states must come before general ones. With no match the frame stays at 0,0.
        for (Offset offset : offsets) {
            if (offset.predicate.test(this)) {
                // fx and fy count whole tiles in the sprite sheet, e.g. a 20×20 tile with fx 2, fy
                // 1 reads from 40,20.
                offsetX = this.tile.getW() * offset.fx;
                offsetY = this.tile.getH() * offset.fy;
                break;
            }
        }
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        this.tile.renderBG(this.screen, matrixStack, this.x, this.y, offsetX, offsetY);
        // Drawn after the tile so the centered label appears on top of the sprite.
        this.doRenderBg(matrixStack, this.screen.getMinecraft(), mouseX, mouseY);
    }

    /**
     * Pairs a frame position in the sprite sheet with the button state that selects it.
     */
    public static class Offset {
        final Predicate<Button> predicate;
        final int fx;
        final int fy;

        public Offset(int fx, int fy, Predicate<Button> predicate) {
            this.fx = fx;
            this.fy = fy;
            this.predicate = predicate;
        }

        static Offset of(int fx, int fy, Predicate<Button> predicate) {
            return new Offset(fx, fy, predicate);
        }
    }
}
