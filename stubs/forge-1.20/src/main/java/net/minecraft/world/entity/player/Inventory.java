// Stand-in for Minecraft's Inventory: 36 slots (0-8 the hotbar), 4 armour slots and the off hand at 40.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public static final int OFFHAND = 40;
    public int f_35977_;

    public Inventory(Player player) {
        super(41);
    }
}
