package org.valsatec.minecraft.dt.core;

/**
 * Commands a table UI can issue to its controller.
 */
public interface TableController
{
    void commandStarted();
    void commandCancelled();
    void commandStartedPermanently();
    void commandBrowse();
    void commandCreate();
    void commandCommit();
    void commandCancel();
    void commandRemove();
    void commandEnable();
}
