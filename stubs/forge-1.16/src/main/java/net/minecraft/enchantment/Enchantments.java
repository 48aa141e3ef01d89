// Stand-in for Minecraft's Enchantments: the ones this project names.
package net.minecraft.enchantment;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these five are registered, when the class loads; Minecraft's Enchantments defines every
 * vanilla enchantment.
 */
public class Enchantments {
    public static final Enchantment field_185305_q = register("efficiency");
    public static final Enchantment field_185306_r = register("silk_touch");
    public static final Enchantment field_185307_s = register("unbreaking");
    public static final Enchantment field_185308_t = register("fortune");
    public static final Enchantment field_185296_A = register("mending");

    private static Enchantment register(String name) {
        Enchantment enchantment = new Enchantment();
        enchantment.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.ENCHANTMENTS.register(enchantment);
        return enchantment;
    }
}
