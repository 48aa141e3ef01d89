/*
 * Keeps a backpack's display state packed into eight ints and exposes it to Minecraft's
 * ContainerData sync as twelve slots. Named getters and setters read and write fields inside those
 * ints through Utils with a start position and a width. get and set map slot indexes onto the same
 * ints, so state changed through either path shows up in the other. read and write copy the eight
 * ints to and from a ByteBuf or an NBT tag in one fixed order.
 */
package org.valsatec.minecraft.backpack.data;

import io.netty.buffer.ByteBuf;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.valsatec.minecraft.backpack.util.Utils;

/**
 * Every accessor works on the eight public ints directly, and no other state is kept, so the ints
 * fully describe an instance.
 */
public class BackpackState implements ContainerData
{
	public int tm;
	public int tt;
	public int tl;
	public int tr;
	public int al;
	public int ar;
	public int pl;
	public int pr;

	public BackpackState(int tm, int tt, int tl, int tr, int al, int ar, int pl, int pr)
	{
		this.tm = tm;
		this.tt = tt;
		this.tl = tl;
		this.tr = tr;
		this.al = al;
		this.ar = ar;
		this.pl = pl;
		this.pr = pr;
	}

	@Override
	public int get(int index)
	{
		// Slots 0 to 3 carry tm, tt, tl and tr whole. Slots 4 to 11 carry al, ar, pl and pr as two
		// 16-bit pieces each, the piece starting at 0 first, so every slot value stays within 16
		// bits.
		switch (index)
		{
		case 0:
			return tm;
		case 1:
			return tt;
		case 2:
			return tl;
		case 3:
			return tr;
		case 4:
			return Utils.getValue(al, 0, 16);
		case 5:
			return Utils.getValue(al, 16, 16);
		case 6:
			return Utils.getValue(ar, 0, 16);
		case 7:
			return Utils.getValue(ar, 16, 16);
		case 8:
			return Utils.getValue(pl, 0, 16);
		case 9:
			return Utils.getValue(pl, 16, 16);
		case 10:
			return Utils.getValue(pr, 0, 16);
		case 11:
			return Utils.getValue(pr, 16, 16);
		// Any index outside 0 to 11 reads as 0 rather than throwing.
		default:
			return 0;
		}
	}

	@Override
	public void set(int index, int value)
	{
		// Mirrors get slot for slot; writing one 16-bit piece leaves the other piece of the same
		// int unchanged. An unknown index is ignored.
		switch (index)
		{
		case 0:
			tm = value;
			break;
		case 1:
			tt = value;
			break;
		case 2:
			tl = value;
			break;
		case 3:
			tr = value;
			break;
		case 4:
			al = Utils.setValue(al, 0, 16, value);
			break;
		case 5:
			al = Utils.setValue(al, 16, 16, value);
			break;
		case 6:
			ar = Utils.setValue(ar, 0, 16, value);
			break;
		case 7:
			ar = Utils.setValue(ar, 16, 16, value);
			break;
		case 8:
			pl = Utils.setValue(pl, 0, 16, value);
			break;
		case 9:
			pl = Utils.setValue(pl, 16, 16, value);
			break;
		case 10:
			pr = Utils.setValue(pr, 0, 16, value);
			break;
		case 11:
			pr = Utils.setValue(pr, 16, 16, value);
			break;
		}
	}

	@Override
	public int getCount()
	{
		// Must match the highest index handled in get and set plus one.
		return 12;
	}

	/**
	 * tm holds flags at positions 0 and 1, a 4-wide count at 2, a 4-wide tab at 6, and flags at 10
	 * to 13. The ranges do not overlap, so these setters do not disturb one another.
	 */
	public boolean getTopM()
	{
		return Utils.getValue(tm, 0);
	}

	public void setTopM(boolean b)
	{
		tm = Utils.setValue(tm, 0, b);
	}

	public boolean getTopMEnd()
	{
		return Utils.getValue(tm, 1);
	}

	public void setTopMEnd(boolean b)
	{
		tm = Utils.setValue(tm, 1, b);
	}

	public int getTopMTabCount()
	{
		return Utils.getValue(tm, 2, 4);
	}

	public void setTopMTabCount(int c)
	{
		tm = Utils.setValue(tm, 2, 4, c);
	}

	public int getTopMTab()
	{
		return Utils.getValue(tm, 6, 4);
	}

	public void setTopMTab(int c)
	{
		tm = Utils.setValue(tm, 6, 4, c);
	}

