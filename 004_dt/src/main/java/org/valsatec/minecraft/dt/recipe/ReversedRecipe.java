/*
 * Describes an item broken back down: one input stack and the stacks it yields, keyed by output
 * item so each item appears once. Equality and hashing go only through Id, the input item plus the
 * set of output items. Counts and metadata such as source, experience and entity type never affect
 * them, which is what ReversedRecipeHolder uses to reject overlapping recipes. Recipes convert to
 * and from NBT with keys "i" and "o", and to and from JSON with "in", "out" and the optional "xp"
 * and "entity". Utils turns stacks into strings and back.
 */
package org.valsatec.minecraft.dt.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.dt.util.Utils;

public class ReversedRecipe {
    /**
     * Both sentinels have an empty input and no outputs, so equals treats them as the same recipe;
     * tell them apart by reference.
     */
    public static final ReversedRecipe UNKNOWN = new ReversedRecipe(ItemStack.EMPTY);
    public static final ReversedRecipe SKIPPED = new ReversedRecipe(ItemStack.EMPTY);
    /**
     * Sorts by the input item's numeric registry id, then by the number of distinct output items.
     */
    public static final Comparator<ReversedRecipe> ORDER_NATURAL = Comparator.comparing(
            (ReversedRecipe r) -> Item.getId(r.getIn().getItem()))
            .thenComparing((r) -> r.getOut().size());

    private final Id id;
    private final ItemStack in;
    /**
     * The list constructor builds this as a LinkedHashMap, so outputs keep their first-seen order.
     */
    private final Map<Item, ItemStack> out;
    private boolean recipeDisabled;
    /**
     * Snapshot of out's values, made on the first call and not refreshed if out changes later.
     */
    private List<ItemStack> outList;

    /**
     * The hash is computed once in the constructor, and out is the recipe map's own key set, so
     * adding or removing output keys afterwards leaves hashCode stale.
     */
    public static class Id {
        private final Item in;
        private final Set<Item> out;
        private final int hashCode;
        private List<Item> outList;

        public Id(Item in, Set<Item> out) {
            this.in = in;
            this.out = out;
            this.hashCode = Objects.hash(in, out);
        }

        public Item getIn() {
            return in;
        }

        public Set<Item> getOut() {
            return out;
        }

        /**
         * An index past the end returns null; a negative index throws from List.get.
         */
        public Item getOut(int index) {
            if (index < out.size()) {
                return getOutList().get(index);
            }
            return null;
        }

        /**
         * Order follows the set's iteration order, which for a LinkedHashMap key set is insertion
         * order.
         */
        public List<Item> getOutList() {
            if (outList == null) {
                outList = new ArrayList<>(out);
            }
            return outList;
        }

        @Override
        public int hashCode() {
            return hashCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            Id that = (Id) o;
            return Objects.equals(in, that.in) && Objects.equals(out, that.out);
        }
    }

    public boolean isRecipeDisabled() {
        return this.recipeDisabled;
    }

    public ReversedRecipe setRecipeDisabled(boolean b) {
        this.recipeDisabled = b;
        return this;
    }

    /**
     * The map is kept, not copied, and its key set becomes the Id.
     */
    public ReversedRecipe(@Nonnull ItemStack in, Map<Item, ItemStack> out) {
        this.id = new Id(in.getItem(), out.keySet());
        this.in = in;
        this.out = out;
    }

    public ReversedRecipe(@Nonnull ItemStack stackIn, List<ItemStack> stacksOut) {
        // Empty stacks are dropped and stacks of the same item are combined with Utils.merge, so
        // [2 stone, empty, 3 stone, 1 dirt] yields the keys stone then dirt.
        this(stackIn, (Map<Item, ItemStack>) stacksOut.stream().filter(s -> !s.isEmpty())
                .collect(Collectors.toMap(ItemStack::getItem, Function.identity(), Utils::merge, LinkedHashMap::new)));
    }

    public ReversedRecipe(@Nonnull ItemStack stackIn, ItemStack... stacksOut) {
        this(stackIn, Arrays.asList(stacksOut));
    }

    /**
     * The entity type is set after delegation; the other metadata keeps its defaults.
     */
    public ReversedRecipe(@Nonnull ItemStack stackIn, ItemStack stacksOut, EntityType<?> entityType) {
        this(stackIn, Arrays.asList(stacksOut));
        this.entityType = entityType;
    }

    public Id getId() {
        return this.id;
    }

    @Nonnull
    public ItemStack getIn() {
        return this.in;
    }

    /**
     * Live view of the map's values, in key order.
     */
    public Collection<ItemStack> getOut() {
        return this.out.values();
    }

