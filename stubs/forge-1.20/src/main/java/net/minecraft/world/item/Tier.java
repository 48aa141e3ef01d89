// Stand-in for Minecraft's Tier: a tool material's uses, speed and mining level.
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();

    float getSpeed();

    int getLevel();
}
