// Stand-in for Minecraft's Villager: a villager with its gossip.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private final GossipContainer gossips = new GossipContainer();

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public GossipContainer getGossips() {
        return gossips;
    }
}
