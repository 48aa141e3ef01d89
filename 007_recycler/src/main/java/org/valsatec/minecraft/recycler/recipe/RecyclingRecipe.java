/*
 * Models one recycling recipe: an input stack and output stacks keyed by item, with optional
 * experience, entity type and source id. Identity is the nested Id of input item and output item
 * set, so equals and hashCode ignore counts, experience and the disabled flag. Recipes convert to
 * and from NBT and JSON, both storing input and outputs in SimpleStack's string form; only JSON
 * also stores experience. Index-based output lists are built from the map on first use and then
 * cached.
 */
package org.valsatec.minecraft.recycler.recipe;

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

import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public class RecyclingRecipe {
    /**
     * Sorts by the value Item.func_150891_b gives for the input item, then by the number of
     * distinct output entries.
     */
    public static final Comparator<RecyclingRecipe> ORDER_NATURAL = Comparator
            .comparing((RecyclingRecipe r) -> Item.func_150891_b(r.getIn().getItem()))
            .thenComparing((r) -> r.getOut().size());

    private final Id id;

    private final SimpleStack in;

    /**
     * Insertion-ordered when built through the list constructors (LinkedHashMap), so index-based
     * getOut follows the order the outputs were given.
     */
    private final Map<Item, SimpleStack> out;

    private boolean recipeDisabled;

    private List<SimpleStack> outList;

    public static class Id {
        private final Item in;

        private final Set<Item> out;

        /**
         * Computed once in the constructor from the same two fields equals compares.
         */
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

        @Nullable
        public Item getOut(int index) {
            // Indexes at or past the set size return null; a negative index reaches get and
            // throws.
            if (index < out.size()) {
                return getOutList().get(index);
            }
            return null;
        }

        /**
         * Order follows the set's iteration order; for the keySet of a LinkedHashMap that is
         * insertion order.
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
            if (this == o)
                return true;
            if (o == null)
                return false;
            if (getClass() != o.getClass())
                return false;
            Id that = (Id) o;
            return Objects.equals(this.in, that.in) && Objects.equals(this.out, that.out);
        }
    }

    public boolean isRecipeDisabled() {
        return recipeDisabled;
    }

    public void setRecipeDisabled(boolean b) {
        this.recipeDisabled = b;
    }

    public RecyclingRecipe(SimpleStack in, Map<Item, SimpleStack> out) {
        // The Id holds the map's keySet view rather than a copy of it.
        this.id = new Id(in.getItem(), out.keySet());
        this.in = in;
        this.out = out;
    }

    public RecyclingRecipe(SimpleStack stackIn, List<SimpleStack> stacksOut) {
        // Empty stacks are dropped, and stacks of the same item are combined by SimpleStack::merge
        // into one entry, so two iron stacks become one iron output.
        this(stackIn, (Map<Item, SimpleStack>) stacksOut.stream().filter((s) -> !s.isEmpty())
                .collect(Collectors.toMap(
                        SimpleStack::getItem,
                        Function.identity(),
                        SimpleStack::merge,
                        LinkedHashMap::new)));
    }

    public RecyclingRecipe(SimpleStack stackIn, SimpleStack... stacksOut) {
        this(stackIn, Arrays.asList(stacksOut));
    }

    public RecyclingRecipe(SimpleStack in, SimpleStack out, EntityType<?> entityType) {
        this(in, Arrays.asList(out));
        this.entityType = entityType;
    }

    public Id getId() {
        return id;
    }

    @Nonnull
    public SimpleStack getIn() {
        return in;
    }

    public Collection<SimpleStack> getOut() {
        return out.values();
    }

    @Nullable
    public SimpleStack getOut(Item item) {
        return out.get(item);
    }

    @Nullable
    public SimpleStack getOut(int index) {
        // Unlike Id.getOut(int) there is no bound check: an index past the end throws
        // IndexOutOfBoundsException instead of returning null.
        return getOutList().get(index);
    }

    public List<SimpleStack> getOutList() {
        if (outList == null) {
            outList = new ArrayList<>(out.values());
        }
        return outList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        RecyclingRecipe that = (RecyclingRecipe) o;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Builds a new recipe over the same in stack and out map; sourceId, experience, entityType and
     * the disabled flag take their defaults rather than this recipe's values.
     */
    public RecyclingRecipe copy() {
        return new RecyclingRecipe(in, out);
    }

    // ---------- Load Data

    private static final ResourceLocation CUSTOM_SOURCE = new ResourceLocation("minecraft", "custom");

    private ResourceLocation sourceId = CUSTOM_SOURCE;

    // ---------- With Experience

    private float experience;

    // ---------- With Entity

    private EntityType<?> entityType;

    /**
     * Compares by reference, so a recipe counts as custom only when sourceId is the CUSTOM_SOURCE
     * instance itself; an equal but separately built location does not.
     */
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

    public RecyclingRecipe setExperience(float experience) {
        this.experience = experience;
        return this;
    }

    public EntityType<?> getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType<?> entityId) {
        this.entityType = entityId;
    }

    /**
     * Total output count divided by input count, e.g. outputs of 2 and 3 from an input of 4 give
     * 1.25; an input count of 0 gives Infinity or NaN rather than an exception.
     */
    public double ration() {
        double s = 0;
        for (SimpleStack ss : getOut()) {
            s += ss.getCount();
        }
        return s / getIn().getCount();
    }

    /**
     * Expands each stack into one entry per unit, e.g. 2 iron and 1 gold become [iron, iron,
     * gold].
     */
    public List<Item> toFlatOut() {
        List<Item> result = new ArrayList<>();
        for (SimpleStack s : getOut()) {
            for (int i = 0; i < s.getCount(); i++) {
                result.add(s.getItem());
            }
        }
        return result;
    }

    /**
     * Writes only input and outputs, as strings under keys i and o; experience, source, entity
     * type and the disabled flag are left out.
     */
    public static CompoundNBT toNBT(RecyclingRecipe recipe) {
        CompoundNBT recipeNBT = new CompoundNBT();
        recipeNBT.func_218657_a("i", StringNBT.func_229705_a_(recipe.getIn().toString()));
        recipeNBT.func_218657_a("o", recipe.getOut().stream()
                .map(SimpleStack::toString).map(StringNBT::func_229705_a_)
                .collect(ListNBT::new, AbstractList::add, AbstractCollection::addAll));
        return recipeNBT;
    }

    /**
     * Returns null when the i entry is empty. Outputs pass through the list constructor, so empty
     * stacks are dropped and same-item stacks merged again.
     */
    public static RecyclingRecipe asNBT(CompoundNBT recipeNBT) {
        String i = recipeNBT.func_74779_i("i");
        if (i.isEmpty())
            return null;
        ListNBT o = (ListNBT) recipeNBT.func_74781_a("o");
        return new RecyclingRecipe(
                SimpleStack.asString(i),
                (List<SimpleStack>) o.stream()
                        .map(INBT::func_150285_a_).map(SimpleStack::asString)
                        .collect(Collectors.toCollection(NonNullList::func_191196_a)));
    }

    /**
     * A missing in or out makes get return null and the following call throw; xp is optional and
     * stays 0 when absent.
     */
    public static RecyclingRecipe asJson(JsonElement json) {
        JsonObject jsonObject = json.getAsJsonObject();
        RecyclingRecipe recyclingRecipe = new RecyclingRecipe(
                SimpleStack.asString(jsonObject.get("in").getAsString()),
                (List<SimpleStack>) StreamSupport.stream(jsonObject.get("out").getAsJsonArray().spliterator(), false)
                        .map(JsonElement::getAsString).map(SimpleStack::asString)
                        .collect(Collectors.toCollection(NonNullList::func_191196_a)));
        if (jsonObject.has("xp")) {
            recyclingRecipe.experience = jsonObject.get("xp").getAsFloat();
        }
        return recyclingRecipe;
    }

    public static JsonElement toJson(RecyclingRecipe recipe) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("in", recipe.getIn().toString());
        jsonObject.add("out", recipe.getOut().stream()
                .map(SimpleStack::toString)
                .collect(JsonArray::new, JsonArray::add, (l, r) -> {
                }));
        // Zero experience is omitted, matching the 0 that asJson leaves when xp is absent.
        if (recipe.experience != 0) {
            jsonObject.addProperty("xp", recipe.experience);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Uses the NBT form, so the text shows only input and outputs.
        return toNBT(this).toString();
    }
}
