/*
 * Builds a menu over a DTContainer whose slots sit in fixed index bands (I, W, O, V, then the
 * player's 36), with each band's start and size kept in fields so shift-clicks and the sort
 * command can work by index range. The buffer constructor reads a BlockPos, gets the DTContainer
 * from the block entity there, and hands it to the main constructor. m_150399_ records which slot
 * began a burst of clicks. m_7648_ uses that clickSlotId to choose where a stack goes.
 */
package org.valsatec.minecraft.dt.gui;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.registry.ModContainers;
import org.valsatec.minecraft.dt.tileentity.DTContainer;
import org.valsatec.minecraft.dt.tileentity.DTContainerProvider;

public class ContainerDT extends AbstractContainerMenu {
	private final DTContainer dtContainer;
	private final ContainerData dtData;
	private int clickSlotId;
	private long clickSlotTimestamp;

	public ContainerDT(int windowId, Inventory playerInventory, DTContainer dtContainer) {
		super(ModContainers.DT, windowId);

		this.dtContainer = dtContainer;
		this.dtData = dtContainer.newTrackedData();
		// The tracked data is registered before any slot exists. When the player's level has
		// f_46443_ set, every tracked value starts at 0.
		this.m_38884_(dtData);

		if (playerInventory.f_35978_.f_19853_.f_46443_) {
			for (int i = 0; i < dtData.m_6499_(); i++)
				dtData.m_8050_(i, 0);
		}
		this.addSlots(playerInventory);
	}

	public ContainerDT(int windowId, Inventory pi, FriendlyByteBuf dtData) {
		this(windowId, pi, getContainer(pi, dtData));
	}

	private static DTContainer getContainer(Inventory pi, FriendlyByteBuf dtData) {
		BlockPos blockPos = dtData.m_130135_();
		// The cast requires the block entity at that position to be a DTContainerProvider; any
		// other type throws ClassCastException.
		DTContainerProvider dtContainerProvider = (DTContainerProvider) pi.f_35978_.f_19853_.m_7702_(blockPos);
		return dtContainerProvider.getContainer(pi.f_35978_);
	}

	public BlockPos getPosition() {
		return dtContainer.getPos();
	}

	public DTContainer getDTContainer() {
		return dtContainer;
	}

	public SlotDT getItemSlot() {
		return (SlotDT) this.f_38839_.get(iIndex);
	}

	public SlotDT getDiskSlot() {
		// diskSlot, bookSlot, vialSlot, fuelSlot and bondSlot are set only when the mode has W
		// slots; otherwise they keep their default 0.
		return (SlotDT) this.f_38839_.get(diskSlot);
	}

	public SlotDT getBookSlot() {
		return (SlotDT) this.f_38839_.get(bookSlot);
	}

	public SlotDT getVialSlot() {
		return (SlotDT) this.f_38839_.get(vialSlot);
	}

	public SlotDT getFuelSlot() {
		return (SlotDT) this.f_38839_.get(fuelSlot);
	}

	public SlotDT getBondSlot() {
		return (SlotDT) this.f_38839_.get(bondSlot);
	}

	@Override
	public boolean m_6875_(Player player) {
		return dtContainer.canInteract(player);
	}

	@Override
	public void m_6877_(Player player) {
		super.m_6877_(player);
		// Base close handling runs first, then the container is told through disarm that this
		// player left.
		dtContainer.disarm(player);
	}

	/**
	 * Clicks closer together than this many milliseconds count as one burst and keep the first
	 * slot id.
	 */
	private long clickSlotDelay = 300;
	/**
	 * Band sizes and start indices are all filled by addSlots; the player band is fixed at 36.
	 */
	private int iSize, wSize, vSize, oSize, pSize;
	private int diskSlot, bookSlot, vialSlot, fuelSlot, bondSlot;
	private int wIndex, iIndex, oIndex, vIndex, pIndex;

