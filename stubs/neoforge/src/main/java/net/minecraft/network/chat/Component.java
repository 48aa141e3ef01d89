// Stand-in for Minecraft's Component: a text, literal or translatable (read as its key), with style and siblings.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.network.chat.contents.PlainTextContents;
import java.util.ArrayList;
import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** The text's own part, without its siblings. */
    default String contents() {
        return getContents().text();
    }

    MutableComponent copy();

    @Override
    default String getString() {
        StringBuilder builder = new StringBuilder(contents());
        getSiblings().forEach(s -> builder.append(s.getString()));
        return builder.toString();
    }

    /** One component for each part that holds text, each with the style it is shown in. */
    default List<Component> toFlatList() {
        List<Component> list = new ArrayList<>();
        flatten(this, Style.EMPTY, list);
        return list;
    }

    private static void flatten(Component component, Style parent, List<Component> list) {
        Style style = component.getStyle().applyTo(parent);
        if (!component.contents().isEmpty()) {
            list.add(Component.literal(component.contents()).setStyle(style));
        }
        component.getSiblings().forEach(s -> flatten(s, style, list));
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        // The fallback is dropped here, so the text reads as the key; the game shows the fallback
        // when no language has the key.
        return translatable(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    default ComponentContents getContents() {
        return new PlainTextContents(contents());
    }

    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents()).setStyle(getStyle());
    }

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }
}
