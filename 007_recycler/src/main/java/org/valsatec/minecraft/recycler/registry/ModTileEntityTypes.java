/*
 * Tile entity types that Forge fills by field name from the corail_recycler_ne registry, matching
 * the recycler, recycler_end and crystal_table types that RegistryHandler registers. RECYCLER is
 * typed with a wildcard, although its factory builds TileEntityRecycler.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.tileentity.TileEntityType;
import net.minecraftforge.registries.ObjectHolder;

import org.valsatec.minecraft.recycler.tileentity.TileEntityCrystalTable;
import org.valsatec.minecraft.recycler.tileentity.TileEntityRecyclerEnd;
import org.valsatec.minecraft.recycler.util.Utils;

@ObjectHolder("corail_recycler_ne")
public class ModTileEntityTypes {
    public static final TileEntityType<?> RECYCLER = Utils.nonNull();
    public static final TileEntityType<TileEntityRecyclerEnd> RECYCLER_END = Utils.nonNull();
    public static final TileEntityType<TileEntityCrystalTable> CRYSTAL_TABLE = Utils.nonNull();
}
