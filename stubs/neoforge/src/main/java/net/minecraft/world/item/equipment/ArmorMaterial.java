// Stand-in for Minecraft's ArmorMaterial: the members this project calls.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public record ArmorMaterial(int durability, int enchantmentValue, Holder<SoundEvent> equipSound, TagKey<Item> repairIngredient) {
}
