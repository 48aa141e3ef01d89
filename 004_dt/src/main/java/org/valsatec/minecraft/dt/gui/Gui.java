/*
 * Builds a container screen whose drawing, clicks, key presses and ticks are mostly delegated to
 * handler lists that subclasses or other code fill by calling the add methods, with each list run
 * in insertion order. The framework entry points mouseClicked, charTyped, keyPressed and
 * keyReleased are final and forward to overridable is-prefixed hooks, so subclasses change input
 * handling through those hooks. Three extra offsets widen the reported screen size and shift the
 * reported left and top positions without moving the base coordinates that the accessor methods
 * read and write. A static helper shortens text to a pixel width with the current client font.
 */
package org.valsatec.minecraft.dt.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.apache.commons.lang3.StringUtils;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.util.Utils;

/**
 * Base container screen with pluggable render, mouse, key and tick handlers.
 */
public abstract class Gui<T extends AbstractContainerMenu>
        extends AbstractContainerScreen<T>
        implements GuiConstants {

    /**
     * Each entry pairs two numbers with a Button state check; in H only the first number differs
     * from zero, in V only the second, and S has no entries at all.
     */
    static ButtonTile.Offset[] OFFSET_H = new ButtonTile.Offset[] {
            ButtonTile.Offset.of(2, 0, Button::isDisabled),
            ButtonTile.Offset.of(1, 0, Button::isHovered)
    };
    static ButtonTile.Offset[] OFFSET_V = new ButtonTile.Offset[] {
            ButtonTile.Offset.of(0, 2, Button::isDisabled),
            ButtonTile.Offset.of(0, 1, Button::isHovered)
    };
    static ButtonTile.Offset[] OFFSET_S = new ButtonTile.Offset[] {};
    static ButtonTile.Offset[] OFFSET_N = new ButtonTile.Offset[] {
            ButtonTile.Offset.of(1, 1, Button::isDisabled),
            ButtonTile.Offset.of(1, 0, Button::isHovered)
    };
    static ButtonTile.Offset[] OFFSET_T = new ButtonTile.Offset[] {
            ButtonTile.Offset.of(1, 1, Button::isDisabled),
            ButtonTile.Offset.of(0, 1, Button::isPressed),
            ButtonTile.Offset.of(1, 0, Button::isHovered)
    };

    protected final Inventory inventory;
    /**
     * Extra width added to imageWidth by getXSize; GuiAlembic sets it to the summed widths of the
     * side panels it shows.
     */
    private int oSize;
    /**
     * Added to leftPos by getGuiLeft; a negative value reports a left edge further left, for
     * example minus the left panel width.
     */
    private int oLeft;
    private int oTop;

    /**
     * @param container Container
     * @param playerInventory Player inventory
     * @param titleIn Title, see {@link #abbreviate(String, int, int)}.
     **/
    Gui(T container, Inventory playerInventory, Component titleIn) {
        super(container, playerInventory, titleIn);
        this.inventory = playerInventory;
    }

    public void setOSize(int o) {
        oSize = o;
    }

    @Override
    public int getXSize() {
        return imageWidth + oSize;
    }

    public void setOTop(int o) {
        oTop = o;
    }

    @Override
    public int getGuiTop() {
        // Frame 0 of the stack trace is getStackTrace, frame 1 is this method and frame 2 is its
        // caller, so the prefix test checks who asked for the position.
        if (Configuration.getInstance().client.allowIntegration.get()) {
            // callers from the vazkii package get the top position without the extra offset
            String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            if (callerClassName.startsWith("vazkii.")) {
                return topPos;
            }
        }
        return topPos + oTop;
    }

    public void setOLeft(int o) {
        oLeft = o;
    }

    @Override
    public int getGuiLeft() {
        // Same caller check as getGuiTop: matching callers get leftPos without oLeft, all others
        // get leftPos plus oLeft.
        if (Configuration.getInstance().client.allowIntegration.get()) {
            // callers from the vazkii package get the left position without the side panel
            String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            if (callerClassName.startsWith("vazkii.")) {
                return leftPos;
            }
        }
        return leftPos + oLeft;
    }

    /**
     * Raw position and size accessors read and write the framework fields directly, with no oLeft,
     * oTop or oSize applied.
     */
    public int getX() {
        return leftPos;
    }

    public void setX(int x) {
        leftPos = x;
    }

    public int getY() {
        return topPos;
    }

    public void setY(int y) {
        topPos = y;
    }

    public int getW() {
        return imageWidth;
    }

    public void setW(int w) {
        imageWidth = w;
    }

    public int getH() {
        return imageHeight;
    }

    public void setH(int h) {
        imageHeight = h;
    }

    public void setPlayerInventoryTitleX(int playerInventoryTitleX) {
        this.inventoryLabelX = playerInventoryTitleX;
    }

    public void setPlayerInventoryTitleY(int playerInventoryTitleY) {
        this.inventoryLabelY = playerInventoryTitleY;
    }

    public Font getFont() {
        return font;
    }

    /**
     * {@link StringUtils#abbreviate(String, String, int, int)}
     * @param text Original text.
     * @param allowedWidth Allowed display width.
     * @return Abbreviated text that fits into the specified width,
     *         possibly displaying only <i>some</i>, e.g. its beginning.
     */
    public static String abbreviate(String text, int allowedWidth) {
        // Zero offset, so the loop may go as low as 4 characters.
        return abbreviate(text, allowedWidth, 0);
    }

    /**
     * {@link StringUtils#abbreviate(String, String, int, int)}
     * @param text Original text.
     * @param allowedWidth Allowed display width.
     * @param offset Left offset.
     * @return Abbreviated text that fits into the specified width,
     *         possibly displaying only <i>some</i>, e.g. its beginning.
     */
    public static String abbreviate(String text, int allowedWidth, int offset) {
        Font font = Minecraft.getInstance().font;
        String abbreviated = text;
        // Each pass lowers the allowed character count by one until the font width fits or the
        // count reaches the least StringUtils accepts: 4, or 7 with an offset above 4. A null text
        // throws here. Text that already fits is returned unchanged.
        for (int cut = 1; text.length() - cut >= (offset > 4 ? 7 : 4) && font.width(abbreviated) > allowedWidth; cut++) {
            // With offset 0 and a 10-character text, the first pass keeps 9 characters (6 plus
            // "..."), and the last possible pass keeps 4 characters (1 plus "...").
            abbreviated = StringUtils.abbreviate(text, offset, text.length() - cut);
        }
        return abbreviated;
    }

    @Override
    protected void renderLabels(GuiGraphics gg, int mouseX, int mouseY) {
        // Default labels come first, so foreground handlers draw on top of the title and inventory
        // label.
        doRenderLabels(gg, mouseX, mouseY);
        renderFg(gg, mouseX, mouseY);
    }

    protected void doRenderLabels(GuiGraphics gg, int mouseX, int mouseY) {
        super.renderLabels(gg, mouseX, mouseY);
    }

    public interface RenderHandler {
        void handle(GuiGraphics gg, int mouseX, int mouseY, float partial);
    }

    private List<RenderHandler> renderBgHandlers = new ArrayList<>();
    public void addRenderBgHandler(RenderHandler handler) {
        renderBgHandlers.add(handler);
    }
    @Override
    protected void renderBg(GuiGraphics gg, float partial, int mouseX, int mouseY) {
        // Subclasses that override renderBg call super first, so these handlers draw beneath the
        // subclass's own background.
        for (RenderHandler renderHandler : renderBgHandlers) {
            renderHandler.handle(gg, mouseX, mouseY, partial);
        }
    }

    private List<RenderHandler> renderFgHandlers = new ArrayList<>();
    public void addRenderFgHandler(RenderHandler handler) {
        renderFgHandlers.add(handler);
    }
    protected void renderFg(GuiGraphics gg, int mouseX, int mouseY) {
        for (RenderHandler renderHandler : renderFgHandlers) {
            // The label pass has no partial tick, so foreground handlers always receive 0.
            renderHandler.handle(gg, mouseX, mouseY, 0);
        }
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partial) {
        super.render(gg, mouseX, mouseY, partial);
        renderTooltip(gg, mouseX, mouseY);
        if (menu.getCarried().isEmpty()) {
            renderables.forEach(w -> {
                if (w instanceof Button) {
                }
            });
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    public <U extends Button> U add(U button) {
        // Returns the same button it was given, so callers can assign and register a field in one
        // expression.
        return super.addRenderableWidget(button);
    }

    @Override
    public void init() {

        // The framework init runs first and sets leftPos and topPos, so widgets created in doInit
        // see the current positions.
        super.init();

        // reset a private list of this screen before the subclass initialises its widgets
        Utils.withPrivateField(Gui.class, this, List.class, l -> l.clear());

        // Subclass widgets are created after the private list reset, so what doInit adds is kept.
        doInit();

    }

    protected void doInit() {
    }

    public interface MouseClickListener {
        boolean handle(double mouseX, double mouseY, int button);
    }

    private List<MouseClickListener> mouseClickListeners = new ArrayList<>();

    public void addMouseClickListeners(MouseClickListener mouseClickListener) {
        mouseClickListeners.add(mouseClickListener);
    }


    @Override
    public final boolean mouseClicked(double mouseX, double mouseY, int button) {
        return isMouseClicked(mouseX, mouseY, button);
    }
    protected boolean isMouseClicked(double mouseX, double mouseY, int button) {
        boolean result = false;

        // Every listener is called even after one returns true; the default click handling runs
        // only if none handled the click.
        for (MouseClickListener mouseClickListener : mouseClickListeners) {
            if (mouseClickListener.handle(mouseX, mouseY, button)) {
                result = true;
            };
        }

        if (result) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public final boolean charTyped(char codePoint, int modifiers) {
        return isCharTyped(codePoint, modifiers);
    }

    protected boolean isCharTyped(char codePoint, int modifiers) {
        return super.charTyped(codePoint, modifiers);
    }

    public interface KeyHandler {
        boolean handle(int keyCode, int scanCode, int modifiers);
    }

    private List<KeyHandler> keyHandlers = new ArrayList<>();

    public void addKeyHandler(KeyHandler handler) {
        keyHandlers.add(handler);
    }

    @Override
    public final boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Unlike clicks, the first key handler that returns true stops the chain, and the subclass
        // hook is then skipped.
        for (KeyHandler keyHandler : keyHandlers) {
            if (keyHandler.handle(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return isKeyPressed(keyCode, scanCode, modifiers);
    }
    protected boolean isKeyPressed(int keyCode, int scanCode, int modifiers) {
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public final boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return isKeyReleased(keyCode, scanCode, modifiers);
    }
    protected boolean isKeyReleased(int keyCode, int scanCode, int modifiers) {
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    private List<Runnable> tickListeners = new ArrayList<>();
    public void addTickListener(Runnable runnable) {
        tickListeners.add(runnable);
    }
    @Override
    protected void containerTick() {
        // Runs once per container tick, in the order the listeners were added.
        for (Runnable runnable : tickListeners) {
            runnable.run();
        }
    }

    /** Draws with specified color in current font. */
    protected void doDrawString(GuiGraphics gg, String text, int x, int y, int color) {
        gg.drawString(getFont(), text, x, y, color, false);
    }

    /** Draws with specified color in current font. */
    protected void doDrawCenteredString(GuiGraphics gg, String text, int x, int y, int color) {
        // The text is centred by subtracting half its pixel width; a 15-pixel-wide text at x 100
        // starts at round(92.5) = 93.
        gg.drawString(getFont(), text, Math.round(x - getFont().width(text) / 2f), Math.round(y), color, false);
    }

    /** Draws with specified color in current font. */
    protected void doDrawRightAlignedString(GuiGraphics gg, String text, int x, int y, int color) {
        // Unlike the left and centred variants, this passes no shadow flag, so the overload's
        // default shadow setting applies.
        gg.drawString(getFont(), text, x - getFont().width(text), y, color);
    }

    /** Draws with specified color in current font. */
    protected void doDrawCenteredStringWithShadow(GuiGraphics gg, String text, float x, float y, int color) {
        gg.drawString(getFont(), Component.literal(text), Math.round(x - getFont().width(text) / 2f), Math.round(y), color);
    }

    protected void setVisibility(Button button, boolean visible, boolean enabled) {
        // visible controls drawing and active controls whether the button reacts to input; both
        // are plain framework fields.
        button.visible = visible;
        button.active = enabled;
    }

    protected void setPressed(ButtonTile button, boolean pressed) {
        button.setPressed(pressed);
    }

}
