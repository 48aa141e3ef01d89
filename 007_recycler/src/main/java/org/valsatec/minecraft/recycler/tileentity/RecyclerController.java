package org.valsatec.minecraft.recycler.tileentity;

/**
 * Client-to-server commands management.
 */
public interface RecyclerController {
    /**
     * Player has pressed the "Start" button.
     */
    void commandStarted();
    /**
     * Player has pressed the "Cancel" button.
     */
    void commandCancelled();
    /**
     * Player has checked the "Start Automatically" button.
     */
    void commandStartedPermanently();
    /**
     * Player has clicked the "Take All" button.
     */
    void commandTakeAll();
    /**
     * Player has clicked on the "Book" icon.
     */
    void commandBrowse();
}
