// Stand-in for NeoForge's ScreenEvent: the members this project calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /** Fired before a screen lays out its widgets; cancelling skips the layout. */
        public static class Pre extends Init implements ICancellableEvent {
            public Pre(Screen screen) {
                super(screen);
            }
        }

        /** Fired after a screen laid out its widgets. */
        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
