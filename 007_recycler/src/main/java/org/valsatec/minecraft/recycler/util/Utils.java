package org.valsatec.minecraft.recycler.util;

import java.util.Random;

public abstract class Utils {

    /** Shared random source of the recyclers. */
    public static final Random random = new Random();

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

    /**
     * Placeholder of an object holder field: the loader sets the field once the object is
     * registered, and the call keeps the compiler from inlining it.
     */
    public static <T> T nonNull() {
        return null;
    }

    public static boolean getValue(int target, int pos) {
        return Utils.getValue(target, pos, 1) == 1;
    }

    public static int setValue(int target, int pos, boolean value) {
        return Utils.setValue(target, pos, 1, value ? 1 : 0);
    }
}
