// Stand-in for Minecraft's TextComponent: a text with a style.
package net.minecraft.util.text;

public abstract class TextComponent implements IFormattableTextComponent {
    private Style style = Style.field_240709_b_;

    @Override
    public Style func_150256_b() {
        return style;
    }

    @Override
    public IFormattableTextComponent func_230530_a_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String toString() {
        // Minecraft's toString adds siblings and style, but this one does not.
        return getString();
    }
}
