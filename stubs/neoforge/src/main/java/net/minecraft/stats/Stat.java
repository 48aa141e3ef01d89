// Stand-in for Minecraft's Stat: the members this project calls.
package net.minecraft.stats;

public class Stat<T> {
    private final T value;

    public Stat(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
