package org.valsatec.minecraft.backpack.gui.util;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Component whose content can be swapped at runtime while holders keep the same instance; every
 * call forwards to the current delegate.
 */
public class DefaultTextComponent implements Component {

    private final Component defaultTextComponent;

    private Component delegate;

    public DefaultTextComponent(Component defaultTextComponent) {
        this.defaultTextComponent = defaultTextComponent;
        this.delegate = defaultTextComponent;
    }

    /**
     * Passing null restores the component given at construction, so the delegate is never null.
     */
    public void setDelegate(Component delegate) {
        if (delegate == null) {
            delegate = this.defaultTextComponent;
        }
        this.delegate = delegate;
    }

    @Override
    public Style m_7383_() {
        return this.delegate.m_7383_();
    }

    @Override
    public ComponentContents m_214077_() {
        return this.delegate.m_214077_();
    }

    @Override
    public List<Component> m_7360_() {
        return this.delegate.m_7360_();
    }

    @Override
    public MutableComponent m_6879_() {
        return this.delegate.m_6879_();
    }

    @Override
    public MutableComponent m_6881_() {
        return this.delegate.m_6881_();
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return this.delegate.m_7532_();
    }
}
