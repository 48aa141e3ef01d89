/*
 * Registers the mod's blocks, their items and one tile entity type with Forge when the matching
 * registry events fire on the mod event bus. Each entry passes through withName, which attaches an
 * id and hands the same object back so it can go straight into registerAll. The item and tile
 * entity handlers read blocks from ModBlocks, so they depend on those blocks having been
 * registered first.
 */
package org.valsatec.minecraft.platform.registry;

import net.minecraft.block.Block;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraft.item.crafting.IRecipeSerializer;
import net.minecraft.tileentity.TileEntityType;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.IForgeRegistryEntry;

import org.valsatec.minecraft.platform.block.BlockControl;
import org.valsatec.minecraft.platform.block.BlockOutline;
import org.valsatec.minecraft.platform.block.BlockRotor;
import org.valsatec.minecraft.platform.block.BlockTransformer;
import org.valsatec.minecraft.platform.block.util.BlockEntityTransformer;
import org.valsatec.minecraft.platform.util.Utils;

@Mod.EventBusSubscriber(modid = "corail_platform", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RegistryHandler {

    @SubscribeEvent
    public static void registerBlocks(final RegistryEvent.Register<Block> event) {
        // Seven blocks are registered. Control, rotor and outline each come in a plain and an _end
        // variant, and each constructor gets the same string that becomes its registry name.
        event.getRegistry().registerAll(
                withName(new BlockTransformer(), "transformer"),
                withName(new BlockControl("control"), "control"),
                withName(new BlockControl("control_end"), "control_end"),
                withName(new BlockRotor("rotor"), "rotor"),
                withName(new BlockRotor("rotor_end"), "rotor_end"),
                withName(new BlockOutline("outline"), "outline"),
                withName(new BlockOutline("outline_end"), "outline_end")
        );
    }

    @SubscribeEvent
    public static void registerItems(final RegistryEvent.Register<Item> event) {
        // Each item takes its block's id and goes into ItemGroup.field_78028_d. Transformer gets
        // no item here, only a tile entity type.
        event.getRegistry().registerAll(
                withName(new BlockItem(ModBlocks.CONTROL, new Item.Properties().func_200916_a(ItemGroup.field_78028_d)), "control"),
                withName(new BlockItem(ModBlocks.CONTROL_END, new Item.Properties().func_200916_a(ItemGroup.field_78028_d)), "control_end"),
                withName(new BlockItem(ModBlocks.ROTOR, new Item.Properties().func_200916_a(ItemGroup.field_78028_d)), "rotor"),
                withName(new BlockItem(ModBlocks.ROTOR_END, new Item.Properties().func_200916_a(ItemGroup.field_78028_d)), "rotor_end"),
                withName(new BlockItem(ModBlocks.OUTLINE, new Item.Properties().func_200916_a(ItemGroup.field_78028_d)), "outline"),
                withName(new BlockItem(ModBlocks.OUTLINE_END, new Item.Properties().func_200916_a(ItemGroup.field_78028_d)), "outline_end")
        );
    }

    @SubscribeEvent
    public static void registerRecipes(final RegistryEvent.Register<IRecipeSerializer<?>> event) {
    }

    @SubscribeEvent
    public static void registerTileEntities(RegistryEvent.Register<TileEntityType<?>> event) {
        event.getRegistry().registerAll(
                withName(TileEntityType.Builder.func_223042_a(BlockEntityTransformer::new, ModBlocks.TRANSFORMER).func_206865_a(null), "transformer")
        );
    }

    private static <T extends IForgeRegistryEntry<T>> T withName(final T entry, String name) {
        // The id comes from Utils.modResource(name), so the block and item with the same name
        // share one id.
        return entry.setRegistryName(Utils.modResource(name));
    }

}
