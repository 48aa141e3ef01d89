/*
 * Base container screen that routes drawing and input through listener lists filled by subclasses.
 * Each frame, renderBg draws the background and runs the active background handlers. The
 * superclass render pass follows only if all of those handlers agreed, and tooltip handlers run
 * last. Key, char, scroll, drag and close events go to their listeners in registration order, and
 * the first listener returning true consumes the event. init clears the input, close and tick
 * listener lists before calling doInit, so subclasses register those again in doInit. The
 * background, foreground and tooltip handler lists are kept across init.
 */
package org.valsatec.minecraft.backpack.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public abstract class Gui<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> implements Positionable {
    protected final Inventory inventory;
    /**
     * Horizontal shift added to getX and applied as a translation while foreground handlers draw.
     */
    private int xOffset;

    Gui(final T menu, final Inventory playerInventory, final Component titleIn) {
        super(menu, playerInventory, titleIn);
        inventory = playerInventory;
    }

    Gui(final T menu, final Inventory playerInventory, final Component titleIn, final int width, final int height) {
        super(menu, playerInventory, titleIn, width, height);
        inventory = playerInventory;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(final int xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public int getX() {
        // setX writes leftPos alone, so after setX(100) with an xOffset of 20, getX returns 120.
        return leftPos + xOffset;
    }

    public void setX(final int x) {
        this.leftPos = x;
    }

    @Override
    public int getY() {
        return topPos;
    }

    public void setY(final int y) {
        this.topPos = y;
    }

    public int getW() {
        return imageWidth;
    }

    public int getH() {
        return imageHeight;
    }

    public void setPlayerInventoryTitleX(final int playerInventoryTitleX) {
        this.inventoryLabelX = playerInventoryTitleX;
    }

    @SuppressWarnings("unused")
    public void setPlayerInventoryTitleY(final int playerInventoryTitleY) {
        this.inventoryLabelY = playerInventoryTitleY;
    }

    public Font getFont() {
        return this.font;
    }

    @SuppressWarnings("unused")
    public String abbreviate(final String text, final int width) {
        return abbreviate(text, width, 0);
    }

    /**
     * When a string is too long to fit,
     * abbreviate it with an ellipsis, down to the least length StringUtils accepts:
     * 4, or 7 with an offset above 4.
     */
    public String abbreviate(final String text, final int width, final int offset) {
        // Starts from the full text and, on each pass, checks the width of the previous result.
        // The text is returned unchanged if it already fits. For "Backpack" at offset 0, the
        // passes give "Back...", "Bac...", "Ba..." and "B..." until one fits. The loop stops after
        // max width 4, since 8 - 5 is below 4.
        String string = text;
        for (int cut = 1; text.length() - cut >= (offset > 4 ? 7 : 4) && getFont().width(string) > width; cut++)
            string = StringUtils.abbreviate(text, offset, text.length() - cut);
        return string;
    }

    @Override
    protected void extractLabels(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY) {
        // Vanilla labels are drawn untranslated, and only the handlers below are shifted by
        // xOffset.
        super.extractLabels(graphics, mouseX, mouseY);

        // The push and the pop use the same test, so the pose stack stays balanced.
        if (xOffset != 0 || xOffset != 0) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(xOffset, 0.0f);
        }

        renderFg(graphics, mouseX, mouseY);

        if (xOffset != 0 || xOffset != 0) graphics.pose().popMatrix();
    }

    /**
     * Each handler is paired with a supplier that is checked every frame to decide whether the
     * handler runs.
     */
    private final List<Pair<BooleanSupplier, RenderBgHandler>> renderBgHandlers = new ArrayList<>();

    public void addRenderBgHandler(final BooleanSupplier active, final RenderBgHandler handler) {
        renderBgHandlers.add(Pair.of(active, handler));
    }

    protected boolean renderBg(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partial) {
        // The vanilla background is drawn before any handler runs.
        super.extractBackground(graphics, mouseX, mouseY, partial);

        boolean render = true;
        for (final Pair<BooleanSupplier, RenderBgHandler> renderHandler : renderBgHandlers) {
            if (renderHandler.getKey().getAsBoolean()) {
                // &= does not short-circuit, so every active handler still runs after one has
                // returned false. The result is true only if all active handlers returned true,
                // and true when none ran.
                render &= renderHandler.getValue().handle(graphics, mouseX, mouseY, partial);
            }
        }
        return render;
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partial) {
    }

    public interface RenderBgHandler {
        /**
         * @return true if the background should continue to be rendered.
         */
        boolean handle(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial);
    }

    private final List<RenderFgHandler> renderFgHandlers = new ArrayList<>();

    public void addRenderFgHandler(final RenderFgHandler renderHandler) {
        renderFgHandlers.add(renderHandler);
    }

    /**
     * Render the foreground.
     */
    protected void renderFg(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY) {
        for (final RenderFgHandler renderHandler : renderFgHandlers) {
            renderHandler.handle(graphics, mouseX, mouseY);
        }
    }

    private final List<RenderFgHandler> renderTooltipHandlers = new ArrayList<>();

    public void addRenderTooltipHandler(final RenderFgHandler renderTooltipHandler) {
        renderTooltipHandlers.add(renderTooltipHandler);
    }

    /**
     * Render the tooltip.
     */
    @Override
    protected void extractTooltip(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        for (final RenderFgHandler renderHandler : renderTooltipHandlers) {
            renderHandler.handle(graphics, mouseX, mouseY);
        }
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partial) {
        final boolean render = renderBg(graphics, mouseX, mouseY, partial);
        // The superclass pass, which draws widgets and slots, is skipped when any active
        // background handler returned false.
        if (render) super.extractRenderState(graphics, mouseX, mouseY, partial);
        // Tooltip handlers run even when the superclass pass was skipped.
        extractTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public <U extends Button> U add(final U button) {
        // Returns the same button so a caller can register it and keep the reference in one
        // expression.
        return super.addRenderableWidget(button);
    }

    @Override
    public void init() {
        super.init();

        // Clearing before doInit stops repeated init calls from stacking duplicate listeners.
        mouseClickListeners.clear();
        mouseScrollListeners.clear();
        mouseMoveListeners.clear();
        mouseDragListeners.clear();
        charTypeListeners.clear();
        keyHandlers.clear();
        onCloseListeners.clear();
        tickListeners.clear();

        doInit();
    }

    protected void doInit() {
    }

    @Override
    public final boolean mouseClicked(final MouseButtonEvent mouseEvent, final boolean doubleClick) {
        // The click listeners are not consulted here. A subclass that overrides isMouseClicked
        // decides whether to call isChildrenMouseClicked.
        return isMouseClicked(mouseEvent, doubleClick);
    }

    protected boolean isMouseClicked(final MouseButtonEvent mouseEvent, final boolean doubleClick) {
        return super.mouseClicked(mouseEvent, doubleClick);
    }

    private final List<MouseClickListener> mouseClickListeners = new ArrayList<>();

    /**
     * Add a MouseClickListener to this screen.
     */
    public void addMouseClickListener(final MouseClickListener mouseClickListener) {
        mouseClickListeners.add(mouseClickListener);
    }

    protected boolean isChildrenMouseClicked(final MouseButtonEvent mouseEvent, final boolean doubleClick) {
        // The first listener returning true stops the loop, and the later ones are not called.
        for (final MouseClickListener mouseClickListener : mouseClickListeners) {
            if (mouseClickListener.handle(mouseEvent, doubleClick)) return true;
        }
        return false;
    }

    private final List<MouseScrollListener> mouseScrollListeners = new ArrayList<>();

    /**
     * Add a MouseScrollListener to this screen.
     */
    public void addMouseScrollListener(final MouseScrollListener mouseScrollListener) {
        mouseScrollListeners.add(mouseScrollListener);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        for (final MouseScrollListener mouseScrollListener : mouseScrollListeners) {
            // Listeners get only the vertical scroll amount, and they get it before the superclass
            // does.
            if (mouseScrollListener.handle(mouseX, mouseY, scrollY)) return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private final List<MouseMoveListener> mouseMoveListeners = new ArrayList<>();

    public void addMouseMoveListener(final MouseMoveListener mouseMoveListener) {
        mouseMoveListeners.add(mouseMoveListener);
    }

    @Override
    public void mouseMoved(final double mouseX, final double mouseY) {
        // Moves are ignored while a drag is in progress; mouseReleased replays the release
        // position once the drag ends.
        if (dragStarted) return;

        for (final MouseMoveListener mouseMoveListener : mouseMoveListeners) {
            mouseMoveListener.handle(mouseX, mouseY);
        }

        super.mouseMoved(mouseX, mouseY);
    }

    private final List<MouseDragListener> mouseDragListeners = new ArrayList<>();

    /**
     * Add a MouseDragListener to this screen.
     */
    public void addMouseDragListener(final MouseDragListener mouseDragListener) {
        mouseDragListeners.add(mouseDragListener);
    }

    private boolean dragStarted;

    @Override
    public boolean mouseDragged(final MouseButtonEvent input, final double dragX, final double dragY) {
        // Set on every drag event, before any listener can consume it, so moves stay suppressed
        // until release.
        dragStarted = true;
        for (final MouseDragListener mouseDragListener : mouseDragListeners) {
            if (mouseDragListener.handle(input, dragX, dragY)) return true;
        }
        return super.mouseDragged(input, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent mouseEvent) {
        if (dragStarted) {
            dragStarted = false;
            // Sends one move at the release point so that move listeners and the superclass catch
            // up on the position skipped during the drag.
            mouseMoved(mouseEvent.x(), mouseEvent.y());
        }
        return super.mouseReleased(mouseEvent);
    }

    private final List<CharTypeListener> charTypeListeners = new ArrayList<>();

    public void addCharTypeListener(final CharTypeListener charTypeListener) {
        charTypeListeners.add(charTypeListener);
    }

    @Override
    public final boolean charTyped(final CharacterEvent event) {
        // Char listeners get first refusal; isCharTyped runs only when none of them returns true.
        for (final CharTypeListener charTypeListener : charTypeListeners) {
            if (charTypeListener.handle(event)) return true;
        }
        return isCharTyped(event);
    }

    public interface CharTypeListener {
        boolean handle(CharacterEvent keyEvent);
    }

    protected boolean isCharTyped(final CharacterEvent event) {
        return super.charTyped(event);
    }

    @Override
    public final boolean keyPressed(final KeyEvent ev) {
        // Key handlers run in registration order before isKeyPressed, which subclasses override
        // instead of this final method.
        for (final KeyHandler keyHandler : keyHandlers) {
            if (keyHandler.handle(ev)) return true;
        }
        return isKeyPressed(ev);
    }

    protected boolean isKeyPressed(final KeyEvent ev) {
        return super.keyPressed(ev);
    }

    private final List<KeyHandler> keyHandlers = new ArrayList<>();

    public void addKeyHandler(final KeyHandler keyHandler) {
        keyHandlers.add(keyHandler);
    }

    @Override
    public final boolean keyReleased(final KeyEvent ev) {
        // Key releases have no listener list and go straight to the overridable hook.
        return isKeyReleased(ev);
    }

    protected boolean isKeyReleased(final KeyEvent ev) {
        return super.keyReleased(ev);
    }

    public interface KeyHandler {
        boolean handle(KeyEvent ev);
    }

    private final List<Runnable> onCloseListeners = new ArrayList<>();

    public void addOnCloseListener(final Runnable onCloseListener) {
        onCloseListeners.add(onCloseListener);
    }

    @Override
    public final void onClose() {
        // Close listeners run before the superclass closes the screen, while the screen state is
        // still in place.
        for (final Runnable onCloseListener : onCloseListeners) {
            onCloseListener.run();
        }
        super.onClose();
    }

    private final List<Runnable> tickListeners = new ArrayList<>();

    public void addTickListener(final Runnable runnable) {
        tickListeners.add(runnable);
    }

    @Override
    protected void containerTick() {
        // Only the tick listeners run here, in the order they were added; the superclass
        // containerTick is not called.
        for (final Runnable runnable : tickListeners) {
            runnable.run();
        }
    }

    public static boolean hasShiftDown() {
        // These modifier checks read the client instance, so they can be used without a screen
        // instance, as Button.isShiftDown does.
        return Minecraft.getInstance().hasShiftDown();
    }

    public static boolean hasControlDown() {
        return Minecraft.getInstance().hasControlDown();
    }

    @SuppressWarnings("unused")
    public static boolean hasAltDown() {
        return Minecraft.getInstance().hasAltDown();
    }

    public interface MouseClickListener {
        boolean handle(MouseButtonEvent mouseButtonEvent, boolean doubleClick);
    }

    public interface MouseScrollListener {
        boolean handle(double mouseX, double mouseY, double scrollY);
    }

    public interface MouseMoveListener {
        void handle(double mouseX, double mouseY);
    }

    public interface MouseDragListener {
        boolean handle(MouseButtonEvent mouseButtonEvent, double dragX, double dragY);
    }

    public interface RenderFgHandler {
        void handle(GuiGraphicsExtractor graphics, int mouseX, int mouseY);
    }
}
