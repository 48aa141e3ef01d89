// Stand-in for NeoForge's Event: the base of every event, holding its cancelled flag.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
