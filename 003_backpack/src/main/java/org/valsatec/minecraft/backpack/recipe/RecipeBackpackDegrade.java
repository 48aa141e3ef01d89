/*
 * Crafting recipe that takes parts off a backpack. The grid holds a backpack, a bundle and shears,
 * and the slot of each pair of shears marks a part to remove. getPlan recognises the layout and
 * maps cells to parts. degradePlan then works on one-item copies to strip those parts, either
 * rebuilding the backpack or collapsing it to its base, and puts the removed parts into the
 * bundle. assemble returns the reduced backpack, and getRemainingItems returns the filled bundle
 * and the damaged shears; both recompute the plan from the grid instead of keeping it between
 * calls.
 */
package org.valsatec.minecraft.backpack.recipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.SimpleMutableContainer;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.container.BackpackInventory;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.item.ItemAdditionWithTag;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.item.ItemBase;
import org.valsatec.minecraft.backpack.item.ItemChamberWithAddition;
import org.valsatec.minecraft.backpack.item.ItemPocketWithAddition;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.Utils;

public class RecipeBackpackDegrade extends RecipeBase {
    public static final RecipeSerializer<RecipeBackpackDegrade> RECIPE_SERIALIZER = createSimpleSerializer(RecipeBackpackDegrade::new);
    private transient RegistryAccess provider;

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return RECIPE_SERIALIZER;
    }

    @Override
    public boolean matches(CraftingInput i, Level level) {
        setLevel(level);
        // Only the layout is checked here. If the degradation itself fails later, assemble returns
        // EMPTY.
        return getPlan(i) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput i) {
        Plan plan = getPlan(i);
        if (plan == null)
            return ItemStack.EMPTY;
        // degradePlan copies every stack it reads, so the grid's own stacks are left unchanged.
        plan = degradePlan(plan, getProvider());
        if (plan == null)
            return ItemStack.EMPTY;
        return plan.dbp;
    }

    public ItemStack use(ItemStack tool, @Nullable Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // Each cut costs a fixed share of durability. For vanilla shears (max damage 238), the
            // cost is 238 / 18 = 13 per use in integer division. Outside a ServerLevel, including
            // a null level, the tool comes back undamaged.
            tool.hurtAndBreak(tool.getMaxDamage() / 18, serverLevel, null, (i) -> {
            });
        }
        return tool;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        Plan plan = getPlan(input);
        // The grid must still fit a layout and degrade successfully; otherwise this throws instead
        // of returning leftovers.
        if (plan == null)
            throw new IllegalStateException();
        plan = degradePlan(plan, getProvider());
        if (plan == null)
            throw new IllegalStateException();
        NonNullList<ItemStack> result = NonNullList.withSize(input.size(), ItemStack.EMPTY);

        // Cells that hold neither shears nor a bundle stay EMPTY, so the backpack is consumed.
        // Each cell is copied before use so the input is not modified.
        for (int i = 0; i < input.size(); i++) {
            ItemStack itemStack = input.getItem(i).copy();
            if (itemStack.is(Items.SHEARS)) {
                itemStack = use(itemStack, this.getLevel());
                result.set(i, itemStack);
            } else if (itemStack.is(Items.BUNDLE)) {
                // The bundle cell is replaced by the bundle from degradePlan, which already holds
                // the removed parts.
                itemStack = plan.rbd;
                result.set(i, itemStack);
            }
        }

        return result;
    }

    /**
     * rbd is the bundle and dbp the backpack. The other five fields follow the order middle
     * chamber, left chamber, right chamber, left pocket, right pocket. From getPlan they hold the
     * shears cell marking each cut. After degradePlan they hold the part actually removed.
     */
    private record Plan(ItemStack rbd, ItemStack dbp,
                        ItemStack umc, ItemStack ulc, ItemStack urc, ItemStack ulp, ItemStack urp) {
    }

    /**
     * Matches one of the grid layouts of a backpack, a bundle and shears; the slot of each
     * shears marks the part to cut off. Returns null if the grid fits no layout.
     */
    @Nullable
    public static Plan getPlan(CraftingInput i) {
        // Column of three cells: shears above the backpack cut the middle chamber, and the bundle
        // goes below.
        if (i.height() == 3 && i.width() == 1 && isTool(i, 0) && isPack(i, 1) && isSack(i, 2))
            return new Plan(
                    i.getItem(2), i.getItem(1),
                    i.getItem(0), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY
            );
        // 2x2 grid with the shears to the right of the backpack and the bundle under it: cuts the
        // right pocket. The next layout mirrors it for the left pocket.
        if (i.height() == 2 && i.width() == 2 && isPack(i, 0) && isTool(i, 1) && isSack(i, 2) && isVoid(i, 3))
            return new Plan(
                    i.getItem(2), i.getItem(0),
                    ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, i.getItem(1)
            );
        if (i.height() == 2 && i.width() == 2 && isTool(i, 0) && isPack(i, 1) && isVoid(i, 2) && isSack(i, 3))
            return new Plan(
                    i.getItem(3), i.getItem(1),
                    ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, i.getItem(0), ItemStack.EMPTY
            );
        // Backpack in the left column of a 2-wide grid. The shears above it cut the middle
        // chamber, those at top right cut the right chamber, and those beside it cut the right
        // pocket. The next layout mirrors this with the backpack on the right.
        if (i.height() == 3 && i.width() == 2 && isTool(i, 0) && isTool(i, 1) && isPack(i, 2) && isTool(i, 3) && isSack(i, 4) && isVoid(i, 5))
            return new Plan(
                    i.getItem(4), i.getItem(2),
                    i.getItem(0), ItemStack.EMPTY, i.getItem(1), ItemStack.EMPTY, i.getItem(3)
            );
        if (i.height() == 3 && i.width() == 2 && isTool(i, 0) && isTool(i, 1) && isTool(i, 2) && isPack(i, 3) && isVoid(i, 4) && isSack(i, 5))
            return new Plan(
                    i.getItem(5), i.getItem(3),
                    i.getItem(1), i.getItem(0), ItemStack.EMPTY, i.getItem(2), ItemStack.EMPTY
            );
        // Two rows of three: shears on either side of the backpack cut the pockets, and the bundle
        // sits in the lower middle cell.
        if (i.height() == 2 && i.width() == 3 && isTool(i, 0) && isPack(i, 1) && isTool(i, 2) && isVoid(i, 3) && isSack(i, 4) && isVoid(i, 5))
            return new Plan(
                    i.getItem(4), i.getItem(1),
                    ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, i.getItem(0), i.getItem(2)
            );
        // Full grid, using the same positions as the crafting grid of RecipeBackpack.
        if (i.height() == 3 && i.width() == 3 && isTool(i, 0) && isTool(i, 1) && isTool(i, 2) && isTool(i, 3) && isPack(i, 4) && isTool(i, 5) && isVoid(i, 6) && isSack(i, 7) && isVoid(i, 8))
            return new Plan(
                    i.getItem(7), i.getItem(4),
                    i.getItem(1), i.getItem(0), i.getItem(2), i.getItem(3), i.getItem(5)
            );
        return null;
    }

    @Nullable
    public static Plan degradePlan(Plan plan, HolderLookup.Provider provider) {
        // Every stack is reduced to a one-item copy. A non-empty shears copy means that part is to
        // be cut.
        ItemStack rbd = plan.rbd.copy().split(1), dbp = plan.dbp.copy().split(1);
        ItemStack umc = plan.umc.copy().split(1), ulc = plan.ulc.copy().split(1), urc = plan.urc.copy().split(1),
                ulp = plan.ulp.copy().split(1), urp = plan.urp.copy().split(1);
        ItemStack cbb, cmc, clc, crc, clp, crp;
        boolean whole = false;
        // The backpack must yield exactly six parts, read as base, middle chamber, left chamber,
        // right chamber, left pocket, right pocket. Any other count aborts with null.
        NonNullList<ItemStack> components = ItemBackpack.getComponents(provider, dbp);
        if (components.size() != 6) return null;
        cbb = components.get(0);
        cmc = components.get(1);
        clc = components.get(2);
        crc = components.get(3);
        clp = components.get(4);
        crp = components.get(5);
        // The old state is read before any tag edit. It supplies the tab-count setters and the key
        // sets compared below.
        BackpackState oldState = ItemBackpack.getBackpackState(dbp);
        if (oldState == null) return null;

        if (!umc.isEmpty()) {
            // A middle chamber carrying an addition loses only the addition (component 1) and
            // keeps the plain chamber (component 0).
            if (ItemChamberWithAddition.isQualifiedChamberWithAddition(cmc)) {
                NonNullList<ItemStack> items = ItemBase.getComponents(provider, cmc);
                if (items.size() != 2) return null;
                cmc = items.get(0);
                umc = items.get(1);
            } else {
                // A plain middle chamber cannot be partly removed. Every part moves to the removed
                // side, the later part checks are skipped, and the backpack collapses to its base
                // at the else branch below.
                whole = true;
                umc = cmc;
                cmc = ItemStack.EMPTY;
                ulc = clc;
                clc = ItemStack.EMPTY;
                urc = crc;
                crc = ItemStack.EMPTY;
                ulp = clp;
                clp = ItemStack.EMPTY;
                urp = crp;
                crp = ItemStack.EMPTY;
            }
        }
        // Cutting a part that is already absent aborts with null. A part made of two components
        // loses only its addition, and under the tested condition a tab count in the backpack tag
        // is shrunk first. A single-component part is removed whole. The same pattern repeats for
        // the right chamber and both pockets.
        if (!whole && !ulc.isEmpty()) {
            if (clc.isEmpty()) return null;
            NonNullList<ItemStack> items = ItemBase.getComponents(provider, clc);
            if (items.size() == 2) {
                clc = items.get(0);
                if (ItemAdditionWithTag.isQualifiedAddition(clp) && !ItemAdditionWithTag.isQualifiedAdditionWithTag(clp))
                    Utils.setTag(dbp, t -> BackpackInventory.shrink(oldState::setALTabCount, "A", "L", t));
                ulc = items.get(1);
            } else {
                ulc = clc;
                clc = ItemStack.EMPTY;
            }
        }
        if (!whole && !urc.isEmpty()) {
            if (crc.isEmpty()) return null;
            NonNullList<ItemStack> items = ItemBase.getComponents(provider, crc);
            if (items.size() == 2) {
                crc = items.get(0);
                if (ItemAdditionWithTag.isQualifiedAddition(crp) && !ItemAdditionWithTag.isQualifiedAdditionWithTag(crp))
                    Utils.setTag(dbp, t -> BackpackInventory.shrink(oldState::setARTabCount, "A", "R", t));
                urc = items.get(1);
            } else {
                urc = crc;
                crc = ItemStack.EMPTY;
            }
        }
        if (!whole && !ulp.isEmpty()) {
            if (clp.isEmpty()) return null;
            NonNullList<ItemStack> items = ItemBase.getComponents(provider, clp);
            if (items.size() == 2) {
                clp = items.get(0);
                // For pockets, the tab-shrink condition tests the pocket left after the split.
                if (ItemPocketWithAddition.isQualifiedPocket(clp) && !ItemPocketWithAddition.isQualifiedPocketWithAddition(clp))
                    Utils.setTag(dbp, t -> BackpackInventory.shrink(oldState::setPLTabCount, "P", "L", t));
                ulp = items.get(1);
            } else {
                ulp = clp;
                clp = ItemStack.EMPTY;
            }
        }
        if (!whole && !urp.isEmpty()) {
            if (crp.isEmpty()) return null;
            NonNullList<ItemStack> items = ItemBase.getComponents(provider, crp);
            if (items.size() == 2) {
                crp = items.get(0);
                if (ItemPocketWithAddition.isQualifiedPocket(crp) && !ItemPocketWithAddition.isQualifiedPocketWithAddition(crp))
                    Utils.setTag(dbp, t -> BackpackInventory.shrink(oldState::setPRTabCount, "P", "R", t));
                urp = items.get(1);
            } else {
                urp = crp;
                crp = ItemStack.EMPTY;
            }
        }

        // These registry ops decode the item stacks stored in the inventory lists when collapsing.
        RegistryOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);

        // If a middle chamber remains, a new backpack of the same item is built from the remaining
        // parts. Otherwise the backpack collapses to its base.
        if (!cmc.isEmpty()) {
            ItemStack stack = new ItemStack(dbp.getItem());
            // If the remaining parts no longer form a valid backpack, the whole recipe fails with
            // null.
            if (!ItemBackpack.areQualified(provider, stack,
                    cbb, cmc, clc, crc, clp, crp
            )) return null;
            BackpackState newState = ItemBackpack.getBackpackState(stack);
            if (newState == null) return null;

            // Copy tags and overflow section
            Set<BackpackInventory.Key> oKeys = BackpackInventory.getInventoryKeys(oldState);
            // The tags read here already include the tab shrinks made above, so the new stack
            // inherits the reduced contents.
            for (BackpackInventory.Key k : oKeys)
                Utils.forTag(dbp, t -> {
                    Tag content = t.get(k.name);
                    if (content != null)
                        Utils.setTag(stack, tt -> tt.put(k.name, content));
                });
            Set<BackpackInventory.Key> nKeys = BackpackInventory.getInventoryKeys(newState);
            // When the new layout has different inventory keys, the full old state is saved under
            // "Overflow".
            if (!nKeys.equals(oKeys))
                Utils.setTag(stack, t -> t.put("Overflow", oldState.write(new CompoundTag())));

            // Copy attributes
            Set<BackpackInventory.Key> oKeys1 = BackpackInventory.getDataKeys(oldState);
            // Attribute data is copied only for keys that both the old and the new state have.
            Set<BackpackInventory.Key> nKeys1 = BackpackInventory.getDataKeys(newState);
            for (BackpackInventory.Key k : oKeys1)
                if (nKeys1.contains(k))
                    Utils.forTag(dbp, t -> {
                        Tag content = t.get(k.name);
                        if (content != null)
                            Utils.setTag(stack, tt -> tt.put(k.name, content));
                    });

            copyInheritedAttributes(dbp, stack);
            setCreative(stack);
            dbp = stack;
        } else {
            List<ItemStack> items = new ArrayList<>();
            // Every entry of every old inventory list is decoded. Any non-empty item aborts, so
            // only an empty backpack can collapse to its base.
            for (BackpackInventory.Key k : BackpackInventory.getInventoryKeys(oldState))
                Utils.forTag(dbp, Utils.forTagList(k.name, e -> e.read(ItemStack.MAP_CODEC, ops).ifPresent(i -> {
                    if (!i.isEmpty())
                        items.add(i);
                })));
            if (!items.isEmpty())
                return null;
            dbp = cbb;
        }

        // Removed parts go to the bundle in the order left chamber, middle chamber, right chamber,
        // left pocket, right pocket, with empty ones skipped.
        List<ItemStack> overflow = Stream.of(ulc, umc, urc, ulp, urp)
                .filter(s -> !s.isEmpty()).toList();
        if (!overflow.isEmpty()) {
            // The bundle's existing contents are kept. The parts are appended to the list reached
            // through itemsReference, then the result is stored back as immutable contents.
            BundleContents.Mutable bundleContentsForUpdate = rbd.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY).asMutable();
            itemsReference.get(bundleContentsForUpdate).addAll(overflow);
            rbd.set(DataComponents.BUNDLE_CONTENTS, bundleContentsForUpdate.toImmutable());
        }
        // The returned plan holds the filled bundle, the new backpack or its base, and the removed
        // parts in place of the shears.
        return new Plan(rbd, dbp, umc, ulc, urc, ulp, urp);
    }
    private static Utils.FieldReference<BundleContents.Mutable, List<ItemStack>> itemsReference = Utils.field(SimpleMutableContainer.class, "items");

    private static boolean isPack(CraftingInput i, int n) {
        // Any item carrying the ModTags.backpacks tag counts, whatever its id.
        return i.getItem(n).is(ModTags.backpacks);
    }

    private static boolean isSack(CraftingInput i, int n) {
        return i.getItem(n).is(Items.BUNDLE);
    }

    private static boolean isTool(CraftingInput i, int n) {
        // An empty cell also passes, so any shears cell may be left empty, and the part it marks
        // is then kept.
        return i.getItem(n).is(Items.SHEARS) || i.getItem(n).isEmpty();
    }

    /**
     * Marks cells that must stay empty so that each layout is unambiguous.
     */
    private static boolean isVoid(CraftingInput i, int n) {
        return i.getItem(n).isEmpty();
    }
}
