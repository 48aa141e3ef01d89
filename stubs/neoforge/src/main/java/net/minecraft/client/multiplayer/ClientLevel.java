// Stand-in for Minecraft's ClientLevel: the level the client shows.
package net.minecraft.client.multiplayer;
import net.minecraft.world.entity.Entity;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(registryAccess, true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getEntities();
    }
}
