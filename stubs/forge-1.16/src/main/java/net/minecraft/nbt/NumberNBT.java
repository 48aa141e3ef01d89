// Stand-in for Minecraft's numeric tags: one class keeps the value and its tag type.
package net.minecraft.nbt;

public class NumberNBT implements INBT {
    private final Number value;
    private final byte type;

    public NumberNBT(Number value, byte type) {
        this.value = value;
        this.type = type;
    }

    public Number get() {
        return value;
    }

    @Override
    public byte func_74732_a() {
        return type;
    }

    @Override
    public INBT func_74737_b() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumberNBT n && n.type == type && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Prints no type suffix, so a byte 1 gives 1, not Minecraft's 1b.
        return String.valueOf(value);
    }
}
