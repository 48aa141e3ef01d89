// Stand-in for Minecraft's StringNBT.
package net.minecraft.nbt;

public class StringNBT implements INBT {
    private final String value;

    private StringNBT(String value) {
        this.value = value;
    }

    public static StringNBT func_229705_a_(String value) {
        return new StringNBT(value);
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    @Override
    public INBT func_74737_b() {
        return this;
    }

    @Override
    public String func_150285_a_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringNBT s && s.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Adds no escaping, unlike Minecraft, which escapes quotes and backslashes.
        return '"' + value + '"';
    }
}
