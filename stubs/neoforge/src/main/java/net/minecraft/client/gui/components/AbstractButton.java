// Stand-in for Minecraft's AbstractButton: the members this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Enter and Space press here, while Minecraft's button also takes keypad Enter.
        if (active && visible && isFocused() && (event.key() == 257 || event.key() == 32)) {
            onPress();
            return true;
        }
        return false;
    }

    public int getLabelTextColor() {
        return active ? 0xFFFFFF : 0xA0A0A0;
    }

    /**
     * Draws nothing here, while Minecraft's button draws its sprite and label.
     */
    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
    }
}
