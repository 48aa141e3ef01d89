/*
 * Builds the mod's item tooltips and reads and writes the per-stack data kept in a custom compound
 * tag through Utils: a Creative marker, a Components list of stored stacks, State, ShellData and
 * TagsData. Tooltip lines come from the overridable instance addTooltipText, which is wrapped to
 * width, and are followed by one line per TagsData tag. Each tag line is wrapped in Icon so it
 * carries its icon stacks. setTooltipComponents then turns every line into an
 * ItemTooltipComponent, keeping the icons beside the text. Stored components are decoded through
 * upgrade, which rewrites old item ids before the codec reads them.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.data.TagsData;
import org.valsatec.minecraft.backpack.registry.ModTabs;
import org.valsatec.minecraft.backpack.util.Utils;

public class ItemBase extends Item implements ModTabs.CategoryItem {
    public static TextColor C_BASE = TextColor.fromRgb(0x7F7F7F);
    public static TextColor C_TEXT = TextColor.fromRgb(0xA8A8A8);
    public static TextColor C_DATA = TextColor.fromRgb(0x5454FC);
    public static TextColor C_STAT = TextColor.fromRgb(0xA800);
    /**
     * Key suffix for the description id; type is the translation id of the sub-name line, and an
     * empty type suppresses that line in addType.
     */
    protected final String name;
    protected final String type;

    /**
     * The base class of the mod's items
     *
     * @param name is the item name like the registered name
     * @param type is the translation id of the item's sub-name, may be empty
     */
    public ItemBase(String name, String type, Properties properties) {
        super(properties);
        this.name = name;
        this.type = type;
    }

    /**
     * Builds a fresh italic C_TEXT component on each call; for example, type "chamber_inventory"
     * resolves the key "corail_backpack.item.chamber_inventory".
     */
    public Component getType() {
        return withColor(modItemText(type), C_TEXT).withStyle(Style.EMPTY.withItalic(true));
    }

    @Override
    public CreativeModeTab getTab() {
        return ModTabs.TAB;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    /**
     * Ignores the stack, so every stack of one item shares a single key built from name.
     */
    public String getDescriptionId(ItemStack stack) {
        return modItemKey(this.name);
    }

    /**
     * Text lines are split to tooltip width through the client Minecraft instance, so this only
     * runs on the client; the tag-data lines are appended afterwards, unsplit.
     */
    public void addTooltip(ItemStack stack, HolderLookup.Provider lookupProvider, List<FormattedCharSequence> tooltips) {
        addTooltipText(stack, lookupProvider, text -> tooltips.addAll(Tooltip.splitTooltip(Minecraft.getInstance(), text)));
        addTooltipData(stack, lookupProvider, tooltips);
    }

    /**
     * The default contributes only the type line; an override that does not call addType drops it.
     */
    public void addTooltipText(ItemStack stack, HolderLookup.Provider lookupProvider, Consumer<Component> tooltips) {
        // add the default type line to the tooltips
        addType(tooltips);
    }

    public void addType(Consumer<Component> tooltips) {
        if (this.type.isEmpty()) return;
        tooltips.accept(this.getType());
    }

    /**
     * Static entry point that dispatches on the stack's item; stacks whose item is not an ItemBase
     * add nothing. It is told apart from the instance overload by its List parameter.
     */
    public static void addTooltipText(ItemStack stack, HolderLookup.Provider lookupProvider, List<FormattedCharSequence> tooltips) {
        if (stack.getItem() instanceof ItemBase item) {
            item.addTooltip(stack, lookupProvider, tooltips);
        }
    }

    /**
     * Lines appear grouped in the order tabL, tabT, tabR, tabs, one per tag, each keyed by its
     * group and taking the tag's tooltip name as the argument. Icon carries tag.icons() so
     * setTooltipComponents can find them; null data adds nothing.
     */
    public static void addTooltipData(ItemStack stack, HolderLookup.Provider lookupProvider, List<FormattedCharSequence> tooltips) {
        @Nullable TagsData data = ItemBase.getTagsData(lookupProvider, stack);
        if (data == null) return;

        data.tabL().forEach(tag -> tooltips.add(new Icon(withColor(modItemText("tag_l", tag.getTooltipName()), C_TEXT).getVisualOrderText(), tag.icons())));
        data.tabT().forEach(tag -> tooltips.add(new Icon(withColor(modItemText("tag_t", tag.getTooltipName()), C_TEXT).getVisualOrderText(), tag.icons())));
        data.tabR().forEach(tag -> tooltips.add(new Icon(withColor(modItemText("tag_r", tag.getTooltipName()), C_TEXT).getVisualOrderText(), tag.icons())));
        data.tabs().forEach(tag -> tooltips.add(new Icon(withColor(modItemText("tag_name", tag.getTooltipName()), C_TEXT).getVisualOrderText(), tag.icons())));
    }

    /**
     * Copies the type text and style into a new component, then appends at most one sibling of the
     * tag name; a name with no siblings yields the type text alone.
     */
    public static MutableComponent getTypedName(TagsData.TagData tagData, ItemBase item) {
        Component type = item.getType();
        MutableComponent name = MutableComponent.create(type.getContents()).withStyle(type.getStyle());
        // only the first sibling is appended
        for (Component component : tagData.name().getSiblings()) {
            name.append(component);
            break;
        }
        return name;
    }

    /**
     * Replaces the event's tooltip lines after the name with the item's own lines; a line that
     * carries icons becomes an item tooltip component drawing them beside its text.
     */
    public static void setTooltipComponents(RenderTooltipEvent.GatherComponents event) {
        List<FormattedCharSequence> tooltips = new ArrayList<>();
        // Requires a loaded client level, because Minecraft.getInstance().level is dereferenced
        // for its registry access.
        addTooltipText(event.getItemStack(), Minecraft.getInstance().level.registryAccess(), tooltips);
        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        // Keeps element 0, the item name, and clears the rest; Math.min keeps an empty list valid,
        // e.g. size 0 gives subList(0,0) while size 5 clears indexes 1 to 4.
        elements.subList(Math.min(1, elements.size()), elements.size()).clear();
        for (FormattedCharSequence line : tooltips) {
            StringBuilder text = new StringBuilder();
            // Flattens the sequence to plain code points, discarding style such as color and
            // italic; returning true keeps the iteration going to the end.
            line.accept((index, style, codePoint) -> {
                text.appendCodePoint(codePoint);
                return true;
            });
            // Lines that are not Icon instances get an empty icon list but are still added as
            // ItemTooltipComponent.
            List<ItemStack> icons = line instanceof Icon icon ? icon.icons() : List.of();
            elements.add(Either.right(new ItemTooltipComponent(FormattedText.of(text.toString()), icons)));
        }
    }

    /**
     * The text is delegated unchanged, so an Icon renders like its wrapped sequence; the icons
     * list is extra data found by the instanceof check.
     */
    public record Icon(FormattedCharSequence text, List<ItemStack> icons) implements FormattedCharSequence {
        @Override
        public boolean accept(FormattedCharSink acceptor) {
            return this.text.accept(acceptor);
        }
    }

    /**
     * Wraps a whole stack as a tooltip image; ItemChamber returns one holding its own stack.
     */
    public record ItemStackTooltipComponent(ItemStack stack) implements TooltipComponent {
    }

    public static class ItemTooltipComponent implements TooltipComponent {
        private final FormattedText title;
        private final List<ItemStack> icons;

        public ItemTooltipComponent(FormattedText title, List<ItemStack> icons) {
            this.title = title;
            this.icons = icons;
        }

        public FormattedText getTitle() {
            return this.title;
        }

        public List<ItemStack> getIcons() {
            return this.icons;
        }
    }

    /**
     * Holds the varargs array as given; each Recipe in turn holds its own varargs array of icon
     * stacks.
     */
    public static class RecipeTooltipComponent implements TooltipComponent {
        private final Recipe[] recipes;

        public RecipeTooltipComponent(Recipe... recipes) {
            this.recipes = recipes;
        }

        public Recipe[] getRecipes() {
            return recipes;
        }

        public static class Recipe {
            private final ItemStack[] icons;

            public Recipe(ItemStack... icons) {
                this.icons = icons;
            }

            public ItemStack[] getIcons() {
                return icons;
            }
        }
    }


    /**
     * Checks only whether the "Creative" key exists, not its boolean value; no tag means false.
     */
    public static boolean getCreative(ItemStack itemStack) {
        @Nullable CompoundTag tag = Utils.getTag(itemStack, Function.identity(), null);
        if (tag != null) {
            return tag.contains("Creative");
        }
        return false;
    }

    /**
     * Returns whether the stack was previously marked creative.
     */
    public static boolean setCreative(ItemStack itemStack, boolean value) {
        // With no tag yet, a new tag is written with the flag set, and false is returned because
        // nothing was marked before.
        if (value) {
            @Nullable CompoundTag tag = Utils.getTag(itemStack, Function.identity(), null);
            if (tag == null) {
                Utils.setTag(itemStack, t -> t.putBoolean("Creative", true));
                return false;
            }
            // The finally block writes the flag after the return value is computed, so the result
            // reflects the old state; for example, an already present key returns true and is
            // rewritten as true.
            try {
                return tag.contains("Creative");
            } finally {
                tag.putBoolean("Creative", true);
            }
        } else {
            // Clearing removes the key and returns true only when it was present.
            @Nullable CompoundTag tag = Utils.getTag(itemStack, Function.identity(), null);
            if (tag != null && tag.contains("Creative")) {
                tag.remove("Creative");
                return true;
            }
            return false;
        }
    }


    /**
     * Resolves a key under the item prefix with format arguments; for example, ("tag_l", name)
     * uses the key "corail_backpack.item.tag_l" with name as its argument.
     */
    public static MutableComponent modItemText(String id, Object... objects) {
        return Component.translatable(ItemBase.modItemKey(id), objects);
    }

    /**
     * Mutates the given component and returns that same instance, typed as the caller's subtype so
     * calls can be chained.
     */
    public static <T extends MutableComponent> T withColor(T text, TextColor color) {
        text.setStyle(text.getStyle().withColor(color));
        return text;
    }



    /**
     * For example, "chamber_0" becomes "corail_backpack.item.chamber_0".
     */
    public static String modItemKey(String key) {
        return "corail_backpack.item." + key;
    }

    /**
     * Null entries are not allowed in the varargs, since NonNullList.of uses EMPTY only as its
     * default value.
     */
    public static void setComponents(HolderLookup.Provider provider, ItemStack container, ItemStack... components) {
        setComponents(provider, container, NonNullList.of(ItemStack.EMPTY, components));
    }

    /**
     * Writes only to containers whose item is an ItemBase; any other container is left unchanged
     * without error.
     */
    public static void setComponents(HolderLookup.Provider provider, ItemStack container, NonNullList<ItemStack> components) {
        if (container.getItem() instanceof ItemBase) {
            setComponents(provider, container, "Components", components);
        }
    }

    /**
     * Each slot becomes one compound, and an empty stack becomes an empty compound, so slot
     * positions survive the round trip; the list replaces any previous value under key.
     */
    public static void setComponents(HolderLookup.Provider provider, ItemStack container, String key, NonNullList<ItemStack> components) {
        Utils.setTag(container, tag -> tag.put(key,
            components.stream()
                .map(itemStack -> {
                    CompoundTag t = new CompoundTag();
                    if (!itemStack.isEmpty()) {
                        t.store(ItemStack.MAP_CODEC, provider.createSerializationContext(NbtOps.INSTANCE), itemStack);
                    }
                    return t;
                })
                .collect(Collectors.toCollection(ListTag::new))
        ));
    }

    /**
     * Returns an empty list for a container whose item is not an ItemBase, and the same empty
     * default when no tag is read.
     */
    public static NonNullList<ItemStack> getComponents(HolderLookup.Provider provider, ItemStack container) {
        if (container.getItem() instanceof ItemBase) {
            return Utils.getTag(container, tag -> getComponents(provider, tag), NonNullList.create());
        }
        return NonNullList.create();
    }

    /**
     * Each entry is cast, upgraded and decoded; an empty compound or a failed decode becomes
     * ItemStack.EMPTY, so indexes still match the written slots, and a missing key yields an empty
     * list.
     */
    public static NonNullList<ItemStack> getComponents(HolderLookup.Provider provider, CompoundTag tag) {
        return tag.getListOrEmpty("Components").stream()
            .map(e -> (CompoundTag) e)
            .map(ItemBase::upgrade)
            .map(t -> t.read(ItemStack.MAP_CODEC, provider.createSerializationContext(NbtOps.INSTANCE)).orElse(ItemStack.EMPTY))
            .collect(Collectors.toCollection(NonNullList::create));
    }

    /**
     * BACKWARDS COMPATIBILITY:
     * Rewrites old item ids of stored components to their current ids.
     */
    private static CompoundTag upgrade(CompoundTag tag) {
        // Mutates the tag in place. location is parsed before any rewrite, so later checks compare
        // the original id. For example, chamber_end with ShapeData 2 becomes chamber_end_2 and
        // loses its components. backpack_base with no State keeps its id, although the debug line
        // is still logged.
        if (tag.contains("id")) {
            Identifier location = Identifier.parse(tag.getStringOr("id", ""));
            if (location.equals(Utils.modResource("backpack_base"))) {
                CompoundTag extra = tag.getCompoundOrEmpty("tag");
                if (extra.contains("State")) {
                    tag.putString("id", Utils.modResource("backpack_base_" + extra.getIntOr("State", 0)).toString());
                    tag.remove("tag");
                }
                ModBackpack.LOGGER.debug("Updated backpack base");
            }
            if (location.equals(Utils.modResource("chamber")) || location.equals(Utils.modResource("chamber_end"))) {
                CompoundTag components = tag.getCompoundOrEmpty("components");
                CompoundTag extra = components.getCompoundOrEmpty("minecraft:custom_data");
                extra.getInt("ShapeData").ifPresent(shape -> {
                    tag.putString("id", Utils.modResource(location.getPath() + "_" + shape).toString());
                    tag.remove("components");
                });
                ModBackpack.LOGGER.debug("Updated {}", location);
            }
            if (location.equals(Utils.modResource("chute_t")) || location.equals(Utils.modResource("chute_m"))) {
                tag.putString("id", Utils.modResource("chute").toString());
                ModBackpack.LOGGER.debug("Updated {}", location);
            }
        }
        return tag;
    }

    /**
     * -1 is the fallback given to Utils.getTag, while a tag that lacks "State" reads as 0.
     */
    public static int getStateData(ItemStack stack) {
        return Utils.getTag(stack, tag -> tag.getIntOr("State", 0), -1);
    }

    public static void setStateData(ItemStack stack, int stateData) {
        Utils.setTag(stack, tag -> tag.putInt("State", stateData));
    }

    public static boolean hasTagsData(ItemStack stack) {
        return Utils.getTag(stack, tag -> tag.getCompoundOrEmpty("TagsData")).isPresent();
    }

    /**
     * Decodes TagsData.CODEC through a value input built from the tag and the lookup provider;
     * when no value results, the method returns null.
     */
    @Nullable
    public static TagsData getTagsData(HolderLookup.Provider lookupProvider, ItemStack stack) {
        return Utils.getOptionalTag(stack, tag ->
                        Utils.newTagValueInput(tag, lookupProvider).read("TagsData", TagsData.CODEC))
                .orElse(null);
    }

    public static void setTagsData(HolderLookup.Provider lookupProvider, ItemStack stack, TagsData data) {
        Utils.setTag(stack, tag ->
                Utils.newTagValueOutput(tag, lookupProvider).store("TagsData", TagsData.CODEC, data));
    }

    /**
     * Uses the same -1 fallback as getStateData, with 0 when "ShellData" is missing.
     */
    public static int getShellData(ItemStack stack) {
        return Utils.getTag(stack, tag -> tag.getIntOr("ShellData", 0), -1);
    }

    public static void setShellData(ItemStack stack, int shellData) {
        Utils.setTag(stack, tag -> tag.putInt("ShellData", shellData));
    }

    /**
     * Edits a copy so the stack's own tag keeps its Components; the result is null when the stack
     * has no tag.
     */
    public @Nullable CompoundTag getShareTag(ItemStack stack) {
        CompoundTag tag = Utils.getTag(stack, Function.identity(), null);
        if (tag == null) return null;
        CompoundTag nbt = tag.copy();
        if (!tag.contains("Creative")) {
            // components are only shared for creative stacks
            nbt.remove("Components");
        }
        return nbt;
    }

    /**
     * Keeps the low 16 bits and passes -1 through unchanged; for example, 0x30005 yields 5.
     */
    public static float getStateData(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int pSeed) {
        int value = ItemBase.getStateData(stack);
        return (value != -1) ? (value & 0xFFFF) : value;
    }

    /**
     * Keeps the low 8 bits, and no tag yields 255; for example, 0x1203 yields 3.
     */
    public static float getDisplayState(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner owner, int pSeed) {
        int state = ItemBase.getStateData(stack);
        return (state != -1) ? (state & 0xFF) : 255;
    }
}
