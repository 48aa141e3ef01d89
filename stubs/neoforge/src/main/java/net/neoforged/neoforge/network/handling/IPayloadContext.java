// Stand-in for NeoForge's IPayloadContext: the members this project calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the work on the game thread; the stand-in host has only one thread, so it runs at once. */
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
