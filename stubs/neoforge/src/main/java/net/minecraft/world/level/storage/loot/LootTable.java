// Stand-in for Minecraft's LootTable: named by its key; what a table rolls is not modelled here.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
