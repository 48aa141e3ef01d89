// Stand-in for Minecraft's CompoundTag: a map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        // Exact id match only: type 99, which Minecraft's CompoundTag treats as any numeric tag,
        // matches nothing here.
        return tag != null && tag.getId() == type;
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag v ? v.number() : 0;
    }

    public void m_128344_(String key, byte v) {
        tags.put(key, new ValueTag(ValueTag.BYTE, v));
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public void m_128379_(String key, boolean v) {
        m_128344_(key, (byte) (v ? 1 : 0));
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public void m_128405_(String key, int v) {
        tags.put(key, new ValueTag(ValueTag.INT, v));
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public void m_128350_(String key, float v) {
        tags.put(key, new ValueTag(ValueTag.FLOAT, v));
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public void m_128359_(String key, String v) {
        tags.put(key, new ValueTag(ValueTag.STRING, v));
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof ValueTag v && v.value() instanceof String s ? s : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Gives map form such as {key=value}, not Minecraft's SNBT text such as {key:1b}.
        return tags.toString();
    }
}