	@Override
	public void m_150399_(int slotId, int dragType, ClickType clickTypeIn, Player player) {
		// remember the slot that started a burst of clicks
		if (this.clickSlotTimestamp < System.currentTimeMillis() - this.clickSlotDelay)
			this.clickSlotId = slotId;
		// The timestamp is refreshed on every click. Clicks at 0, 200 and 450 ms are each under
		// 300 ms apart, so all three keep the first click's slot.
		this.clickSlotTimestamp = System.currentTimeMillis();
		super.m_150399_(slotId, dragType, clickTypeIn, player);
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		ItemStack result = ItemStack.f_41583_;
		Slot slot = this.f_38839_.get(index);
		if (slot != null && slot.m_6657_()) {
			ItemStack stack = slot.m_7993_();
			// The copy keeps the count from before the move, which the end of the method compares
			// against.
			result = stack.m_41777_();

			if (((this.clickSlotId >= this.wIndex && this.clickSlotId < this.wIndex + this.wSize
					&& index >= this.wIndex && index < this.wIndex + this.wSize)
					|| (this.clickSlotId >= this.iIndex && this.clickSlotId < this.iIndex + this.iSize
							&& index >= this.iIndex && index < this.iIndex + this.iSize)
					|| (this.clickSlotId >= this.oIndex && this.clickSlotId < this.oIndex + this.oSize
							&& index >= this.oIndex && index < this.oIndex + this.oSize))
					&& !this.m_38903_(stack, this.pIndex, this.pIndex + this.pSize, true))
				return ItemStack.f_41583_;

			// Inside the player band W is tried before I, and any successful move asks the
			// container to refresh its recipe.
			if (this.clickSlotId >= this.pIndex && this.clickSlotId < this.pIndex + this.pSize
					&& index >= this.pIndex && index < this.pIndex + this.pSize) {
				if (!this.m_38903_(stack, this.wIndex, this.wIndex + this.wSize, false)
						&& !this.m_38903_(stack, this.iIndex, this.iIndex + this.iSize, false))
					return ItemStack.f_41583_;

				this.dtContainer.requestUpdateRecipe();
			}

			// An emptied stack leaves the slot holding the empty stack; otherwise m_6654_ is
			// called on the slot.
			if (stack.m_41619_())
				slot.m_5852_(ItemStack.f_41583_);
			else
				slot.m_6654_();

			// An unchanged count means nothing moved, so empty is returned instead of the copy.
			if (stack.m_41613_() == result.m_41613_())
				return ItemStack.f_41583_;
		}

		return result;
	}

	public void commandHeadS(Player player) {
		ModDT.LOGGER.debug("commandHeadS");

		// Every O slot is emptied into the list, the list is sorted by m_41778_ of each stack, and
		// the stacks are put back from the front of the band. The list holds exactly oSize
		// entries, so get(i) stays in range.
		NonNullList<ItemStack> items = NonNullList.m_122779_();
		for (int i = 0; i < this.oSize; i++) {
			Slot slot = (Slot) this.m_38853_(this.oIndex + i);
			items.add(slot.m_7993_());
			slot.m_5852_(ItemStack.f_41583_);
		}

		items.sort(Comparator.comparing(ItemStack::m_41778_));

		for (int i = 0; i < this.oSize; i++)
			this.m_38903_(items.get(i), this.oIndex, this.oIndex + this.oSize, false);
	}

	public void commandHeadD(Player player) {
		ModDT.LOGGER.debug("commandHeadD");

		for (int i = this.oIndex; i < this.oIndex + this.oSize; i++) {
			// Pointing clickSlotId at the slot itself makes m_7648_ treat each O slot as a
			// shift-click inside the O band, sending its stack toward the player band.
			this.clickSlotId = i;
			this.m_7648_(player, i);
		}
	}

