// Stand-in for Minecraft's EntityDataSerializer: the members this project calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** The value an id of this kind holds before anything sets it. */
    T defaultValue();
}
