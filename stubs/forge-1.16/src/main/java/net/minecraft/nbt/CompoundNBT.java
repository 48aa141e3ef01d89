// Stand-in for Minecraft's CompoundNBT: a real map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundNBT implements INBT {
    /**
     * Keeps insertion order, while Minecraft's compound uses a HashMap with no such order.
     */
    private final Map<String, INBT> tags = new LinkedHashMap<>();

    @Override
    public byte func_74732_a() {
        return 10;
    }

    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public INBT func_218657_a(String key, INBT value) {
        return tags.put(key, value);
    }

    public INBT func_74781_a(String key) {
        return tags.get(key);
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    public boolean func_150297_b(String key, int type) {
        INBT tag = tags.get(key);
        return tag != null && (tag.func_74732_a() == type || type == 99 && tag instanceof NumberNBT);
    }

    public void func_82580_o(String key) {
        tags.remove(key);
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, new NumberNBT(value, (byte) 3));
    }

    public void func_74776_a(String key, float value) {
        tags.put(key, new NumberNBT(value, (byte) 5));
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, StringNBT.func_229705_a_(value));
    }

    public void func_74757_a(String key, boolean value) {
        tags.put(key, new NumberNBT((byte) (value ? 1 : 0), (byte) 1));
    }

    public int func_74762_e(String key) {
        return tags.get(key) instanceof NumberNBT n ? n.get().intValue() : 0;
    }

    public short func_74765_d(String key) {
        return tags.get(key) instanceof NumberNBT n ? n.get().shortValue() : 0;
    }

    public float func_74760_g(String key) {
        return tags.get(key) instanceof NumberNBT n ? n.get().floatValue() : 0F;
    }

    public boolean func_74767_n(String key) {
        return func_74762_e(key) != 0;
    }

    public String func_74779_i(String key) {
        return tags.get(key) instanceof StringNBT s ? s.func_150285_a_() : "";
    }

    public CompoundNBT func_74775_l(String key) {
        return tags.get(key) instanceof CompoundNBT c ? c : new CompoundNBT();
    }

    public ListNBT func_150295_c(String key, int type) {
        if (tags.get(key) instanceof ListNBT l && (l.isEmpty() || l.get(0).func_74732_a() == type)) {
            return l;
        }
        return new ListNBT();
    }

    @Override
    public CompoundNBT func_74737_b() {
        CompoundNBT copy = new CompoundNBT();
        tags.forEach((k, v) -> copy.tags.put(k, v.func_74737_b()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundNBT c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints a Java map such as {a=1}, not Minecraft's SNBT form {a:1}.
        return tags.toString();
    }
}
