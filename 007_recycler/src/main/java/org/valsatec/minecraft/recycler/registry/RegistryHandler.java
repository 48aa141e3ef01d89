/*
 * Registers every block, item, sound, tile entity type and container in the corail_recycler_ne
 * namespace when Forge fires the matching registry events on the mod bus. Each entry gets its
 * registry name through withName before it is registered, and the object holder classes such as
 * ModBlocks and ModItems are filled from those names. Item and tile entity registration read
 * ModBlocks fields, so they rely on blocks being registered and injected first. The dusts and
 * bases arrays drive the generated dust and disk items.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.block.Block;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemTier;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.extensions.IForgeContainerType;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.IForgeRegistryEntry;

import org.valsatec.minecraft.recycler.block.BlockCrystalTable;
import org.valsatec.minecraft.recycler.block.BlockRecycler;
import org.valsatec.minecraft.recycler.block.BlockRecyclerEnd;
import org.valsatec.minecraft.recycler.gui.ContainerBook;
import org.valsatec.minecraft.recycler.gui.ContainerRecycler;
import org.valsatec.minecraft.recycler.item.ItemBase;
import org.valsatec.minecraft.recycler.item.ItemBlockCrystalContainer;
import org.valsatec.minecraft.recycler.item.ItemBlockRecycler;
import org.valsatec.minecraft.recycler.item.ItemCrystal;
import org.valsatec.minecraft.recycler.item.ItemDisk;
import org.valsatec.minecraft.recycler.tileentity.TileEntityCrystalTable;
import org.valsatec.minecraft.recycler.tileentity.TileEntityRecycler;
import org.valsatec.minecraft.recycler.tileentity.TileEntityRecyclerEnd;

@Mod.EventBusSubscriber(modid = "corail_recycler_ne", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RegistryHandler {
    /**
     * Each value is both a name suffix and an index into ItemTier.values(), so every entry must
     * stay below the number of tiers or registration throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] dusts = {0, 1, 2, 3, 4, 5};
    public static final int[] bases = {0, 1, 2, 3, 4, 5};

    /**
     * Dust 2 gives "dust_2", the name that ModItems.DUST_2 is filled from.
     */
    public static String getDustName(int dust) {
        return "dust_" + dust;
    }

    /**
     * Dust 2 with base 3 gives "disk_2_3"; with six values in each array this makes 36 disk names.
     */
    public static String getDiskName(int dust, int base) {
        return "disk_" + dust + "_" + base;
    }

    /**
     * Names here match the RECYCLER, RECYCLER_END and CRYSTAL_TABLE fields of ModBlocks.
     */
    @SubscribeEvent
    public static void registerBlocks(final RegistryEvent.Register<Block> event) {
        event.getRegistry().register(withName(new BlockRecycler(), "recycler"));
        event.getRegistry().register(withName(new BlockRecyclerEnd(), "recycler_end"));
        event.getRegistry().register(withName(new BlockCrystalTable(), "crystal_table"));
    }

    /**
     * Registers 52 items: leather_strip, two recycler block items, essence, five vials, the
     * crystal table block item, then six dusts, each followed by its six disks.
     */
    @SubscribeEvent
    public static void registerItems(final RegistryEvent.Register<Item> event) {
        event.getRegistry().registerAll(
                withName(new ItemBase("leather_strip"), "leather_strip")
        );
        // These block items reuse their block's registry name through the ResourceLocation
        // overload of withName. This reads ModBlocks, which Forge has filled because blocks
        // register before items.
        event.getRegistry().registerAll(
                withName(new ItemBlockRecycler(ModBlocks.RECYCLER), ModBlocks.RECYCLER.getRegistryName()),
                withName(new ItemBlockRecycler(ModBlocks.RECYCLER_END), ModBlocks.RECYCLER_END.getRegistryName())
        );
        event.getRegistry().registerAll(
                withName(new ItemBase("essence"), "essence")
        );
        // Vial level n gets the registry name vial_n, matching VIAL_0 to VIAL_4 in ModItems.
        event.getRegistry().registerAll(
                withName(new ItemCrystal(0), "vial_0"),
                withName(new ItemCrystal(1), "vial_1"),
                withName(new ItemCrystal(2), "vial_2"),
                withName(new ItemCrystal(3), "vial_3"),
                withName(new ItemCrystal(4), "vial_4")
        );
        event.getRegistry().registerAll(
                withName(new ItemBlockCrystalContainer(ModBlocks.CRYSTAL_TABLE), ModBlocks.CRYSTAL_TABLE.getRegistryName())
        );
        for (int dust : dusts
        ) {
            String dustName = getDustName(dust);
            event.getRegistry().register(withName(new ItemBase(dustName), dustName));
            for (int base : bases
            ) {
                String diskName = getDiskName(dust, base);
                // Both tiers are taken from ItemTier.values() by position, dust for the first and
                // base for the second.
                event.getRegistry().register(withName(new ItemDisk(diskName, ItemTier.values()[dust], ItemTier.values()[base]), diskName));
            }
        }
    }

    @SubscribeEvent
    public static void registerSounds(final RegistryEvent.Register<SoundEvent> event) {
        // Names match the RECYCLE_SUCCESS and RECYCLE_PROGRESS fields of ModSounds.
        event.getRegistry().registerAll(
                fromSound("recycle_success"),
                fromSound("recycle_progress")
        );
    }

    @SubscribeEvent
    public static void registerTileEntities(final RegistryEvent.Register<TileEntityType<?>> event) {
        // Each type is bound to one block from ModBlocks, so those fields must already be filled
        // when this event runs. The names match the fields of ModTileEntityTypes.
        event.getRegistry().registerAll(
                withName(TileEntityType.Builder
                        .func_223042_a(TileEntityRecycler::new, ModBlocks.RECYCLER)
                        .func_206865_a(null), "recycler"),
                withName(TileEntityType.Builder
                        .func_223042_a(TileEntityRecyclerEnd::new, ModBlocks.RECYCLER_END)
                        .func_206865_a(null), "recycler_end")
        );
        event.getRegistry().registerAll(
                withName(TileEntityType.Builder
                        .func_223042_a(TileEntityCrystalTable::new, ModBlocks.CRYSTAL_TABLE)
                        .func_206865_a(null), "crystal_table")
        );
    }

    @SubscribeEvent
    public static void registerContainers(final RegistryEvent.Register<ContainerType<?>> event) {
        // IForgeContainerType.create lets these container factories receive the extra data sent
        // when the screen is opened.
        event.getRegistry().registerAll(
                withName(IForgeContainerType.create(ContainerRecycler::new), "recycler"),
                withName(IForgeContainerType.create(ContainerBook::new), "book")
        );
    }

    private static SoundEvent fromSound(String name) {
        ResourceLocation rl = new ResourceLocation("corail_recycler_ne", name);
        // The same location serves as the sound event's id and as its registry name.
        return (SoundEvent) new SoundEvent(rl).setRegistryName(rl);
    }

    /**
     * Puts a plain name into the corail_recycler_ne namespace and returns the same entry, so the
     * call can be nested inside register.
     */
    private static <T extends IForgeRegistryEntry<T>> T withName(T entry, String name) {
        return entry.setRegistryName(new ResourceLocation("corail_recycler_ne", name));
    }

    /**
     * Uses the given location as it is, which lets block items share their block's full name.
     */
    private static <T extends IForgeRegistryEntry<T>> T withName(T entry, ResourceLocation locName) {
        return entry.setRegistryName(locName);
    }
}
