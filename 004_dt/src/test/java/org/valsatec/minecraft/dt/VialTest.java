/*
 * Follows one VIAL_0 vial through each way it takes or gives experience points, reading its charge
 * with ItemVial.getItemCharge after each step. The vial is held while 40 points are granted,
 * poured into a crystal table, refilled from a furnace's recorded smelting, and emptied by its
 * dispense behaviour. While it is full, the test checks its glint, its fullness model property and
 * the translation key of its first tooltip line. The last two checks use fresh three-vial stacks:
 * one held with a full inventory and one dispensed.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.client.renderer.item.ItemProperties;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.tileentity.TileEntityCrystalTable;
import org.valsatec.minecraft.dt.util.Utils;

class VialTest {
    @Test
    void vialsAbsorbPourAndDispenseExperience() {
        ServerPlayer player = Host.player();
        ItemStack vial = new ItemStack(ModItems.VIAL_0.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, vial);
        player.giveExperiencePoints(40);
        // Of the 40 points, 35 go into the vial and 5 stay with the player: 40 - 35 = 5.
        assertEquals(35f, ItemVial.getItemCharge(vial));
        assertEquals(5, player.totalExperience);
        assertEquals(1, ModTriggers.FILL_VIAL.timesFired(player));
        assertTrue(vial.hasFoil());
        // The fullness property registered for VIAL_0 reads 1.0 at a charge of 35. The level,
        // entity and seed arguments are passed as null, null and 0.
        assertEquals(1f, ItemProperties.PROPERTIES.get(ModItems.VIAL_0.get()).get(Utils.modResource("fullness")).unclampedCall(vial, null, null, 0));
        List<Component> tooltip = new ArrayList<>();
        vial.getItem().appendHoverText(vial, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        // The first tooltip line is a translatable component whose key ends in s5.
        assertEquals("corail_dt.item.data.s5", ((MutableComponent) tooltip.get(0)).getKey());

        // Poured into a crystal table, 7 points become an orb there.
        BlockPos crystal = Host.place(Host.spot(player), ModBlocks.CRYSTAL_TABLE.get());
        Host.use(player, crystal);
        // One use pours 7 points, so 35 - 7 = 28, and the poured points appear as an ExperienceOrb
        // held by the table.
        assertEquals(28f, ItemVial.getItemCharge(vial));
        assertTrue(((TileEntityCrystalTable) Host.LEVEL.getBlockEntity(crystal)).getEntities().get(0) instanceof ExperienceOrb);

        // Used on a furnace, it collects the experience of what the furnace smelted.
        BlockPos furnacePos = Host.place(crystal.offset(0, 0, 2), Blocks.FURNACE);
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) Host.LEVEL.getBlockEntity(furnacePos);
        RecipeHolder<?> smelting = new RecipeHolder<>(ResourceLocation.withDefaultNamespace("iron_ingot"),
                new AbstractCookingRecipe(RecipeType.SMELTING, Ingredient.of(Items.IRON_ORE), new ItemStack(Items.IRON_INGOT), 3.5f));
        // Recording the 3.5-point recipe twice leaves 2 * 3.5 = 7 points waiting in the furnace,
        // and the use collects them: 28 + 7 = 35.
        furnace.setRecipeUsed(smelting);
        furnace.setRecipeUsed(smelting);
        Host.use(player, furnacePos);
        assertEquals(35f, ItemVial.getItemCharge(vial));

        // A dispenser pours it out as orbs.
        BlockPos dispenser = Host.place(crystal.offset(0, 5, 0), Blocks.DISPENSER);
        // Orbs already around the dispenser are counted first, so the check after dispensing looks
        // only for new ones.
        int orbs = Host.LEVEL.getEntitiesOfClass(ExperienceOrb.class, new net.minecraft.world.phys.AABB(dispenser).inflate(2)).size();
        // The dispense behaviour registered for the vial item is called directly, with a
        // BlockSource for an upward-facing dispenser and no block entity passed.
        DispenserBlock.DISPENSER_REGISTRY.get(vial.getItem()).dispense(
                new BlockSource(Host.LEVEL, dispenser, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.UP), null), vial);
        assertTrue(ItemVial.getItemCharge(vial) < 35f);
        assertTrue(Host.LEVEL.getEntitiesOfClass(ExperienceOrb.class, new net.minecraft.world.phys.AABB(dispenser).inflate(2)).size() > orbs);

        // With no room left in the inventory, the vials of a stack that took nothing fall beside the player.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.STONE));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VIAL_0.get(), 3));
        player.giveExperiencePoints(10);
        // Of the 3 vials, 2 are found as dropped item entities within 3 blocks of the player.
        assertEquals(2, Host.LEVEL.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(player.blockPosition()).inflate(3)).stream().mapToInt(e -> e.getItem().getCount()).sum());

        // A dispenser holding a stack of charged vials keeps every vial.
        ItemStack vials = new ItemStack(ModItems.VIAL_0.get(), 3);
        // The charge of 20 is set on the whole stack, and after dispensing the count must still be
        // 3.
        ItemVial.setItemCharge(vials, 20f);
        DispenserBlock.DISPENSER_REGISTRY.get(vials.getItem()).dispense(
                new BlockSource(Host.LEVEL, dispenser, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.UP), null), vials);
        assertEquals(3, vials.getCount());
    }
}
