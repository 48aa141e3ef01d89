// Stand-in for Minecraft's NonNullList: a list that refuses nulls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Objects;

public class NonNullList<E> extends ArrayList<E> {
    public static <E> NonNullList<E> func_191196_a() {
        return new NonNullList<>();
    }

    /**
     * Unlike Minecraft's fixed-size list, this stub's list can grow.
     */
    public static <E> NonNullList<E> func_191197_a(int size, E fill) {
        NonNullList<E> list = new NonNullList<>();
        for (int i = 0; i < size; i++) {
            list.add(fill);
        }
        return list;
    }

    @Override
    public boolean add(E e) {
        return super.add(Objects.requireNonNull(e));
    }

    @Override
    public E set(int index, E e) {
        return super.set(index, Objects.requireNonNull(e));
    }
}
