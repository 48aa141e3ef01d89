// Stand-in for Minecraft's Checkbox: the members this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private boolean selected;
    private final OnValueChange onValueChange;

    /**
     * Always 20 by 20 and the font is ignored, while Minecraft sizes a checkbox from its box plus
     * the label's width in the given font.
     */
    Checkbox(int x, int y, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, 20, 20, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean selected);
    }

    public static class Builder {
        private final Component message;
        private int x;
        private int y;
        private boolean selected;
        private OnValueChange onValueChange = (c, b) -> {
        };

        Builder(Component message) {
            this.message = message;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, message, selected, onValueChange);
        }
    }
}
