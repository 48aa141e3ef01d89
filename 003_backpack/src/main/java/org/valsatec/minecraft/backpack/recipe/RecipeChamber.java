/*
 * Defines a crafting recipe with two variants chosen by an integer id. Id 0 turns ModItems.SECTION
 * into ModItems.CHAMBER, and id 1 turns SECTION_END into CHAMBER_END. Each variant has its own
 * serializer, whose factory passes the id to the constructor, so m_7707_ can return the serializer
 * that matches the id. The Container overrides cast to CraftingContainer and delegate to matches
 * and assemble. Those check a fixed 3x3 layout and pass three slots to ItemChamber.setDisplayData
 * on the result.
 */
package org.valsatec.minecraft.backpack.recipe;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.item.ItemChamber;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.registry.ModItems;

public class RecipeChamber extends RecipeBase {
	/**
	 * Factory for variant 0; it fixes id 0 on every recipe it builds.
	 */
	public static final RecipeSerializer<RecipeChamber> RECIPE_SERIALIZER_0
		= new SimpleCraftingRecipeSerializer<>(((location, category) -> new RecipeChamber(0, location, category)));
	public static final RecipeSerializer<RecipeChamber> RECIPE_SERIALIZER_1
		= new SimpleCraftingRecipeSerializer<>(((location, category) -> new RecipeChamber(1, location, category)));

	/**
	 * Variant selector; only 0 and 1 are handled, and any other value makes each switch-based
	 * method throw IllegalArgumentException.
	 */
	private final int id;

	public RecipeChamber(int id, ResourceLocation location, CraftingBookCategory category) {
		super(location, category);
		this.id = id;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return switch(id) {
			case 0 -> RECIPE_SERIALIZER_0;
			case 1 -> RECIPE_SERIALIZER_1;
			default -> throw new IllegalArgumentException();
		};
	}

	@Override
	public ItemStack m_8043_(RegistryAccess registryAccess) {
		return switch(id) {
			case 0 -> new ItemStack(ModItems.CHAMBER.get());
			case 1 -> new ItemStack(ModItems.CHAMBER_END.get());
			default -> throw new IllegalArgumentException();
		};
	}

	@Override
	public NonNullList<Ingredient> m_7527_() {
		// Builds nine ingredients in row-major order from the layout characters; blanks fall to
		// the default case, so slots 3, 5 and 7 get the ingredient built from Items.f_41852_.
		return Stream.of(
			'W', 'W', 'W',
			' ', 'M', ' ',
			'S', ' ', 'S')
			.map(c -> {
				return switch(c) {
					case 'W' -> Ingredient.m_43929_(Items.f_41870_);
					case 'M' -> switch(id) {
						case 0 -> Ingredient.m_43929_(ModItems.SECTION.get());
						case 1 -> Ingredient.m_43929_(ModItems.SECTION_END.get());
						default -> throw new IllegalArgumentException();
					};
					case 'S' -> Ingredient.m_43929_(Items.f_42401_);
					default -> Ingredient.m_43929_(Items.f_41852_);
				};
			}).collect(Collectors.toCollection(NonNullList::m_122779_));
	}

	public boolean matches(CraftingContainer inventory, Level worldIn) {
		Item sectionItem = switch(id) {
			case 0 -> ModItems.SECTION.get();
			case 1 -> ModItems.SECTION_END.get();
			default -> throw new IllegalArgumentException();
		};

		// Walks slots 0 to 8 row by row, so the container needs at least nine slots; the top row
		// must hold Items.f_41870_, the center the section item and the bottom corners
		// Items.f_42401_.
		for(int s = 0; s < 9; ++s) {
			Item item = inventory.m_8020_(s).m_41720_();
			switch(s) {
				case 0:
				case 1:
				case 2:
					if(item != Items.f_41870_) {
						return false;
					}
					break;
				case 3:
				case 5:
				case 7:
					// Looser than the ingredient list: slots 3, 5 and 7 accept either the section
					// item or Items.f_41852_, so a second section in slot 3 still matches.
					if(item != sectionItem && item != Items.f_41852_) {
						return false;
					}
					break;
				case 4:
					if(item != sectionItem) {
						return false;
					}
					break;
				case 6:
				case 8:
					if(item != Items.f_42401_) {
						return false;
					}
					break;
			}
		}

		return true;
	}

	public ItemStack assemble(CraftingContainer inventory, RegistryAccess registryAccess) {
		ItemStack itemStack = m_8043_(registryAccess);

		// Slots are passed in the order 3, 7, 5, not ascending.
		ItemChamber.setDisplayData(itemStack,
			split(inventory, 3),
			split(inventory, 7),
			split(inventory, 5));

		ModBackpack.LOGGER.debug("Return {} {}", itemStack, itemStack.m_41783_());

		return itemStack;
	}

	@Override
	public ItemStack m_5874_(Container container, RegistryAccess access) {
		// The cast assumes callers pass a CraftingContainer; any other Container throws
		// ClassCastException.
		return assemble((CraftingContainer) container, access);
	}

	@Override
	public boolean m_5818_(Container container, Level level) {
		return matches((CraftingContainer) container, level);
	}
}
