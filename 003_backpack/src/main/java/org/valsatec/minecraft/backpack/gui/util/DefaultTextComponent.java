/*
 * Presents the delegate's style, contents, siblings, copies and visual text as its own, falling
 * back to the component given at construction. A caller can keep one instance and change what it
 * shows by calling setDelegate, and passing null restores the default.
 */
package org.valsatec.minecraft.backpack.gui.util;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class DefaultTextComponent implements Component {

    /**
     * Kept so that a null passed to setDelegate can bring back the original text.
     */
    private final Component defaultTextComponent;

    /**
     * Read on every forwarded call, so a swap shows up the next time the component is queried.
     */
    private Component delegate;

    public DefaultTextComponent(Component defaultTextComponent) {
        this.defaultTextComponent = defaultTextComponent;
        this.delegate = defaultTextComponent;
    }

    public void setDelegate(Component delegate) {
        // Null maps back to the default, so clearing the text never leaves a null delegate behind.
        if (delegate == null) {
            delegate = this.defaultTextComponent;
        }
        this.delegate = delegate;
    }

    @Override
    public Style getStyle() {
        return this.delegate.getStyle();
    }

    @Override
    public ComponentContents getContents() {
        return this.delegate.getContents();
    }

    @Override
    public List<Component> getSiblings() {
        return this.delegate.getSiblings();
    }

    @Override
    public MutableComponent plainCopy() {
        return this.delegate.plainCopy();
    }

    @Override
    public MutableComponent copy() {
        // Returns the delegate's copy rather than this wrapper, so the copy keeps the current text
        // and ignores later setDelegate calls.
        return this.delegate.copy();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return this.delegate.getVisualOrderText();
    }
}
