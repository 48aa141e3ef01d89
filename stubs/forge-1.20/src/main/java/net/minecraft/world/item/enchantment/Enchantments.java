// Stand-in for Minecraft's Enchantments: those this project names, known by id (their field names).
package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.Map;

public class Enchantments {
    static final Map<String, Enchantment> BY_ID = new HashMap<>();
    public static final Enchantment f_44986_ = register("f_44986_");
    public static final Enchantment f_44987_ = register("f_44987_");
    public static final Enchantment f_44962_ = register("f_44962_");
    public static final Enchantment f_44984_ = register("f_44984_");
    public static final Enchantment f_44985_ = register("f_44985_");

    private static Enchantment register(String id) {
        Enchantment enchantment = new Enchantment(id);
        // Ids here are made from field names, not Minecraft's registry names.
        BY_ID.put("minecraft:" + id, enchantment);
        return enchantment;
    }
}
