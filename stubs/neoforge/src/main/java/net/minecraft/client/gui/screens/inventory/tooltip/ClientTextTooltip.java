// Stand-in for Minecraft's ClientTextTooltip: the members this project calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

public class ClientTextTooltip implements ClientTooltipComponent {
    private final FormattedCharSequence text;

    /**
     * The text is never drawn here, extractText keeping its empty default, while Minecraft's text
     * tooltip draws it.
     */
    public ClientTextTooltip(FormattedCharSequence text) {
        this.text = text;
    }

    public FormattedCharSequence getText() {
        return text;
    }

    @Override
    public int getHeight(Font font) {
        return 10;
    }

    @Override
    public int getWidth(Font font) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return font.width(builder.toString());
    }
}
