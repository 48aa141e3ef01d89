/*
 * Container types that Forge fills by field name from the corail_recycler_ne registry. RECYCLER
 * and BOOK match the recycler and book entries that RegistryHandler registers.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.inventory.container.ContainerType;
import net.minecraftforge.registries.ObjectHolder;

import org.valsatec.minecraft.recycler.gui.ContainerBook;
import org.valsatec.minecraft.recycler.gui.ContainerRecycler;
import org.valsatec.minecraft.recycler.util.Utils;

@ObjectHolder("corail_recycler_ne")
public class ModContainers {
    public static final ContainerType<ContainerRecycler> RECYCLER = Utils.nonNull();
    public static final ContainerType<ContainerBook> BOOK = Utils.nonNull();
}
