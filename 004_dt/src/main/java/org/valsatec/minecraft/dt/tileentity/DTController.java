/*
 * Commands a table answers, from starting and cancelling work to browsing, creating, committing,
 * removing and enabling.
 */
package org.valsatec.minecraft.dt.tileentity;

public interface DTController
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