	public boolean getShellTL()
	{
		return Utils.getValue(tm, 10);
	}

	public void setShellTL(boolean b)
	{
		tm = Utils.setValue(tm, 10, b);
	}

	public boolean getShellTR()
	{
		return Utils.getValue(tm, 11);
	}

	public void setShellTR(boolean b)
	{
		tm = Utils.setValue(tm, 11, b);
	}

	public boolean getShellML()
	{
		return Utils.getValue(tm, 12);
	}

	public void setShellML(boolean b)
	{
		tm = Utils.setValue(tm, 12, b);
	}

	public boolean getShellMR()
	{
		return Utils.getValue(tm, 13);
	}

	public void setShellMR(boolean b)
	{
		tm = Utils.setValue(tm, 13, b);
	}

	/**
	 * tt, tl, tr, al and ar share one layout: a flag at 0, a 3-wide count at 1 and a 3-wide tab at
	 * 4.
	 */
	public boolean getTT()
	{
		return Utils.getValue(tt, 0);
	}

	public void setTT(boolean b)
	{
		tt = Utils.setValue(tt, 0, b);
	}

	public int getTTTabCount()
	{
		return Utils.getValue(tt, 1, 3);
	}

	public void setTTTabCount(int c)
	{
		tt = Utils.setValue(tt, 1, 3, c);
	}

	public int getTTTab()
	{
		return Utils.getValue(tt, 4, 3);
	}

	public void setTTTab(int c)
	{
		tt = Utils.setValue(tt, 4, 3, c);
	}

	public boolean getTL()
	{
		return Utils.getValue(tl, 0);
	}

	public void setTL(boolean b)
	{
		tl = Utils.setValue(tl, 0, b);
	}

	public int getTLTabCount()
	{
		return Utils.getValue(tl, 1, 3);
	}

	public void setTLTabCount(int c)
	{
		tl = Utils.setValue(tl, 1, 3, c);
	}

	public int getTLTab()
	{
		return Utils.getValue(tl, 4, 3);
	}

	public void setTLTab(int c)
	{
		tl = Utils.setValue(tl, 4, 3, c);
	}

	public boolean getTR()
	{
		return Utils.getValue(tr, 0);
	}

	public void setTR(boolean b)
	{
		tr = Utils.setValue(tr, 0, b);
	}

	public int getTRTabCount()
	{
		return Utils.getValue(tr, 1, 3);
	}

	public void setTRTabCount(int c)
	{
		tr = Utils.setValue(tr, 1, 3, c);
	}

	public int getTRTab()
	{
		return Utils.getValue(tr, 4, 3);
	}

	public void setTRTab(int c)
	{
		tr = Utils.setValue(tr, 4, 3, c);
	}

	/**
	 * pl and pr differ from the other ints: the count is 2 wide at position 2, leaving position 1
	 * unused, the tab is 2 wide at 4, and the swap flag sits at 6.
	 */
	public boolean getPL()
	{
		return Utils.getValue(pl, 0);
	}

	public void setPL(boolean b)
	{
		pl = Utils.setValue(pl, 0, b);
	}

	public int getPLTabCount()
	{
		return Utils.getValue(pl, 2, 2);
	}

	public void setPLTabCount(int c)
	{
		pl = Utils.setValue(pl, 2, 2, c);
	}

	public int getPLTab()
	{
		return Utils.getValue(pl, 4, 2);
	}

	public void setPLTab(int c)
	{
		pl = Utils.setValue(pl, 4, 2, c);
	}

	public boolean getPocketLSwap()
	{
		return Utils.getValue(pl, 6);
	}

	public void setPocketLSwap(boolean b)
	{
		pl = Utils.setValue(pl, 6, b);
	}

