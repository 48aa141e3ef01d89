// Stand-in for Minecraft's MutableComponent: a literal text or a translation key with its arguments.
package net.minecraft.network.chat;

import java.util.Arrays;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    boolean isTranslatable() {
        return args != null;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return args == null ? text : text + Arrays.toString(args);
    }
}