    @Nullable
    public ItemStack getOut(Item item) {
        return this.out.get(item);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the output list rather than returning
     * null.
     */
    @Nullable
    public ItemStack getOut(int index) {
        return getOutList().get(index);
    }

    public List<ItemStack> getOutList() {
        if (outList == null) {
            outList = new ArrayList<>(out.values());
        }
        return outList;
    }

    /**
     * Shares the same input stack and output map. It resets the metadata: source to custom,
     * experience to 0, entity type to null and disabled to false.
     */
    public ReversedRecipe copy() {
        return new ReversedRecipe(this.in, this.out);
    }

    private final static ResourceLocation CUSTOM_SOURCE = Utils.modResource("custom");
    /**
     * isCustomSource compares by reference, so only this exact default counts, not an equal
     * location parsed elsewhere.
     */
    private ResourceLocation sourceId = CUSTOM_SOURCE;
    private float experience;
    private EntityType<?> entityType;
    private transient List<Tag> entitiesData;

    public boolean isCustomSource() {
        return sourceId == CUSTOM_SOURCE;
    }

    public ResourceLocation getSourceId() {
        return sourceId;
    }

    public void setSourceId(ResourceLocation sourceId) {
        this.sourceId = sourceId;
    }

    public float getExperience() {
        return experience;
    }

    public ReversedRecipe setExperience(float experience) {
        this.experience = experience;
        return this;
    }

    public EntityType<?> getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType<?> entityId) {
        this.entityType = entityId;
    }

    public List<Tag> getEntitiesData() {
        return entitiesData;
    }

    public void setEntitiesData(ListTag entitiesData) {
        this.entitiesData = entitiesData;
    }

    /**
     * Total output count over input count: an input of 2 with outputs of 3 and 1 gives 2.0; an
     * input count of 0 gives infinity or NaN.
     */
    public double ration() {
        double s = 0;
        for (ItemStack ss : getOut()) {
            s += ss.getCount();
        }
        return s / getIn().getCount();
    }

    /**
     * Expands counts into one entry per item: stone ×2 and dirt ×1 give [stone, stone, dirt].
     */
    public List<Item> toFlatOut() {
        List<Item> result = new ArrayList<>();
        for (ItemStack s : getOut()) {
            for (int i = 0; i < s.getCount(); i++) {
                result.add(s.getItem());
            }
        }
        return result;
    }

    /**
     * Only the input and outputs are written; source, experience, entity type and disabled state
     * are lost in an NBT round trip.
     */
    public static CompoundTag toNBT(ReversedRecipe recipe, RegistryAccess registryAccess) {
        CompoundTag recipeNBT = new CompoundTag();
        recipeNBT.put("i", StringTag.valueOf(Utils.toString(recipe.getIn(), registryAccess)));
        recipeNBT.put("o", recipe.getOut().stream().map(itemStack -> Utils.toString(itemStack, registryAccess))
                .map(StringTag::valueOf).collect(ListTag::new, AbstractList::add, AbstractCollection::addAll));
        return recipeNBT;
    }

    /**
     * A missing or empty "i" yields null; otherwise "o" is expected to be a list of strings.
     */
    public static ReversedRecipe asNBT(CompoundTag recipeTag, RegistryAccess registryAccess) {
        String i = recipeTag.getString("i");
        if (i.isEmpty()) {
            return null;
        } else {
            ListTag o = (ListTag) recipeTag.get("o");
            return new ReversedRecipe(Utils.asString(i, registryAccess), (List<ItemStack>) o.stream().map(Tag::getAsString)
                    .map(t -> Utils.asString(t, registryAccess)).collect(Collectors.toCollection(NonNullList::create)));
        }
    }

    /**
     * "in" and "out" are required; when absent, "xp" stays 0 and "entity" stays unset.
     */
    public static ReversedRecipe asJson(JsonElement json, RegistryAccess registryAccess) {
        JsonObject jsonObject = json.getAsJsonObject();
        ReversedRecipe reversedRecipe = new ReversedRecipe(
                Utils.asString(jsonObject.get("in").getAsString(), registryAccess),
                (List<ItemStack>) StreamSupport.stream(jsonObject.get("out").getAsJsonArray().spliterator(), false)
                        .map(JsonElement::getAsString).map((s) -> Utils.asString(s, registryAccess))
                        .collect(Collectors.toCollection(NonNullList::create)));
        if (jsonObject.has("xp")) {
            reversedRecipe.experience = jsonObject.get("xp").getAsFloat();
        }
        if (jsonObject.has("entity")) {
            reversedRecipe.entityType = registryAccess.registry(Registries.ENTITY_TYPE).get()
                    .get(ResourceLocation.parse(jsonObject.get("entity").getAsString()));
        }
        return reversedRecipe;
    }

    public static JsonElement toJson(ReversedRecipe recipe, RegistryAccess registryAccess) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("in", Utils.toString(recipe.getIn(), registryAccess));
        jsonObject.add("out", recipe.getOut().stream().map((itemStack) -> Utils.toString(itemStack, registryAccess)).collect(JsonArray::new, JsonArray::add, (l, r) -> {}));
        // Zero experience is left out, which asJson reads back as its default of 0.
        if (recipe.experience != 0) {
            jsonObject.addProperty("xp", recipe.experience);
        }
        if (recipe.entityType != null) {
            // Written as the entity type's registry key, which asJson parses back.
            jsonObject.addProperty("entity", registryAccess.registry(Registries.ENTITY_TYPE).get().getKey(recipe.entityType).toString());
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReversedRecipe that = (ReversedRecipe) o;
        // Only the Id is compared; counts and metadata are ignored.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
