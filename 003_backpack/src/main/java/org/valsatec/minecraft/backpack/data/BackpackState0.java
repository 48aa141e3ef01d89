/*
 * Stores an older backpack appearance as two packed ints and moves it between network buffers and
 * NBT. state0 holds eighteen on/off flags at positions 0 to 17. state1 holds eight small fields,
 * each given by an offset and width. Every getter reads through Utils, and every setter replaces
 * the whole int with the result Utils returns. Callers load with a read method, query or change
 * the accessors, then save with the matching write method.
 */
package org.valsatec.minecraft.backpack.data;

import io.netty.buffer.ByteBuf;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.valsatec.minecraft.backpack.util.Utils;

public class BackpackState0 {
    /**
     * Only positions 0 to 17 are addressed by the accessors below; nothing here touches higher
     * positions.
     */
    public int state0;
    public int state1;

    public BackpackState0(int state0,int state1) {
        this.state0=state0;
        this.state1=state1;
    }

    public boolean getTopM(){return Utils.getValue(state0,0);}
    /**
     * The assignment matters because Utils.setValue returns a new int rather than changing state0;
     * calling it alone would lose the change.
     */
    public void setTopM(boolean b) {state0=Utils.setValue(state0,0,b);}

    public boolean getTopL(){return Utils.getValue(state0,1);}
    public void setTopL(boolean b) {state0=Utils.setValue(state0,1,b);}

    public boolean getTopR(){return Utils.getValue(state0,2);}
    public void setTopR(boolean b) {state0=Utils.setValue(state0,2,b);}

    public boolean getPocketL(){return Utils.getValue(state0,3);}
    public void setPocketL(boolean b) {state0=Utils.setValue(state0,3,b);}

    public boolean getPocketR(){return Utils.getValue(state0,4);}
    public void setPocketR(boolean b) {state0=Utils.setValue(state0,4,b);}

    public boolean getShellTL(){return Utils.getValue(state0,5);}
    public void setShellTL(boolean b) {state0=Utils.setValue(state0,5,b);}

    public boolean getShellTR(){return Utils.getValue(state0,6);}
    public void setShellTR(boolean b) {state0=Utils.setValue(state0,6,b);}

    public boolean getShellML(){return Utils.getValue(state0,7);}
    public void setShellML(boolean b) {state0=Utils.setValue(state0,7,b);}

    public boolean getShellMR(){return Utils.getValue(state0,8);}
    public void setShellMR(boolean b) {state0=Utils.setValue(state0,8,b);}

    public boolean getPocketLSwap(){return Utils.getValue(state0,9);}
    public void setPocketLSwap(boolean b) {state0=Utils.setValue(state0,9,b);}

    public boolean getPocketRSwap(){return Utils.getValue(state0,10);}
    public void setPocketRSwap(boolean b) {state0=Utils.setValue(state0,10,b);}

    public boolean getPocketLEnd(){return Utils.getValue(state0,11);}
    public void setPocketLEnd(boolean b) {state0=Utils.setValue(state0,11,b);}

    public boolean getPocketREnd(){return Utils.getValue(state0,12);}
    public void setPocketREnd(boolean b) {state0=Utils.setValue(state0,12,b);}

    public boolean getAL(){return Utils.getValue(state0,13);}
    public void setAL(boolean b) {state0=Utils.setValue(state0,13,b);}

    public boolean getAR(){return Utils.getValue(state0,14);}
    public void setAR(boolean b) {state0=Utils.setValue(state0,14,b);}

    public boolean getALEnd(){return Utils.getValue(state0,15);}
    public void setALEnd(boolean b) {state0=Utils.setValue(state0,15,b);}

    public boolean getAREnd(){return Utils.getValue(state0,16);}
    public void setAREnd(boolean b) {state0=Utils.setValue(state0,16,b);}

    public boolean getTopEnd(){return Utils.getValue(state0,17);}
    public void setTopEnd(boolean b) {state0=Utils.setValue(state0,17,b);}



    /**
     * Offsets step by 4 with width 4: TopL count and tab at 0 and 4, TopR at 8 and 12, PocketL at
     * 16 and 20, PocketR at 24 and 28, so the last field ends at 32, the width of an int, and no
     * two fields overlap.
     */
    public int getTopLTabCount(){return Utils.getValue(state1,0,4);}
    public void setTopLTabCount(int c){state1=Utils.setValue(state1,0,4,c);}

    public int getTopLTab(){return Utils.getValue(state1,4,4);}
    public void setTopLTab(int c){state1=Utils.setValue(state1,4,4,c);}

    public int getTopRTabCount(){return Utils.getValue(state1,8,4);}
    public void setTopRTabCount(int c){state1=Utils.setValue(state1,8,4,c);}

    public int getTopRTab(){return Utils.getValue(state1,12,4);}
    public void setTopRTab(int c){state1=Utils.setValue(state1,12,4,c);}

    public int getPocketLTabCount(){return Utils.getValue(state1,16,4);}
    public void setPocketLTabCount(int c){state1=Utils.setValue(state1,16,4,c);}

    public int getPocketLTab(){return Utils.getValue(state1,20,4);}
    public void setPocketLTab(int c){state1=Utils.setValue(state1,20,4,c);}

    public int getPocketRTabCount(){return Utils.getValue(state1,24,4);}
    public void setPocketRTabCount(int c){state1=Utils.setValue(state1,24,4,c);}

    public int getPocketRTab(){return Utils.getValue(state1,28,4);}
    public void setPocketRTab(int c){state1=Utils.setValue(state1,28,4,c);}



    /**
     * Java evaluates constructor arguments left to right, so the first int read becomes state0 and
     * the second state1, matching the order write(ByteBuf) emits them; a mismatch would mix flags
     * with tab fields.
     */
    public static BackpackState0 read(ByteBuf b) {
        return new BackpackState0(
                (b.readInt()), (b.readInt())
        );
    }

    public void write(ByteBuf b) {
        b.writeInt(state0);
        b.writeInt(state1);
    }

    /**
     * A tag missing "s0" or "s1" yields 0 for that int, so every flag reads false and every tab
     * field reads 0.
     */
    public static BackpackState0 read(CompoundTag nbt) {
        return new BackpackState0(
                (nbt.getIntOr("s0", 0)), (nbt.getIntOr("s1", 0))
        );
    }

    /**
     * Overwrites any existing "s0" and "s1" entries and returns the same tag, so a caller can
     * chain or pass it on.
     */
    public CompoundTag write(CompoundTag nbt) {
        nbt.putInt("s0",state0);
        nbt.putInt("s1",state1);
        return nbt;
    }



    /**
     * Hash and equality use only the two ints, so states with equal packed values behave as the
     * same map key.
     */
    @Override public int hashCode() {return Objects.hash(state0,state1);}

    @Override public boolean equals(Object o) {
        if (this==o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // BackpackState0.
        if (null==o || getClass()!=o.getClass()) return false;
        BackpackState0 that=(BackpackState0)o;
        return state0==that.state0&&state1==that.state1;
    }

    @Override public String toString() {
        // Both fields print as raw ints, not as decoded flags.
        return ToStringBuilder.reflectionToString(this,ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
