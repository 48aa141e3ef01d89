// Stand-in for Curios's ICuriosItemHandler: the members this project calls.
package top.theillusivec4.curios.api.type.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

/** An entity's curio slots, by slot type; each type holds one stack here. */
public class ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, ItemStack> slots = new LinkedHashMap<>();

    public ICuriosItemHandler(LivingEntity wearer) {
        this.wearer = wearer;
    }

    public void setEquippedCurio(String identifier, ItemStack stack) {
        slots.put(identifier, stack);
    }

    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        // Always reports slot index 0; Curios gives the matching slot's real index.
        return slots.entrySet().stream().filter(e -> !e.getValue().isEmpty() && filter.test(e.getValue())).findFirst()
                .map(e -> new SlotResult(new SlotContext(e.getKey(), wearer, 0, false, true), e.getValue()));
    }
}
