/*
 * Registers two display-only crafting recipes with JEI. One shows a potion plus two dye slots
 * producing an ink for each structure from ItemBase.getClientStructures. The other shows a map, a
 * feather and one of those inks producing a map with the same structure and colour. Both recipes
 * are built inside callbacks on the structures future and appended to a shared list, which is then
 * handed to JEI's crafting category. A single Random instance drives the dye shuffling and every
 * generated colour.
 */
package org.valsatec.minecraft.adventurer.integration.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import mezz.jei.library.plugins.vanilla.crafting.JeiShapedRecipe;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.crafting.CustomDisplayIngredient;

import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.registry.ModItems;
import org.valsatec.minecraft.adventurer.util.Utils;

@JeiPlugin
public class ModJeiPlugin implements IModPlugin {
    /**
     * Identifier built from the mod's resource helper with path "main", returned to JEI as this
     * plugin's identity.
     */
    private static final Identifier                 UID = Utils.modResource("main");

    public Identifier getPluginUid() {
        return UID;
    }

    public void registerItemSubtypes(ISubtypeRegistration registration) {
    }

    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
    }

    /**
     * The order of the two recipes in the list depends on when each structures callback runs.
     */
    public void registerRecipes(IRecipeRegistration registration) {
        List<RecipeHolder<CraftingRecipe>>     recipes = new ArrayList<>();
        List<Item>                             dyes = new ArrayList<>();
        // Collects the dye item for every DyeColor, one per colour, in enum order.
        for (var dyeColor : DyeColor.values()) {
            dyes.add(Utils.getDyeItemByColor(dyeColor));
        }
        List<Item> dyeItems1 = new ArrayList<>(), dyeItems2 = new ArrayList<>();
        // Both lists receive the same dyes in the same order, so each holds every dye exactly
        // once.
        for(var i = 0; i < dyes.size(); i++) {
            Item dye1 = dyes.get(i);
            Item dye2 = dyes.get(i);

            dyeItems1.add(dye1);
            dyeItems2.add(dye2);
        }
        Random      random = new Random();
        // Shuffling the two copies separately with the shared Random gives the two dye slots
        // different orders.
        Collections.shuffle(dyeItems1, random);
        Collections.shuffle(dyeItems2, random);
        Ingredient  list1  = Ingredient.of(dyeItems1.stream());
        Ingredient  list2  = Ingredient.of(dyeItems2.stream());
        
        NonNullList<Ingredient> ingredients = NonNullList.create();

        // The first slot matches the potion item but displays its default stack through the
        // custom-display helper below.
        ingredients.add(of(Items.POTION.getDefaultInstance()));
        ingredients.add(list1);
        ingredients.add(list2);

        List<SlotDisplay>   slotDisplays = new ArrayList<>();
        // Each structure yields one ink display with its own random colour, so the output display
        // list has as many entries as there are structures.
        ItemBase.getClientStructures().thenAccept(structures -> {
            structures.forEach(structure -> {
                ItemStack ink = ModItems.POTION.value().getDefaultInstance();

                // random RGB color with each channel in 64..255
                ItemBase.setInkColor(ink, 0 + (64 + random.nextInt(192) << 16) + (64 + random.nextInt(192) << 8) + (64 + random.nextInt(192) << 0));
                ItemBase.setInkStructure(ink, structure);
    
                slotDisplays.add(new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(ink)));
            });
            // Pattern width 3 and height 1 lay the three ingredients in one row: potion, first dye
            // list, second dye list.
            recipes.add(
                new RecipeHolder<CraftingRecipe>(
                    ResourceKey.create(Registries.RECIPE, Utils.modResource("inks")),
                    new JeiShapedRecipe(null,
                                        CraftingBookCategory.MISC,
                                        new ShapedRecipePattern(3, 1, ingredients.stream().map(Optional::of).toList(), Optional.empty()),
                                        slotDisplays,
                                        ItemStackTemplate.fromNonEmptyStack(new ItemStack(ModItems.POTION.value())))));

        });

        List<SlotDisplay>   itemDisplays = new ArrayList<>(), slotDisplays1 = new ArrayList<>();
        ItemBase.getClientStructures().thenAccept(structures -> {
            structures.forEach(structure -> {
                ItemStack   ink = new ItemStack(ModItems.POTION.value());
                ItemStack   map = new ItemStack(ModItems.MAP.value());
                // Addition binds tighter than shift, so each channel is (64 + n) before shifting;
                // channels 64, 128 and 255 give 0x4080FF.
                int         color = 0 + (64 + random.nextInt(192) << 16) + (64 + random.nextInt(192) << 8) + (64 + random.nextInt(192) << 0);
                // The map and the ink share one colour and structure, so entry i of itemDisplays
                // and entry i of slotDisplays1 come from the same structure.
                ItemBase.setMapColor(map, color);
                ItemBase.setMapStructure(map, structure);

                ItemBase.setInkColor(ink, color);
                ItemBase.setInkStructure(ink, structure);
    
                itemDisplays.add(new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(ink)));
                slotDisplays1.add(new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(map)));
            });
            NonNullList<Ingredient> ingredients1 = NonNullList.create();

            ingredients1.add(Ingredient.of(Items.MAP));
            ingredients1.add(Ingredient.of(Items.FEATHER));
            // The third slot accepts any ink potion but displays the per-structure inks as one
            // composite display.
            ingredients1.add(of(ModItems.POTION.value(), itemDisplays));

        
            recipes.add(
                new RecipeHolder<CraftingRecipe>(
                    ResourceKey.create(Registries.RECIPE, Utils.modResource("maps")),
                    new JeiShapedRecipe(null,
                                        CraftingBookCategory.MISC,
                                        new ShapedRecipePattern(3, 1, ingredients1.stream().map(Optional::of).toList(), Optional.empty()),
                                        slotDisplays1,
                                        ItemStackTemplate.fromNonEmptyStack(new ItemStack(ModItems.MAP.value())))));
        });

        // Both recipes reach this call only through the callbacks above, which append to the same
        // list.
        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * Matches on the stack's item alone, while JEI displays the exact stack, including its
     * components.
     */
    private static Ingredient of(ItemStack ink) {
        return new Ingredient(new CustomDisplayIngredient(Ingredient.of(ink.getItem()), new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(ink))));
    }

    /**
     * Matches any stack of the item, and the composite display shows every given display in list
     * order.
     */
    private static Ingredient of(Item item, List<SlotDisplay> slotDisplays) {
        return new Ingredient(new CustomDisplayIngredient(Ingredient.of(item), new SlotDisplay.Composite(slotDisplays)));
    }
}