	/**
	 * Each type is 4 wide, starting at 16. Tab 0 and tab 1 both read the field at 16. Tab 4
	 * becomes 3, so 16 + 3 * 4 = 28, the last field of the int. Tabs above 4 throw.
	 */
	public int getPLType(int tab)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		return Utils.getValue(pl, 16 + tab * 4, 4);
	}

	public void setPLType(int tab, int type)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		pl = Utils.setValue(pl, 16 + tab * 4, 4, type);
	}

	public boolean getPR()
	{
		return Utils.getValue(pr, 0);
	}

	public void setPR(boolean b)
	{
		pr = Utils.setValue(pr, 0, b);
	}

	public int getPRTabCount()
	{
		return Utils.getValue(pr, 2, 2);
	}

	public void setPRTabCount(int c)
	{
		pr = Utils.setValue(pr, 2, 2, c);
	}

	public int getPRTab()
	{
		return Utils.getValue(pr, 4, 2);
	}

	public void setPRTab(int c)
	{
		pr = Utils.setValue(pr, 4, 2, c);
	}

	public boolean getPocketRSwap()
	{
		return Utils.getValue(pr, 6);
	}

	public void setPocketRSwap(boolean b)
	{
		pr = Utils.setValue(pr, 6, b);
	}

	public int getPRType(int tab)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		return Utils.getValue(pr, 16 + tab * 4, 4);
	}

	public void setPRType(int tab, int type)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		pr = Utils.setValue(pr, 16 + tab * 4, 4, type);
	}

	public boolean getAL()
	{
		return Utils.getValue(al, 0);
	}

	public void setAL(boolean b)
	{
		al = Utils.setValue(al, 0, b);
	}

	public int getALTabCount()
	{
		return Utils.getValue(al, 1, 3);
	}

	public void setALTabCount(int c)
	{
		al = Utils.setValue(al, 1, 3, c);
	}

	public int getALTab()
	{
		return Utils.getValue(al, 4, 3);
	}

	public void setALTab(int c)
	{
		al = Utils.setValue(al, 4, 3, c);
	}

	/**
	 * al and ar reuse the 4-wide type fields from position 16, the same range that get exposes as
	 * slots 5 and 7.
	 */
	public int getALType(int tab)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		return Utils.getValue(al, 16 + tab * 4, 4);
	}

	public void setALType(int tab, int type)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		al = Utils.setValue(al, 16 + tab * 4, 4, type);
	}

	public boolean getAR()
	{
		return Utils.getValue(ar, 0);
	}

	public void setAR(boolean b)
	{
		ar = Utils.setValue(ar, 0, b);
	}

	public int getARTabCount()
	{
		return Utils.getValue(ar, 1, 3);
	}

	public void setARTabCount(int c)
	{
		ar = Utils.setValue(ar, 1, 3, c);
	}

	public int getARTab()
	{
		return Utils.getValue(ar, 4, 3);
	}

	public void setARTab(int c)
	{
		ar = Utils.setValue(ar, 4, 3, c);
	}

	public int getARType(int tab)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		return Utils.getValue(ar, 16 + tab * 4, 4);
	}

	public void setARType(int tab, int type)
	{
		if (tab > 4)
			throw new IllegalArgumentException();
		if (tab > 0)
			tab--;
		ar = Utils.setValue(ar, 16 + tab * 4, 4, type);
	}

	/**
	 * Java evaluates the arguments left to right, so the reads happen in the order tm, tt, tl, tr,
	 * al, ar, pl, pr, matching write. Reordering either side would shift every value.
	 */
	public static BackpackState read(ByteBuf b)
	{
		return new BackpackState(b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt(),
				b.readInt(), b.readInt());
	}

	public void write(ByteBuf b)
	{
		b.writeInt(tm);
		b.writeInt(tt);
		b.writeInt(tl);
		b.writeInt(tr);
		b.writeInt(al);
		b.writeInt(ar);
		b.writeInt(pl);
		b.writeInt(pr);
	}

	/**
	 * A missing key reads as 0, so an empty tag gives an all-cleared state.
	 */
	public static BackpackState read(CompoundTag nbt)
	{
		return new BackpackState(nbt.getIntOr("tm",0), nbt.getIntOr("tt",0), nbt.getIntOr("tl",0), nbt.getIntOr("tr",0),
				nbt.getIntOr("al",0), nbt.getIntOr("ar",0), nbt.getIntOr("pl",0), nbt.getIntOr("pr",0));
	}

	/**
	 * Stores into the tag the caller passes and returns it, so calls can be chained.
	 */
	public CompoundTag write(CompoundTag nbt)
	{
		nbt.putInt("tm", tm);
		nbt.putInt("tt", tt);
		nbt.putInt("tl", tl);
		nbt.putInt("tr", tr);
		nbt.putInt("al", al);
		nbt.putInt("ar", ar);
		nbt.putInt("pl", pl);
		nbt.putInt("pr", pr);
		return nbt;
	}

	/**
	 * Hashes the same eight ints that the reflective equals compares, keeping the two consistent.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(tm, tt, tl, tr, al, ar, pl, pr);
	}

	@Override
	public boolean equals(Object that)
	{
		return EqualsBuilder.reflectionEquals(this, that);
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
