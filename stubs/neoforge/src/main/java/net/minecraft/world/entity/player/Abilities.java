// Stand-in for Minecraft's Abilities: the members this project calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayfly;
    public boolean flying;
    public boolean invulnerable;
}
