/*
 * Adds a brewing section of five slots to a backpack menu and runs its brewing from a server-side
 * tick listener. addSlots registers the section's synced data, then the ingredient slot, three
 * result slots and fuel slot, each at its Point offset plus the section origin. Only for a server
 * player does it attach tick. Each tick turns blaze powder into fuel, starts a 400-tick brew when
 * the contents are brewable, and counts the time down until the brew completes or is aborted. The
 * same Data object holds fuel, remaining time and the ingredient seen at start, and the screen
 * reads it through the SectionData.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeAccess;

import org.valsatec.minecraft.backpack.gui.Point;

public class SectionBrewingStand extends SectionBrewingAddition {

    /**
     * The first argument is the index into the section's item list (read back with getIndex), and
     * the other two are x and y pixel offsets inside the section.
     */
    static final Point INGREDIENT_SLOT = Point.of(0, 36, 0);
    static final Point FUEL_SLOT = Point.of(4, 0, 0);
    static Point RESULT_SLOT_1 = Point.of(1, 0, 36);
    static Point RESULT_SLOT_2 = Point.of(2, 18, 36);
    static Point RESULT_SLOT_3 = Point.of(3, 36, 36);

    /**
     * One blaze powder refills fuel to 20, and each brew start costs one unit, so one powder pays
     * for 20 brews.
     */
    public static final int FUEL_USES = 20;

    /**
     * Each slot lands at origin plus Point offset plus one pixel; for example the first result
     * slot with x0 = 10, y0 = 20 sits at (11, 57). Returns the number of item slots appended,
     * measured as a size difference, which is 5 here.
     */
    public static int addSlots(BackpackContainer menu, Player player, BackpackInventory.BackpackContent section, Data data, Consumer<SectionData> s, int x0, int y0, BooleanSupplier active) {
        final int slotCount = menu.slots.size();

        final SectionData sectionData = createScreenData(section.getId(), data);
        s.accept(sectionData);
        // Registering the data slots lets the client screen receive fuel and time, which only the
        // server changes.
        menu.addDataSlots(sectionData);

        RecipeAccess recipeAccess = player.level().recipeAccess();
        menu.addSlot(createIngredientSlot(section, active, recipeAccess, INGREDIENT_SLOT.getIndex(), INGREDIENT_SLOT.getX() + x0 + 1, INGREDIENT_SLOT.getY() + y0 + 1));
        menu.addSlot(createResultSlot(section, active, recipeAccess, RESULT_SLOT_1.getIndex(), RESULT_SLOT_1.getX() + x0 + 1, RESULT_SLOT_1.getY() + y0 + 1));
        menu.addSlot(createResultSlot(section, active, recipeAccess, RESULT_SLOT_2.getIndex(), RESULT_SLOT_2.getX() + x0 + 1, RESULT_SLOT_2.getY() + y0 + 1));
        menu.addSlot(createResultSlot(section, active, recipeAccess, RESULT_SLOT_3.getIndex(), RESULT_SLOT_3.getX() + x0 + 1, RESULT_SLOT_3.getY() + y0 + 1));
        menu.addSlot(createFuelSlot(section, active, FUEL_SLOT.getIndex(), FUEL_SLOT.getX() + x0 + 1, FUEL_SLOT.getY() + y0 + 1));
        // Brewing state advances only on the server; the client sees it solely through the data
        // slots.
        if (player instanceof ServerPlayer serverPlayer) {
            menu.addTickListener(() -> tick(serverPlayer, section, data));
        }

        return menu.slots.size() - slotCount;
    }
    /**
     * Fuel refill runs before the brew check, so powder dropped in while fuel is 0 can start a
     * brew in the same tick.
     */
    private static void tick(ServerPlayer player, BackpackInventory.BackpackContent section, Data data) {
        NonNullList<ItemStack> items = section.getItems();
        ItemStack fuelStack = items.get(FUEL_SLOT.getIndex());
        boolean changed = false;
        // Refills only when fuel is exhausted; spare powder waits in the slot until then.
        if (data.fuel <= 0 && fuelStack.is(Items.BLAZE_POWDER)) {
            data.fuel = FUEL_USES;
            fuelStack.shrink(1);
            changed = true;
        }

        final boolean brewable = isBrewable(items, player.level());
        final ItemStack ingredient = items.get(INGREDIENT_SLOT.getIndex());
        // A running brew: on the tick where time goes from 1 to 0 with a brewable setup, doBrew
        // fires. At 0 without a brewable setup, the else branch only resets time.
        if (data.time > 0) {
            data.time--;
            final boolean done = data.time == 0;
            if (done && brewable) {
                doBrew(player, items);
                changed = true;
            } else if (!brewable || !ingredient.is(data.ingredient)) {
                // brewing is aborted when the ingredient is gone or was swapped
                data.time = 0;
                changed = true;
            }
        } else if (brewable && data.fuel > 0) {
            data.fuel--;
            data.time = 400;
            data.ingredient = ingredient.getItem();
            changed = true;
        }
        // setChanged is called only when fuel, powder, time or contents changed, so idle ticks
        // leave the section untouched.
        if (changed) {
            section.setChanged();
        }
    }

}
