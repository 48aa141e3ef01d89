/*
 * Declares the mod's items in a Forge deferred item register: a block item for each block in
 * ModBlocks, then vials, a wand, disks and plain crafting items. Block items fetch their block
 * through ModBlocks handles inside their suppliers, which works because Forge runs block
 * registration before item registration, so each get() happens only after the blocks exist. The
 * four table items also receive a Table.Mode, passed to ItemTable alongside the block. Nothing
 * here is created until ITEMS is attached to the mod event bus.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.item.ItemBase;
import org.valsatec.minecraft.dt.item.ItemBlockCrystalTable;
import org.valsatec.minecraft.dt.item.ItemBlockDT;
import org.valsatec.minecraft.dt.item.ItemDisk;
import org.valsatec.minecraft.dt.item.ItemTable;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.item.ItemWand;
import org.valsatec.minecraft.dt.tileentity.Table;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTChest;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWork;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWorkChestFlame;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, ModDT.MOD_ID);

    /**
     * dt and hopper_null both use ItemBlockDT, while the work, chest, flame and alembic variants
     * use ItemTable with a mode.
     */
    public static final RegistryObject<Item> DT = ITEMS.register("dt", () -> new ItemBlockDT(ModBlocks.DT.get()));
    /**
     * Modes for dt_w, dt_w_c and dt_w_c_f come from static getters on block entity classes; dt_w_c
     * reads its mode from TileEntityDTChest.
     */
    public static final RegistryObject<Item> DT_W = ITEMS.register("dt_w", () -> new ItemTable(ModBlocks.DT_W.get(), TileEntityDTWork.getTableMode()));
    public static final RegistryObject<Item> DT_W_C = ITEMS.register("dt_w_c", () -> new ItemTable(ModBlocks.DT_W_C.get(), TileEntityDTChest.getTableMode()));
    public static final RegistryObject<Item> DT_W_C_F = ITEMS.register("dt_w_c_f", () -> new ItemTable(ModBlocks.DT_W_C_F.get(), TileEntityDTWorkChestFlame.getTableMode()));
    /**
     * The alembic's mode is built inline by chaining onto Table.Mode.of(0) rather than read from a
     * block entity class, so changing it means editing this line.
     */
    public static final RegistryObject<Item> DT_A = ITEMS.register("dt_a", () -> new ItemTable(ModBlocks.DT_A.get(), Table.Mode.of(0).setASlots().setFuelBlaze()));
    public static final RegistryObject<Item> CRYSTAL_TABLE = ITEMS.register("crystal_table", () -> new ItemBlockCrystalTable(ModBlocks.CRYSTAL_TABLE.get()));
    public static final RegistryObject<Item> HOPPER_NULL = ITEMS.register("hopper_null", () -> new ItemBlockDT(ModBlocks.HOPPER_NULL.get()));

    /**
     * Each vial's constructor argument matches the numeric suffix of its registry name, 0 through
     * 5; adding a level needs both a new constant and a matching name.
     */
    public static final RegistryObject<Item> VIAL_0 = ITEMS.register("vial_0", () -> new ItemVial(0));
    public static final RegistryObject<Item> VIAL_1 = ITEMS.register("vial_1", () -> new ItemVial(1));
    public static final RegistryObject<Item> VIAL_2 = ITEMS.register("vial_2", () -> new ItemVial(2));
    public static final RegistryObject<Item> VIAL_3 = ITEMS.register("vial_3", () -> new ItemVial(3));
    public static final RegistryObject<Item> VIAL_4 = ITEMS.register("vial_4", () -> new ItemVial(4));
    public static final RegistryObject<Item> VIAL_5 = ITEMS.register("vial_5", () -> new ItemVial(5));
    public static final RegistryObject<Item> WAND = ITEMS.register("wand", ItemWand::new);

    /**
     * Every disk passes the same vanilla Tiers value for both constructor arguments; suffixes
     * follow the order listed, so disk_3 is diamond, disk_4 gold and disk_5 netherite.
     */
    public static final RegistryObject<Item> DISK_0 = ITEMS.register("disk_0", () -> new ItemDisk(Tiers.WOOD, Tiers.WOOD));
    public static final RegistryObject<Item> DISK_1 = ITEMS.register("disk_1", () -> new ItemDisk(Tiers.STONE, Tiers.STONE));
    public static final RegistryObject<Item> DISK_2 = ITEMS.register("disk_2", () -> new ItemDisk(Tiers.IRON, Tiers.IRON));
    public static final RegistryObject<Item> DISK_3 = ITEMS.register("disk_3", () -> new ItemDisk(Tiers.DIAMOND, Tiers.DIAMOND));
    public static final RegistryObject<Item> DISK_4 = ITEMS.register("disk_4", () -> new ItemDisk(Tiers.GOLD, Tiers.GOLD));
    public static final RegistryObject<Item> DISK_5 = ITEMS.register("disk_5", () -> new ItemDisk(Tiers.NETHERITE, Tiers.NETHERITE));

    /**
     * ItemBase.of receives the same string as the registry name, so renaming an entry means
     * changing both strings together.
     */
    public static final RegistryObject<Item> DUST_0 = ITEMS.register("dust_0", () -> ItemBase.of("dust_0"));
    public static final RegistryObject<Item> DUST_1 = ITEMS.register("dust_1", () -> ItemBase.of("dust_1"));
    public static final RegistryObject<Item> DUST_2 = ITEMS.register("dust_2", () -> ItemBase.of("dust_2"));
    public static final RegistryObject<Item> DUST_3 = ITEMS.register("dust_3", () -> ItemBase.of("dust_3"));
    public static final RegistryObject<Item> DUST_4 = ITEMS.register("dust_4", () -> ItemBase.of("dust_4"));
    public static final RegistryObject<Item> LEATHER_STRIP = ITEMS.register("leather_strip", () -> ItemBase.of("leather_strip"));
    public static final RegistryObject<Item> ESSENCE = ITEMS.register("essence", () -> ItemBase.of("essence"));
}
