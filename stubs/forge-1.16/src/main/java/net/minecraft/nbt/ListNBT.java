// Stand-in for Minecraft's ListNBT: a real list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Unlike Minecraft's list, this accepts tags of mixed types.
 */
public class ListNBT extends ArrayList<INBT> implements INBT {
    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public ListNBT func_74737_b() {
        ListNBT copy = new ListNBT();
        forEach(t -> copy.add(t.func_74737_b()));
        return copy;
    }

    public CompoundNBT func_150305_b(int index) {
        return index < size() && get(index) instanceof CompoundNBT c ? c : new CompoundNBT();
    }
}
