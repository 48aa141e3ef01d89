// Stand-in for NeoForge's CommonHooks: the hook a loot roll passes through.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public final class CommonHooks {
    private CommonHooks() {
    }

    /** Runs the server's global loot modifiers over a roll's loot, as a loot table does after rolling. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (IGlobalLootModifier modifier : context.getLevel().getServer().getLootModifiers()) {
            generatedLoot = modifier.apply(generatedLoot, context);
        }
        return generatedLoot;
    }
}
