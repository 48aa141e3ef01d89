// Stand-in for Minecraft's ConditionArrayParser: the parser handed to a trigger reading its conditions.
package net.minecraft.loot;

public class ConditionArrayParser {
}
