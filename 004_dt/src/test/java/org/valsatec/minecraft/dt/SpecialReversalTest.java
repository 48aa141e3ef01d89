/*
 * Checks the table's special reversal cases on one wooden chest table, opened once when the class
 * loads and shared by every step. preview() fits a fresh disk, sets the item, ticks once and
 * returns the non-empty preview slots as text. Some steps go further and press START, then check
 * the output inventory, the spare books or the level. Because TABLE keeps its inventories between
 * steps, order matters: the spare books are cleared after the book cases, and the shield recipe is
 * registered before the worn shield is previewed.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.tileentity.Table;
import org.valsatec.minecraft.dt.tileentity.TableDefault;

class SpecialReversalTest {
    /**
     * Declared before TABLE, so Java's textual static-initialiser order creates the player before
     * open() needs it.
     */
    private static final ServerPlayer PLAYER = Host.player();
    /**
     * The cast fails at class load if using the block did not open a ContainerTable, so a broken
     * open stops every test in the class.
     */
    private static final Table TABLE = ((ContainerTable) open()).getTable();

    /**
     * Places the table at Host.spot near the player and uses it as that player; the result is
     * whatever menu the player then has open.
     */
    private static Object open() {
        Host.use(PLAYER, Host.place(Host.spot(PLAYER), ModBlocks.DT_W_C.get()));
        return PLAYER.containerMenu;
    }

    /** What the table shows it would give back for the stack. */
    private static List<String> preview(ItemStack stack) {
        // A new disk from Host.silkDisk on every call, so a case never inherits the damage or
        // contents of the previous case's disk.
        TABLE.setDiskStack(Host.silkDisk(ModItems.DISK_2.get()));
        TABLE.setItemStack(stack);
        // The assertions read the preview only after this tick, once the table has had a chance to
        // process the new stack.
        Host.tick(1);
        // ItemStack.toString gives count then id, e.g. "1 minecraft:glass_bottle"; slot order is
        // kept, so the expected lists are order-sensitive.
        return TABLE.getInventoryV().getItems().stream().filter(s -> !s.isEmpty()).map(ItemStack::toString).toList();
    }

    @Test
    void specialReversals() {
        // An experience bottle previews as just its glass bottle, and the table flags the recipe
        // as one that yields experience.
        assertEquals(List.of("1 minecraft:glass_bottle"), preview(new ItemStack(Items.EXPERIENCE_BOTTLE)));
        assertTrue(TABLE.isRecipeProduceXp());
        // A dyed shulker box splits into the plain box first and its dye second.
        assertEquals(List.of("1 minecraft:shulker_box", "1 minecraft:red_dye"), preview(new ItemStack(Items.RED_SHULKER_BOX)));

        ItemStack head = new ItemStack(Items.PLAYER_HEAD);
        head.set(DataComponents.PROFILE, new ResolvableProfile(Optional.of("Steve")));
        assertEquals(List.of("1 minecraft:player_head"), preview(head));
        // The preview head keeps its item but carries no PROFILE component.
        assertTrue(TABLE.getInventoryV().getItem(0).get(DataComponents.PROFILE) == null);

        ItemStack spawner = new ItemStack(Items.SPAWNER);
        CompoundTag entity = new CompoundTag();
        entity.putString("id", "minecraft:zombie");
        CompoundTag spawnData = new CompoundTag();
        spawnData.put("entity", entity);
        CompoundTag data = new CompoundTag();
        data.put("SpawnData", spawnData);
        spawner.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        // The entity id is nested as CUSTOM_DATA → SpawnData → entity → id; the spawner previews
        // as itself plus the zombie's spawn egg.
        assertEquals(List.of("1 minecraft:spawner", "1 minecraft:zombie_spawn_egg"), preview(spawner));

        // Two enchantments on one book are split onto the spare books.
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        EnchantmentHelper.updateEnchantments(book, m -> {
            m.set(BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.SHARPNESS), 2);
            m.set(BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.UNBREAKING), 1);
        });
        // Two spare books are supplied, one for each enchantment, and the preview yields two
        // stacks.
        TABLE.setBookStack(new ItemStack(Items.BOOK, 2));
        assertEquals(2, preview(book).size());

        // A book of one enchantment above level 1 gives two books of the level below, using up a spare book.
        ItemStack sharp = new ItemStack(Items.ENCHANTED_BOOK);
        EnchantmentHelper.updateEnchantments(sharp, m -> m.set(BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.SHARPNESS), 2));
        preview(sharp);
        ((ContainerTable) PLAYER.containerMenu).clickMenuButton(PLAYER, ContainerTable.Action.START.ordinal());
        // Twenty ticks after START the output holds two enchanted books, and the spare books fall
        // from two to one.
        Host.tick(20);
        assertEquals(2, TABLE.getInventoryO().countItem(Items.ENCHANTED_BOOK));
        assertEquals(1, TABLE.getBookStack().getCount());
        // Cleared so the spare books do not carry over into the later cases.
        TABLE.setBookStack(ItemStack.EMPTY);

        // A worn item gives back as much as it has left.
        Ingredient plank = Ingredient.of(Items.OAK_PLANKS);
        // Seven planks and one iron ingot, with one empty corner; the player knows this recipe
        // only after Host.restart and the recipe-book refresh that follow.
        Host.recipe("shield", new ShapedRecipe(NonNullList.of(Ingredient.EMPTY, plank, Ingredient.of(Items.IRON_INGOT), plank, plank, plank, plank, plank),
                new ItemStack(Items.SHIELD)), PLAYER);
        Host.restart();
        ((TableDefault) TABLE).updateRecipeFromPlayerRecipeBook(PLAYER);
        ItemStack shield = new ItemStack(Items.SHIELD);
        // Damage of half the maximum leaves half the shield's durability: seven planks halved is
        // 3.5, and the preview must show 3.
        shield.setDamageValue(shield.getMaxDamage() / 2);
        // Takes the count from the first oak-plank line by splitting at the space; a missing line
        // reads as 0 and fails the check.
        assertEquals(3, preview(shield).stream().filter(s -> s.endsWith("oak_planks")).map(s -> Integer.parseInt(s.split(" ")[0])).findFirst().orElse(0));

        // A bee nest gives its bees back.
        ItemStack nest = new ItemStack(Items.BEE_NEST);
        CompoundTag bee = new CompoundTag();
        bee.putString("id", "minecraft:bee");
        // One occupant whose entity data is just the bee id; the two ints go to Occupant's
        // ticks-in-hive and minimum-ticks fields, 0 and 600.
        nest.set(DataComponents.BEES, List.of(new BeehiveBlockEntity.Occupant(CustomData.of(bee), 0, 600)));
        preview(nest);
        ((ContainerTable) PLAYER.containerMenu).clickMenuButton(PLAYER, ContainerTable.Action.START.ordinal());
        // The hundred ticks after START give the level time to gain a bee entity.
        Host.tick(100);
        assertTrue(Host.LEVEL.getEntities().stream().map(Entity::getType).anyMatch(t -> t == EntityType.BEE));
        // The output must hold six oak planks once the nest run ends.
        assertEquals(6, TABLE.getInventoryO().countItem(Items.OAK_PLANKS));
    }
}
