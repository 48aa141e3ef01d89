// Stand-in for Minecraft's text box: its value, typed characters and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    /**
     * An existing longer value is kept here, while Minecraft cuts it to the new limit.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setBordered(boolean bordered) {
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
    }

    public void setTextColor(int color) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !visible) {
            return false;
        }
        // Always appends, with no cursor or character filter, unlike Minecraft, which inserts at
        // the cursor.
        setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (isFocused() && keyCode == 259 && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }
}
