/*
 * Iterates the stored slots in order, but each slot whose m_6659_() returns false is handed out as
 * a new BackpackSlot built from its f_40218_ and f_40219_, placed at Short.MIN_VALUE coordinates,
 * with setActive given a supplier returning false. The stored list is unchanged; only iteration
 * sees substitutes.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.Slot;

public class BackpackSlotList extends NonNullList<Slot> {
    public BackpackSlotList() {
        super(new ArrayList<>(), null);
    }
    
    @Override
    public Iterator<Slot> iterator() {
        Iterator<Slot> i = super.iterator();
        // Reads one element ahead: the next field holds what the coming next() call returns, and
        // null marks the end, so hasNext only checks it.
        return new Iterator<>() {
            private Slot next;
            { setNext(); }
        
            @Override
            public boolean hasNext() {
                return next != null;
            }
        
            @Override
            public Slot next() {
                // Capture the prefetched slot before setNext overwrites the field.
                Slot next = this.next;
                if (next == null) throw new NoSuchElementException();
                setNext();
                return next;
            }
        
            @Override
            public void remove() {
                i.remove();
            }
            
            private void setNext() {
                // Stays null once the backing iterator is exhausted, which ends iteration.
                Slot slot = null;
                if (i.hasNext()) {
                    slot = i.next();
                    // inactive slots are replaced by an inactive placeholder far off screen
                    if (!slot.m_6659_()) {
                        slot = new BackpackSlot(slot.f_40218_, slot.f_40219_, Short.MIN_VALUE, Short.MIN_VALUE)
                                .setActive(() -> false);
                    }
                }
                this.next = slot;
            }
        };
    }
}
