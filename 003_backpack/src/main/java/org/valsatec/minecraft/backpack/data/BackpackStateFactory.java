/*
 * Converts NBT written in the older two-int layout into a BackpackState. It decodes the tag with
 * BackpackState0.read, starts from a BackpackState built with eight zeros, and copies each flag
 * and tab field onto the matching setter.
 */
package org.valsatec.minecraft.backpack.data;

import net.minecraft.nbt.CompoundTag;

public class BackpackStateFactory {
    public static BackpackState asV0(CompoundTag nbt) {
        BackpackState0 v0 = BackpackState0.read(nbt);
        BackpackState state= new BackpackState(0,0,0,0,0,0,0,0);

        state.setTopM (v0.getTopM());
        // The older TopEnd flag feeds the TopM end setting.
        state.setTopMEnd (v0.getTopEnd());
        state.setShellTL (v0.getShellTL());
        state.setShellTR (v0.getShellTR());
        state.setShellML (v0.getShellML());
        state.setShellMR (v0.getShellMR());

        state.setTL (v0.getTopL());
        state.setTLTabCount (v0.getTopLTabCount());
        state.setTLTab (v0.getTopLTab());

        state.setTR (v0.getTopR());
        state.setTRTabCount (v0.getTopRTabCount());
        state.setTRTab (v0.getTopRTab());

        state.setAL (v0.getAL());
        // An end flag is applied as a type of (0,1) only when it is set; when it is clear the type
        // keeps whatever the constructor gave it.
        if (v0.getALEnd()) state.setALType(0,1);

        state.setAR (v0.getAR());
        if (v0.getAREnd()) state.setARType(0,1);

        state.setPL (v0.getPocketL());
        if (v0.getPocketLEnd()) state.setPLType(0,1);
        state.setPLTabCount (v0.getPocketLTabCount());
        state.setPLTab (v0.getPocketLTab());
        state.setPocketLSwap (v0.getPocketLSwap());

        state.setPR (v0.getPocketR());
        if (v0.getPocketREnd()) state.setPRType(0,1);
        state.setPRTabCount (v0.getPocketRTabCount());
        state.setPRTab (v0.getPocketRTab());
        state.setPocketRSwap (v0.getPocketRSwap());

        return state;
    }
}
