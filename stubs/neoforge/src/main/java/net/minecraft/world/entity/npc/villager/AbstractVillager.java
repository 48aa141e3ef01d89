// Stand-in for Minecraft's AbstractVillager: a trader with a small inventory.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends PathfinderMob {
    private final SimpleContainer inventory = new SimpleContainer(8);
    private int unhappyCounter;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    public int getUnhappyCounter() {
        return unhappyCounter;
    }

    public void setUnhappyCounter(int unhappyCounter) {
        this.unhappyCounter = unhappyCounter;
    }
}
