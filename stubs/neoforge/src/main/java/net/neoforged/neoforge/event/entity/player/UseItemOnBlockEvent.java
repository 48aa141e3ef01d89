// Stand-in for NeoForge's UseItemOnBlockEvent: an item used on a block; cancelling gives the interaction's result.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
    private final UseOnContext context;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    /**
     * Takes no use phase, unlike NeoForge's event, which fires once for each phase of the
     * item-on-block interaction.
     */
    public UseItemOnBlockEvent(UseOnContext context) {
        this.context = context;
    }

    public Level getLevel() {
        return context.getLevel();
    }

    public UseOnContext getUseOnContext() {
        return context;
    }

    public void cancelWithResult(InteractionResult result) {
        cancellationResult = result;
        setCanceled(true);
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }
}
