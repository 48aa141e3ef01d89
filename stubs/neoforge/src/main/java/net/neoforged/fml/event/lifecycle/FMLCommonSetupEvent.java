// Stand-in for NeoForge's FMLCommonSetupEvent: fired on the mod bus at common setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /**
     * Runs the work at once, unlike NeoForge, which queues it for the main thread.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
