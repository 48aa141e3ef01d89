/*
 * Orders recipe identifiers for sorting, so that vanilla "minecraft" entries come before all
 * others. Each overload unwraps its argument to the next simpler form: recipe holder to id,
 * registry holder to key, key to location. The location overload makes the actual decision. For
 * example, minecraft:stone sorts before minecraft:white_wool, which sorts before
 * minecraft:red_wool, which sorts before mymod:stone.
 */
package org.valsatec.minecraft.dt.recipe;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeComparator {

    public static int compareResources(RecipeHolder<?> l, RecipeHolder<?> r) {
        // Passes the recipe's id to whichever overload matches its type.
        return compareResources(l.id(), r.id());
    }

    public static int compareResources(Holder<?> l, Holder<?> r) {
        ResourceKey<?> lk = l.unwrapKey().orElse(null);
        ResourceKey<?> rk = r.unwrapKey().orElse(null);
        if(lk != null && rk != null) {
            return compareResources(lk, rk);
        }
        // Reached when either holder has no registry key, such as a holder bound directly to a
        // value.
        throw new IllegalArgumentException();
    }

    public static int compareResources(ResourceKey<?> l, ResourceKey<?> r) {
        return compareResources(l.location(), r.location());
    }

    // vanilla first; within vanilla, paths without '_' first, then "white*" paths before other compound ones
    public static int compareResources(ResourceLocation l, ResourceLocation r) {
        boolean mcl = l.getNamespace().equals("minecraft");
        boolean mcr = r.getNamespace().equals("minecraft");
        if(mcl != mcr) {
            return mcl?-1:1;
        }
        if(mcl) {
            boolean ul = l.getPath().contains("_");
            boolean ur = r.getPath().contains("_");
            if(ul != ur) {
                return ul?1:-1;
            }
            if(ul) {
                boolean wl = l.getPath().startsWith("white");
                boolean wr = r.getPath().startsWith("white");
                if(wl != wr) {
                    return wl?-1:1;
                }
            }
        }
        // Only namespaces are compared here, so two minecraft locations that reach this line
        // return 0, as does any pair sharing a namespace.
        return l.getNamespace().compareTo(r.getNamespace());
    }
}
