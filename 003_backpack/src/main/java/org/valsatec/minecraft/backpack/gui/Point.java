package org.valsatec.minecraft.backpack.gui;

/**
 * A slot position inside a section: the slot's index in its content and its offset in the section.
 */
public final class Point implements Positionable {
    private final int index;
    private final int x;
    private final int y;

    private Point(int index, int x, int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    /**
     * Takes the values as given, with no checks: any index and any offset, negative ones included,
     * are accepted.
     */
    public static Point of(int index, int x, int y) {
        return new Point(index, x, y);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }
}
