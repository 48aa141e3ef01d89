/*
 * Holds five lists of TagData and converts them to and from NBT, both for saving and for sending
 * over a ByteBuf. Each list is encoded entry by entry through TagData's own read and write. The
 * ByteBuf path simply wraps the NBT form with NbtIo and logs it at debug level.
 */
package org.valsatec.minecraft.backpack.data;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.data.TagsData.TagData;

public record BackpackTagData(
		List<TagData> tabT,
		List<TagData> tabL,
		List<TagData> tabR,
		List<TagData> pocketL,
		List<TagData> pocketR)
{
	/**
	 * Starts with five empty lists that accept additions.
	 */
	public BackpackTagData()
	{
		this(NonNullList.create(), NonNullList.create(), NonNullList.create(), NonNullList.create(),
				NonNullList.create());
	}

	private static List<TagData> readTabs(ListTag listNBT, HolderLookup.Provider provider)
	{
	    // Entries that are not compounds are read as empty compounds, so every position in the
	    // list still produces a TagData.
	    int count = listNBT.size();
	    List<TagData> result = new ArrayList<>(count);

	    for (int i = 0; i < count; ++i)
	    	result.add(readTab(listNBT.getCompoundOrEmpty(i), provider));

	    return result;
	}

	private static ListTag writeTabs(List<TagData> tabs, HolderLookup.Provider provider)
	{
		ListTag listNBT = new ListTag();

	    for(TagData tab : tabs)
	    	listNBT.add(writeTab(tab, provider));

	    return listNBT;
	}

	private static TagData readTab(CompoundTag nbt, HolderLookup.Provider provider)
	{
		return TagData.read(nbt, provider);
	}

	private static CompoundTag writeTab(TagData t, HolderLookup.Provider provider)
	{
		return t.write(provider);
	}

	public static BackpackTagData read(CompoundTag nbt, HolderLookup.Provider provider)
	{
		// A missing key gives an empty ListTag, so tags written without that list read back as an
		// empty list.
		return new BackpackTagData(
				readTabs(nbt.getListOrEmpty("tabT"), provider),
				readTabs(nbt.getListOrEmpty("tabL"), provider),
				readTabs(nbt.getListOrEmpty("tabR"), provider),
				readTabs(nbt.getListOrEmpty("pocketL"), provider),
				readTabs(nbt.getListOrEmpty("pocketR"), provider)
		);
	}

	public CompoundTag write(HolderLookup.Provider provider)
	{
		CompoundTag nbt = new CompoundTag();

		// Only non-empty lists are written. Reading restores the skipped ones as empty lists, so
		// the data round-trips.
		if (!tabT().isEmpty())
			nbt.put("tabT", writeTabs(tabT(),provider));
		if (!tabL().isEmpty())
			nbt.put("tabL", writeTabs(tabL(),provider));
		if (!tabR().isEmpty())
			nbt.put("tabR", writeTabs(tabR(),provider));
		if (!pocketL().isEmpty())
			nbt.put("pocketL", writeTabs(pocketL(),provider));
		if (!pocketR().isEmpty())
			nbt.put("pocketR", writeTabs(pocketR(),provider));

		return nbt;
	}

	public static BackpackTagData read(ByteBuf b, HolderLookup.Provider provider)
	{
		try
		{
			// Any IOException is rethrown unchecked, so a truncated buffer surfaces as an
			// UncheckedIOException to the caller.
			CompoundTag read = NbtIo.read(new ByteBufInputStream(b));
			ModBackpack.LOGGER.debug("read data {}", read);
			return read(read, provider);
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void write(ByteBuf b, HolderLookup.Provider provider)
	{
		try
		{
			CompoundTag write = write(provider);
			ModBackpack.LOGGER.debug("write data {}", write);
			NbtIo.write(write, new ByteBufOutputStream(b));
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
