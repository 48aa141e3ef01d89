package org.valsatec.minecraft.recycler.util;

public abstract class Utils {

    private Utils() {
    }

    /**
     * Writes the low len bits of value at bit pos. For example, setValue(0xFF, 4, 2, 1) gives
     * 0xDF.
     */
    public static int setValue(int target, int pos, int len, int value) {
        int mask = (1 << len) - 1;
        return (target & ~(mask << pos)) | ((value & mask) << pos);
    }

    public static int getValue(int target, int pos, int len) {
        int mask = (1 << len) - 1;
        return (target >> pos) & mask;
    }

    public static boolean getValue(int target, int pos) {
        return Utils.getValue(target, pos, 1) == 1;
    }

    public static int setValue(int target, int pos, boolean value) {
        return Utils.setValue(target, pos, 1, value ? 1 : 0);
    }
}
