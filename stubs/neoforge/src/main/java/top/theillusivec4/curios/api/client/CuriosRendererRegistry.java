// Stand-in for Curios's CuriosRendererRegistry: the members this project calls.
package top.theillusivec4.curios.api.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/** The renderers registered for worn items, by item. */
public final class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> RENDERERS = new LinkedHashMap<>();

    private CuriosRendererRegistry() {
    }

    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
        RENDERERS.put(item, renderer);
    }

    public static Map<Item, Supplier<ICurioRenderer>> renderers() {
        return RENDERERS;
    }
}
