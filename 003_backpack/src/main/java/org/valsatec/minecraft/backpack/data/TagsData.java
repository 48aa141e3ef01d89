/*
 * Describes named tag groups, each with a display name and a list of icon stacks, gathered into
 * four lists that can be merged with add. TagsData is encoded through a Codec that treats each
 * list as optional. TagData also has a hand-written NBT form used by BackpackTagData, and it
 * derives tooltip and display text from the structure of its name.
 */
package org.valsatec.minecraft.backpack.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.world.item.ItemStack;

public record TagsData(List<TagData> tabT, List<TagData> tabL, List<TagData> tabR, List<TagData> tabs)
{
	/**
	 * Absent lists decode to List.of().
	 */
	public static final Codec<TagsData> CODEC = RecordCodecBuilder.create(g -> g.group(
			TagData.CODEC.listOf().optionalFieldOf("tabT", List.of()).forGetter(TagsData::tabT),
			TagData.CODEC.listOf().optionalFieldOf("tabL", List.of()).forGetter(TagsData::tabL),
			TagData.CODEC.listOf().optionalFieldOf("tabR", List.of()).forGetter(TagsData::tabR),
			TagData.CODEC.listOf().optionalFieldOf("tabs", List.of()).forGetter(TagsData::tabs)
	).apply(g, TagsData::new));

	public TagsData()
	{
		this(NonNullList.create(), NonNullList.create(), NonNullList.create(), NonNullList.create());
	}

	/**
	 * Appends the other instance's entries to this record's own lists, so those lists must accept
	 * additions, as the ones from the no-argument constructor do. A null argument changes nothing.
	 */
	public void add(@Nullable TagsData t)
	{
		if (t == null)
			return;
		tabT.addAll(t.tabT());
		tabL.addAll(t.tabL());
		tabR.addAll(t.tabR());
		tabs.addAll(t.tabs());
	}

	 public record TagData(Component name, List<ItemStack> icons)
	 {
		public static final Codec<TagData> CODEC = RecordCodecBuilder.create(g -> g.group(
				ComponentSerialization.CODEC.fieldOf("name").forGetter(TagData::name),
				ItemStack.CODEC.listOf().fieldOf("icons").forGetter(TagData::icons)
		).apply(g, TagData::new));

		public TagData(Component name, ItemStack... icons)
		{
			// Builds a fixed-size list from the given stacks, with ItemStack.EMPTY as its default
			// element.
			this(name, NonNullList.of(ItemStack.EMPTY, icons));
		}

		public Component getTooltipName()
		{
			// Without siblings, or with empty own contents, the name is shown unchanged. Otherwise
			// only the first sibling is kept: a name "Tools" with sibling "Pick" becomes "Tools -
			// Pick" in the name's style.
			if (name.getSiblings().isEmpty() || name.getContents().equals(PlainTextContents.EMPTY))
				return name;
			return MutableComponent.create(name.getContents())
					.withStyle(name.getStyle())
					.append(" - ").append(name.getSiblings().get(0));
		}

		public Component getDisplayName()
		{
			// Returns just the first sibling's plain text, dropping its style; with no siblings
			// the result is empty.
			if (name.getSiblings().isEmpty())
				return Component.empty();
			return Component.literal(name.getSiblings().get(0).getString());
		}

		public static TagData read(CompoundTag t, HolderLookup.Provider provider)
		{
			// A missing or unreadable name falls back to CommonComponents.EMPTY, and an icon that
			// fails to decode becomes ItemStack.EMPTY, so the icon count is kept. Each list entry
			// is cast to CompoundTag.
			return new TagData(t.read("name", ComponentSerialization.CODEC).orElse(CommonComponents.EMPTY),
					t.getListOrEmpty("icons").stream().map(CompoundTag.class::cast)
							.map(c -> c.read(ItemStack.MAP_CODEC, provider.createSerializationContext(NbtOps.INSTANCE)).
									orElse(ItemStack.EMPTY)).collect(Collectors.toList())
			);
		}

		public CompoundTag write(HolderLookup.Provider provider)
		{
			CompoundTag compoundTag = new CompoundTag();
			compoundTag.store("name",ComponentSerialization.CODEC,  name);
			// Empty stacks are written as empty compounds rather than skipped, so icon positions
			// survive, and read turns them back into ItemStack.EMPTY.
			if (!icons.isEmpty())
				compoundTag.put("icons", icons.stream().map(i -> {
					CompoundTag t = new CompoundTag();
					if (!i.isEmpty())
						t.store(ItemStack.MAP_CODEC, provider.createSerializationContext(NbtOps.INSTANCE), i);
					return t;
				}).collect(Collectors.toCollection(ListTag::new)));
			return compoundTag;
		}
	}
}