	private void addSlots(Inventory playerInventory) {
		this.iSize = this.dtContainer.getInventoryI().m_6643_();
		this.wSize = this.dtContainer.getInventoryW().m_6643_();
		this.vSize = this.dtContainer.getInventoryV().m_6643_();
		this.oSize = this.dtContainer.getInventoryO().m_6643_();
		this.pSize = 36;

		int index = 0;
		this.iIndex = index;

		// Each slot's id inside its inventory is the menu index minus the band start, so every
		// inventory counts from 0.
		this.m_38897_(new SlotDT(this.dtContainer.getInventoryI(), index++ - this.iIndex, 56, 36));
		if (this.dtContainer.getMode().hasISlots()) {
			for (int[] i : inventory9x3) {
				if (index == 8)
					this.m_38897_(new SlotDT(this.dtContainer.getInventoryI(), index++ - this.iIndex,
							inventory3x3[2][0] + 115 + 1, inventory3x3[2][1] + 17 + 1).setActive(false));
				this.m_38897_(
						new SlotDT(this.dtContainer.getInventoryI(), index++ - this.iIndex, i[0] - 61 + 1, i[1] + 17 + 1));
			}
		} else {
			for (int i = 1; i < this.dtContainer.getInventoryI().m_6643_(); i++)
				this.m_38897_(
						new SlotDT(this.dtContainer.getInventoryI(), index++ - this.iIndex, Integer.MIN_VALUE, Integer.MIN_VALUE)
								.setActive(false));
		}

		this.wIndex = index;
		if (this.dtContainer.getMode().hasWSlots()) {
			this.m_38897_(new SlotDT(this.dtContainer.getInventoryW(), (this.diskSlot = index++) - this.wIndex, 32, 54));
			this.m_38897_(new SlotDT(this.dtContainer.getInventoryW(), (this.bookSlot = index++) - this.wIndex, 8, 54));
			this.m_38897_(new SlotDT(this.dtContainer.getInventoryW(), (this.vialSlot = index++) - this.wIndex, 8, 36));
			// The fuel slot is active only when the mode uses flame or blaze fuel.
			this.m_38897_(new SlotDT(this.dtContainer.getInventoryW(), (this.fuelSlot = index++) - this.wIndex, 80, 54)
					.setActive(this.dtContainer.getMode().hasFuelFlame() || this.dtContainer.getMode().hasFuelBlaze()));
			this.m_38897_(new SlotDT(this.dtContainer.getInventoryW(), (this.bondSlot = index++) - this.wIndex, 8, 18) {
				@Override
				public int m_6641_() {
					return 1;
				}
			});
			// Five more W slots sit in a row at y 90, with x at 8, 26, 44, 62 and 80.
			for (int i = 0; i < 5; i++)
				this.m_38897_(
						new SlotDT(this.dtContainer.getInventoryW(), index++ - this.wIndex, 7 + 18 * i + 1, 90));
		} else {
			for (int i = 0; i < this.dtContainer.getInventoryW().m_6643_(); i++)
				this.m_38897_(new SlotDT(this.dtContainer.getInventoryW(), index++ - this.wIndex, Integer.MIN_VALUE,
						Integer.MIN_VALUE).setActive(false));
		}

		this.oIndex = index;
		if (this.dtContainer.getMode().hasOSlots()) {
			// The O grid reuses the 9x3 offsets shifted 184 right and 18 down.
			for (int[] i : inventory9x3)
				this.m_38897_(new SlotDT(this.dtContainer.getInventoryO(), index++ - this.oIndex, i[0] + 183 + 1,
						i[1] + 17 + 1));
		} else {
			for (int i = 0; i < this.dtContainer.getInventoryO().m_6643_(); i++)
				this.m_38897_(
						new SlotDT(this.dtContainer.getInventoryO(), index++ - this.oIndex, Integer.MIN_VALUE, Integer.MIN_VALUE)
								.setActive(false));
		}

		this.vIndex = index;
		// V slots accept and give items only while dtContainer.isRecipeEditing() is true; the
		// supplier is read on each check.
		for (int[] i : inventory3x3)
			this.m_38897_(new SlotDT(this.dtContainer.getInventoryV(), index++ - this.vIndex, i[0] + 115 + 1,
					i[1] + 17 + 1, () -> dtContainer.isRecipeEditing()));

		this.pIndex = index;
		// Row -1 puts player slots 0–8 at y 184, and rows 0–2 put slots 9–35 at y 126, 144 and
		// 162.
		for (int y = -1; y < 3; ++y)
			for (int x = 0; x < 9; ++x)
				this.m_38897_(new SlotDT(playerInventory, index++ - this.pIndex, x * 18 + 7 + 1,
						y == -1 ? 184 : y * 18 + 125 + 1));
	}

	protected Map<Pair<Integer, Integer>, Slot> slotByXYMap = new HashMap<>();

	@Override
	protected Slot m_38897_(Slot slot) {
		// Every slot goes through here, keyed by its f_40220_, f_40221_ pair.
		this.slotByXYMap.put(Pair.of(slot.f_40220_, slot.f_40221_), slot);
		return super.m_38897_(slot);
	}

	static int[][] inventory3x3 = new int[9][2];
	static int[][] inventory9x3;

	static {
		// The entry for column x and row y sits at x + 3y, in 18-pixel steps. For example, entry 5
		// is column 2, row 1, at 36, 18.
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 3; x++) {
				inventory3x3[x + y * 3][0] = x * 18;
				inventory3x3[x + y * 3][1] = y * 18;
			}

		inventory9x3 = new int[27][2];
		// Despite its name, inventory9x3 has 3 columns and 9 rows. For example, entry 5 is at 36,
		// 18.
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 3; x++) {
				inventory9x3[x + y * 3][0] = x * 18;
				inventory9x3[x + y * 3][1] = y * 18;
			}
	}
}
