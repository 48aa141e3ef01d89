/*
 * Feeds JEI example crafting recipes for the backpack's parts and lets JEI move recipe ingredients
 * into a backpack's crafting grid. JEI calls registerRecipes, which runs five builders in a fixed
 * order. Each builder assembles a list of RecipeHolder values through RecipeBuilder and registers
 * it under the vanilla crafting category. Many examples nest: RecipeBuilder.of takes the result
 * stack of one built recipe, and that stack becomes an input of the next, so tagged chambers,
 * pockets and additions can be shown being combined. The nested transfer-info class maps crafting
 * recipes onto a BackpackContainer, taking grid slots from its recipe book menu and ingredient
 * sources from two slot ranges of the container.
 */
package org.valsatec.minecraft.backpack.integration.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;

import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.item.ItemBackpackBase;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

/**
 * JEI finds this class through the annotation and calls its register methods; the plugin keeps no
 * fields besides the constant id, so each registerRecipes call builds fresh recipe lists.
 */
@JeiPlugin
public class BackpackJeiPlugin implements IModPlugin {
    /**
     * Identifier that tells this plugin apart from other JEI plugins, built by Utils.modResource
     * from the path "main".
     */
    private static final Identifier UID = Utils.modResource("main");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The transfer info has no fields, so one instance serves every crafting recipe shown over
        // a BackpackContainer.
        BackpackContainerRecipeTransferData recipeTransferInfo = new BackpackContainerRecipeTransferData();
        registration.addRecipeTransferHandler(recipeTransferInfo);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each builder registers its own list, so swapping these calls only changes the order in
        // which the groups are handed to JEI.
        registerTag(registration);
        registerChamberWithAdditions(registration);
        registerPocketWithAdditions(registration);
        registerAdditionWithTags(registration);
        registerBackpack(registration);
    }

    /**
     * Registers six tag recipes: one built with a null argument and five named tags, each given
     * one or two item stacks.
     */
    public void registerTag(IRecipeRegistration registration) {
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();

        recipes.add(RecipeBuilder.getTagBuilder(null));
        recipes.add(RecipeBuilder.getTagBuilder("Resources", new ItemStack(Items.EMERALD)));
        recipes.add(RecipeBuilder.getTagBuilder("Materials", new ItemStack(Items.BRICKS)));
        recipes.add(RecipeBuilder.getTagBuilder("Miscellaneous", new ItemStack(Items.IRON_AXE),
                new ItemStack(Items.GOLDEN_SWORD)));
        recipes.add(RecipeBuilder.getTagBuilder("Consumables", new ItemStack(Items.LAVA_BUCKET),
                new ItemStack(Items.GOLDEN_APPLE)));
        recipes.add(RecipeBuilder.getTagBuilder("Food", new ItemStack(Items.HONEY_BOTTLE)));

        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * Shows chambers gaining tags and chutes, then tagged chambers being merged. Every example
     * starts from chamber1, the result of getChamberBuilder(0, 1), and from tag results; each
     * built recipe is turned back into a stack with RecipeBuilder.of and fed to the next
     * getChamberWithAdditionBuilder call.
     */
    public void registerChamberWithAdditions(IRecipeRegistration registration) {
        ItemStack itemTag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();

        ItemStack chamber1 = RecipeBuilder.of(RecipeBuilder.getChamberBuilder(0, 1));
        // Tag and chamber are registered in both argument orders, so each order of the two inputs
        // has its own example.
        recipes.add(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(itemTag), RecipeBuilder.of(chamber1)));
        recipes.add(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1), RecipeBuilder.of(itemTag)));

        // The tagged chamber plus a chute, again in both orders; the tagged chamber is rebuilt
        // inline each time instead of being kept in a variable.
        recipes.add(RecipeBuilder
                .getChamberWithAdditionBuilder(
                        RecipeBuilder
                                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1),
                                        RecipeBuilder.of(itemTag))),
                        RecipeBuilder.of(ModItems.CHUTE.get())));
        recipes.add(RecipeBuilder
                .getChamberWithAdditionBuilder(RecipeBuilder.of(ModItems.CHUTE.get()),
                        RecipeBuilder
                                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1),
                                        RecipeBuilder.of(itemTag)))));

        // Adds a second chute to the already chuted chamber, once with the new chute first and
        // once with it last, giving two levels of nesting.
        recipes.add(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(ModItems.CHUTE.get()),
                RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(
                        RecipeBuilder
                                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1),
                                        RecipeBuilder.of(itemTag))),
                        RecipeBuilder.of(ModItems.CHUTE.get())))));
        recipes.add(RecipeBuilder.getChamberWithAdditionBuilder(
                RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(ModItems.CHUTE.get()),
                        RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1),
                                RecipeBuilder.of(itemTag))))),
                RecipeBuilder.of(ModItems.CHUTE.get())));

        // Four tags with different names and icon stacks, so the chambers merged below carry tags
        // that can be told apart.
        ItemStack tag1 = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 1", new ItemStack(Items.APPLE)));
        ItemStack tag2 = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 2", new ItemStack(Items.BREAD)));
        ItemStack tag3 = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 3", new ItemStack(Items.BRICK)));
        ItemStack tag4 = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 4", new ItemStack(Items.ARROW)));

        // Tags 1 and 2 are passed as the first argument and tags 3 and 4 as the second, covering
        // both argument positions.
        ItemStack chamber1_tag1 = RecipeBuilder
                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(tag1), RecipeBuilder.of(chamber1)));
        ItemStack chamber1_tag2 = RecipeBuilder
                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(tag2), RecipeBuilder.of(chamber1)));
        ItemStack chamber1_tag3 = RecipeBuilder
                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1), RecipeBuilder.of(tag3)));
        ItemStack chamber1_tag4 = RecipeBuilder
                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1), RecipeBuilder.of(tag4)));

        // The two singly tagged chambers are merged in both orders.
        recipes.add(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1_tag1),
                RecipeBuilder.of(chamber1_tag2)));
        recipes.add(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1_tag2),
                RecipeBuilder.of(chamber1_tag1)));

        // These merges are built again as stacks so the final example can merge the chamber made
        // from tags 1 and 2 with the one made from tags 3 and 4.
        ItemStack chamber1_tab12 = RecipeBuilder
                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1_tag1),
                        RecipeBuilder.of(chamber1_tag2)));
        ItemStack chamber1_tab34 = RecipeBuilder
                .of(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1_tag3),
                        RecipeBuilder.of(chamber1_tag4)));

        recipes.add(RecipeBuilder.getChamberWithAdditionBuilder(RecipeBuilder.of(chamber1_tab12),
                RecipeBuilder.of(chamber1_tab34)));

        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * Registers one recipe per backpack base type. Each is a hand-made 3x3 shaped pattern whose
     * display is overridden so the chamber slot accepts several chamber items and the result shows
     * backpacks built with different chambers.
     */
    public void registerBackpack(IRecipeRegistration registration) {
        ItemStack emptyStack = ItemStack.EMPTY;
        ItemStack baseStack0 = new ItemStack(ModItems.BACKPACK_BASE_0.get());
        ItemStack base2 = new ItemStack(ModItems.BACKPACK_BASE_2.get());
        ItemStack base3 = new ItemStack(ModItems.BACKPACK_BASE_3.get());
        ItemStack base4 = new ItemStack(ModItems.BACKPACK_BASE_4.get());
        ItemStack base5 = new ItemStack(ModItems.BACKPACK_BASE_5.get());

        ItemStack itemTag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();

        ItemStack chamber1 = RecipeBuilder.of(RecipeBuilder.getChamberBuilder(0, 1));

        // Type 1 is not in the array, so only base types 0, 2, 3, 4 and 5 get a recipe, five in
        // all.
        for (int type : new int[] { 0, 2, 3, 4, 5 }) {
            Item baseItem = ItemBackpackBase.getBaseStack(type);
            Utils.permutate(new Item[][] { { ModItems.POCKET.get(), ModItems.POCKET_FURNACE.get() },
                    { ModItems.CHAMBER_0.get(), ModItems.CHAMBER_1.get() } }, row -> row, Item[]::new, items -> {

                    });

            // Built with a getChamberBuilder(0, 0) result only to supply a result stack below;
            // this holder is replaced before it is added to the list.
            RecipeHolder<CraftingRecipe> builder = RecipeBuilder.getBackpackBuilder(RecipeBuilder.of(baseItem),
                    RecipeBuilder.of(RecipeBuilder.getChamberBuilder(0, 0)),
                    RecipeBuilder.of(),
                    RecipeBuilder.of(),
                    RecipeBuilder.of(),
                    RecipeBuilder.of());
            var ingredients = ((CraftingRecipe) builder.value()).placementInfo().ingredients();
            // One ingredient that matches three chamber items, placed in the top middle of the
            // pattern.
            var chamberIngredient = Ingredient.of(
                    ModItems.CHAMBER_0,
                    ModItems.CHAMBER_1,
                    ModItems.CHAMBER_2);

            // The cast requires the built recipe's value to be a
            // RecipeBuilder.CraftingRecipeDisplay; its result item, resolved with
            // Utils.provider(), becomes the result of the replacement recipe.
            var display = ((RecipeBuilder.CraftingRecipeDisplay) builder.value());
            // Nine entries read row by row for the 3x3 pattern: the chamber ingredient sits at
            // index 1 (top middle) and the base item at index 4 (centre); the other seven slots
            // come from RecipeBuilder.e() and RecipeBuilder.s().
            var inputs = List.of(
                    RecipeBuilder.e(),
                    Optional.of(chamberIngredient),
                    RecipeBuilder.e(),

                    RecipeBuilder.e(),
                    Optional.of(Ingredient.of(baseItem)),
                    RecipeBuilder.e(),

                    RecipeBuilder.s(),
                    RecipeBuilder.s(),
                    RecipeBuilder.s());
            // Width times height must equal the nine entries above; the empty Optional gives the
            // pattern no extra data.
            var shapedPattern = new ShapedRecipePattern(3, 3, inputs, Optional.empty());
            // An anonymous subclass, so display() can be overridden; the first constructor
            // argument is null, and the book info files the recipe under MISC with an empty group
            // string.
            var shapedRecipe = new RecipeBuilder.CraftingRecipeDisplay(
                    null,
                    new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""),
                    shapedPattern,
                    display.getResultItem(Utils.provider())) {
                // Result cycles through the backpack built with each chamber variant
                @Override
                public List<RecipeDisplay> display() {
                    // Each pattern entry becomes its ingredient's display, and an absent Optional
                    // becomes an empty slot display, so all nine positions keep their place; the
                    // result is a composite of two freshly built backpack stacks, and the station
                    // shown is the crafting table.
                    return List.of(
                            new ShapedCraftingRecipeDisplay(
                                    pattern.width(),
                                    pattern.height(),
                                    pattern.ingredients().stream()
                                            .map(e -> e
                                                    .map(Ingredient::display)
                                                    .orElse(SlotDisplay.Empty.INSTANCE))
                                            .toList(),
                                    new SlotDisplay.Composite(List.of(
                                            new SlotDisplay.ItemStackSlotDisplay(
                                                    RecipeBuilder.to(RecipeBuilder.getBackpackBuilder(
                                                            RecipeBuilder.of(baseItem),
                                                            RecipeBuilder.of(ModItems.CHAMBER_0.get()),
                                                            RecipeBuilder.of(),
                                                            RecipeBuilder.of(),
                                                            RecipeBuilder.of(),
                                                            RecipeBuilder.of()))),
                                            new SlotDisplay.ItemStackSlotDisplay(
                                                    RecipeBuilder.to(RecipeBuilder.getBackpackBuilder(
                                                            RecipeBuilder.of(baseItem),
                                                            RecipeBuilder.of(ModItems.CHAMBER_1.get()),
                                                            RecipeBuilder.of(),
                                                            RecipeBuilder.of(),
                                                            RecipeBuilder.of(),
                                                            RecipeBuilder.of()))))),
                                    new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE))

                    );
                }
            };
            // The replacement holder gets a key built from the type, e.g. type 3 gives
            // Utils.modResource("backpack_3"), so each of the five recipes has its own id.
            builder = new RecipeHolder<CraftingRecipe>(ResourceKey.create(Registries.RECIPE,
                    Utils.modResource("backpack_" + type)), shapedRecipe);
            recipes.add(builder);
        }

        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * Pairs each of six addition items with the same apple tag, then merges an addition tagged
     * "Tab 1" (crafting table icon) with one tagged "Tab 2" (enchanting table icon).
     */
    public void registerAdditionWithTags(IRecipeRegistration registration) {
        ItemStack itemTag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
        Stream.of(
                ModItems.ADDITION.get(),
                ModItems.ADDITION_CRAFTING_TABLE.get(),
                ModItems.ADDITION_SMITHING_TABLE.get(),
                ModItems.ADDITION_ENCHANTING_TABLE.get(),
                ModItems.ADDITION_BREWING_STAND.get(),
                ModItems.ADDITION_JETPACK.get())
                .forEach(
                        item -> recipes.add(RecipeBuilder.getAdditionWithTagBuilder(
                                RecipeBuilder.of(item),
                                RecipeBuilder.of(itemTag))));

        recipes.add(RecipeBuilder.getAdditionWithTagBuilder(
                RecipeBuilder.of(RecipeBuilder.getAdditionWithTagBuilder(RecipeBuilder.of(ModItems.ADDITION.get()),
                        RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 1", new ItemStack(Items.CRAFTING_TABLE))))),
                RecipeBuilder
                        .of(RecipeBuilder.getAdditionWithTagBuilder(RecipeBuilder.of(ModItems.ADDITION.get()),
                                RecipeBuilder
                                        .of(RecipeBuilder.getTagBuilder("Tab 2", new ItemStack(Items.ENCHANTING_TABLE)))))));

        // The same merge with the two tagged additions swapped, so both argument orders are shown.
        recipes.add(RecipeBuilder.getAdditionWithTagBuilder(
                RecipeBuilder.of(RecipeBuilder.getAdditionWithTagBuilder(RecipeBuilder.of(ModItems.ADDITION.get()),
                        RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 2", new ItemStack(Items.ENCHANTING_TABLE))))),
                RecipeBuilder
                        .of(RecipeBuilder.getAdditionWithTagBuilder(RecipeBuilder.of(ModItems.ADDITION.get()),
                                RecipeBuilder
                                        .of(RecipeBuilder.getTagBuilder("Tab 1", new ItemStack(Items.CRAFTING_TABLE)))))));

        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * Pocket examples: four pocket kinds with a tag, merges of two tagged pockets in both orders,
     * five pocket kinds with a tripwire hook, and a hook added to a tagged pocket and to a merged
     * pocket.
     */
    public void registerPocketWithAdditions(IRecipeRegistration registration) {
        ItemStack itemTag = RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab", new ItemStack(Items.APPLE)));
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
        recipes.add(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                RecipeBuilder.of(itemTag)));
        recipes.add(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET_FURNACE.get()),
                RecipeBuilder.of(itemTag)));
        recipes.add(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET_JUKEBOX.get()),
                RecipeBuilder.of(itemTag)));
        recipes.add(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET_BREWING_STAND.get()),
                RecipeBuilder.of(itemTag)));

        // A pocket tagged "Tab 1" merged with one tagged "Tab 2"; the next recipe swaps them.
        recipes.add(RecipeBuilder
                .getPocketWithAdditionBuilder(
                        RecipeBuilder.of(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                                RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 1", new ItemStack(Items.APPLE))))),
                        RecipeBuilder
                                .of(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                                        RecipeBuilder.of(RecipeBuilder.getTagBuilder("Tab 2", new ItemStack(Items.BREAD)))))));

        recipes.add(RecipeBuilder
                .getPocketWithAdditionBuilder(
                        RecipeBuilder
                                .of(RecipeBuilder
                                        .getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                                                RecipeBuilder
                                                        .of(RecipeBuilder.getTagBuilder("Tab 2", new ItemStack(Items.BREAD))))),
                        RecipeBuilder
                                .of(RecipeBuilder
                                        .getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                                                RecipeBuilder.of(
                                                        RecipeBuilder.getTagBuilder("Tab 1", new ItemStack(Items.APPLE)))))));

        // POCKET_END is in this list but not among the tagged pockets above, so it appears only
        // with the hook.
        Stream.of(
                ModItems.POCKET.get(),
                ModItems.POCKET_END.get(),
                ModItems.POCKET_FURNACE.get(),
                ModItems.POCKET_JUKEBOX.get(),
                ModItems.POCKET_BREWING_STAND.get())
                .forEach(item -> recipes.add(RecipeBuilder.getPocketWithAdditionBuilder(
                        RecipeBuilder.of(item),
                        RecipeBuilder.of(Items.TRIPWIRE_HOOK))));

        // The hook goes onto a pocket that already has a tag, one level of nesting.
        recipes.add(RecipeBuilder.getPocketWithAdditionBuilder(
                RecipeBuilder.of(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                        RecipeBuilder.of(itemTag))),
                RecipeBuilder.of(Items.TRIPWIRE_HOOK)));

        // Two tagged pockets are merged first, and the hook is then added to the merged result.
        recipes.add(RecipeBuilder.getPocketWithAdditionBuilder(
                RecipeBuilder.of(RecipeBuilder.getPocketWithAdditionBuilder(
                        RecipeBuilder.of(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                                RecipeBuilder.of(itemTag))),
                        RecipeBuilder
                                .of(RecipeBuilder.getPocketWithAdditionBuilder(RecipeBuilder.of(ModItems.POCKET.get()),
                                        RecipeBuilder.of(itemTag))))),
                RecipeBuilder.of(Items.TRIPWIRE_HOOK)));

        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * Tells JEI which container takes crafting-recipe transfers, which of its slots form the grid
     * and which slots hold the ingredients to draw from.
     */
    private static class BackpackContainerRecipeTransferData
            implements IRecipeTransferInfo<BackpackContainer, RecipeHolder<CraftingRecipe>> {
        @Override
        public Class<? extends BackpackContainer> getContainerClass() {
            return BackpackContainer.class;
        }

        @Override
        public Optional<MenuType<BackpackContainer>> getMenuType() {
            return Optional.empty();
        }

        @Override
        public IRecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
            return RecipeTypes.CRAFTING;
        }

        @Override
        public boolean canHandle(BackpackContainer container, RecipeHolder<CraftingRecipe> recipe) {
            // Transfers are offered only while the container exposes a recipe book menu;
            // getRecipeSlots still checks for null, because it looks the menu up again.
            return container.getRecipeBookMenu() != null;
        }

        @Override
        public List<Slot> getRecipeSlots(BackpackContainer container, RecipeHolder<CraftingRecipe> recipe) {
            RecipeBookMenu menu = container.getRecipeBookMenu();
            if (menu == null) {
                // No menu gives an empty slot list, so nothing is placed.
                return NonNullList.create();
            }

            // Capacity is the full slot count, one more than the number of slots added.
            NonNullList<Slot> slots = NonNullList.createWithCapacity(menu.slots.size());

            // Starts at index 1, so slot 0 of the menu is left out; a menu with five slots yields
            // its slots 1 to 4, in order.
            for (int i = 1; i < menu.slots.size(); i++) {
                slots.add(menu.slots.get(i));
            }

            return slots;
        }

        @Override
        public List<Slot> getInventorySlots(BackpackContainer container, RecipeHolder<CraftingRecipe> recipe) {
            // The player is read from the container's inventory so each slot can be checked with
            // mayPickup below.
            Player player = container.getPlayerInventory().player;
            // Capacity is the sum of both range lengths; slots the player may not pick up are
            // skipped, so the list can be shorter.
            NonNullList<Slot> slots = NonNullList.createWithCapacity(container.tmLimit + container.piLimit);
            // Visits the tm range first and then the pi range, each from its start up to start
            // plus limit minus one; e.g. tmStart 10 with tmLimit 3 gives 10, 11, 12. A limit of
            // zero adds no slots.
            IntStream
                    .concat(IntStream.range(container.tmStart, container.tmStart + container.tmLimit),
                            IntStream.range(container.piStart, container.piStart + container.piLimit))
                    .forEach(i -> {
                        Slot slot = container.getSlot(i);
                        // Slots the player cannot take from are not offered to JEI as ingredient
                        // sources.
                        if (slot.mayPickup(player)) {
                            slots.add(slot);
                        }
                    });
            return slots;
        }
    }
}
