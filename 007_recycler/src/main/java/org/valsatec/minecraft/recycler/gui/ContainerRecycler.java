/*
 * Builds the container menu for a recycler block. It lays out output, visual, working, input and
 * player slots in a fixed index order, registers the recycler's int data for syncing, and routes
 * shift-clicks between these regions. The constructor that takes a packet buffer finds the block
 * entity at the sent position and asks it for the recycler. The slot indices that addSlots records
 * are shared by the slot getters and by the shift-click transfer. The slot-click override records
 * which slot a burst of clicks started on before any transfer runs.
 */
package org.valsatec.minecraft.recycler.gui;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.ClickType;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.IIntArray;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.items.wrapper.InvWrapper;

import org.valsatec.minecraft.recycler.registry.ModContainers;
import org.valsatec.minecraft.recycler.tileentity.RecyclerContainer;
import org.valsatec.minecraft.recycler.tileentity.RecyclerContainerProvider;

public class ContainerRecycler extends Container {

	private final RecyclerContainer recycler;

	private final IIntArray recyclerData;

	public ContainerRecycler(ContainerType<? extends ContainerRecycler> containerType, int windowId, PlayerInventory playerInventory, RecyclerContainer recycler) {
		super(containerType, windowId);

		this.recycler = recycler;
		// Each container takes its own tracked data from the recycler and registers it, so its
		// values are synced to the client.
		this.recyclerData = recycler.newTrackedData();
		func_216961_a(recyclerData);

		// On the client side, where the world's remote flag is set, every tracked value starts at
		// zero until the server sends updates.
		if (playerInventory.field_70458_d.field_70170_p.field_72995_K) {
			for (int i = 0; i < recyclerData.func_221478_a(); i++)
				recyclerData.func_221477_a(i, 0);
		}

		addSlots(playerInventory);
	}

	public ContainerRecycler(int windowId, PlayerInventory playerInventory, PacketBuffer buffer) {
		// Reads a block position from the buffer, casts the block entity there to
		// RecyclerContainerProvider and asks it for this player's recycler; a missing or different
		// block entity at that position fails the cast or the call.
		this(ModContainers.RECYCLER, windowId, playerInventory,
		     ((RecyclerContainerProvider) playerInventory.field_70458_d.field_70170_p.func_175625_s(buffer.func_179259_c())).getContainer(playerInventory.field_70458_d));
	}

	public BlockPos getPosition() {
		return recycler.getPos();
	}

	public RecyclerContainer getRecycler() {
		return recycler;
	}

	public SlotRecycler getItemSlot() {
		// The item slot is the first input slot, the single one at 116, 90 that comes before the
		// 6x3 input grid.
		return (SlotRecycler) field_75151_b.get(iIndex);
	}

	public SlotRecycler getDiskSlot() {
		return (SlotRecycler) field_75151_b.get(diskSlot);
	}

	public SlotRecycler getBookSlot() {
		return (SlotRecycler) field_75151_b.get(bookSlot);
	}

	public SlotRecycler getVialSlot() {
		return (SlotRecycler) field_75151_b.get(vialSlot);
	}

	public SlotRecycler getFuelSlot() {
		return (SlotRecycler) field_75151_b.get(fuelSlot);
	}

	public SlotRecycler getBondSlot() {
		return (SlotRecycler) field_75151_b.get(bondSlot);
	}

	@Override
	public boolean func_75145_c(PlayerEntity player) {
		return getRecycler().canInteract(player);
	}

	public void func_75134_a(PlayerEntity player) {
		super.func_75134_a(player);

		// Only the server disarms the recycler for the closing player, and only after the
		// superclass has handled the close.
		if (!player.field_70170_p.field_72995_K)
			getRecycler().disarm((ServerPlayerEntity) player);
	}

	/**
	 * Clicks closer together than this many milliseconds count as one burst, which keeps the slot
	 * id of its first click.
	 */
	private long clickSlotDelay = 300L;
	private int iSize, wSize, vSize, oSize, pSize, diskSlot, bookSlot, vialSlot, fuelSlot, bondSlot, wIndex, iIndex, oIndex, vIndex, pIndex;

	@Override
	public ItemStack func_184996_a(int slotId, int dragType, ClickType clickTypeIn, PlayerEntity player) {
		// A click starts a new burst only if the previous click came more than clickSlotDelay ago;
		// clicks at 0, 200 and 450 ms all keep the first slot id, because each lands within 300 ms
		// of the one before.
		if (clickSlotTimestamp < System.currentTimeMillis() - clickSlotDelay) {
			clickSlotId = slotId;
		}

		// Updated on every click, so a steady run of quick clicks keeps extending the same burst.
		clickSlotTimestamp = System.currentTimeMillis();

		return super.func_184996_a(slotId, dragType, clickTypeIn, player);
	}

	/**
	 * Read by the shift-click transfer to find which region the click burst started in.
	 */
	private int clickSlotId;
	private long clickSlotTimestamp;

	@Override
	public ItemStack func_82846_b(PlayerEntity player, int index) {
		ItemStack result = ItemStack.field_190927_a;
		Slot slot = field_75151_b.get(index);

		if (slot != null && slot.func_75216_d()) {
			ItemStack stack = slot.func_75211_c();

			// The copy is taken before merging, so comparing its count with the stack afterwards
			// shows whether anything moved.
			result = stack.func_77946_l();

			// working, input, output  --> player
			// player                  --> working, input

			if ((clickSlotId >= wIndex && clickSlotId < wIndex + wSize && index >= wIndex && index < wIndex + wSize)
			    || (clickSlotId >= iIndex && clickSlotId < iIndex + iSize && index >= iIndex && index < iIndex + iSize)
			    || (clickSlotId >= oIndex && clickSlotId < oIndex + oSize && index >= oIndex && index < oIndex + oSize)) {

				// Working, input and output stacks merge into the player inventory starting from
				// its last slot; if nothing fits, the transfer stops.
				if (!func_75135_a(stack, pIndex, pIndex + pSize, true))
					return ItemStack.field_190927_a;
			}

			else if ((clickSlotId >= pIndex && clickSlotId < pIndex + pSize && index >= pIndex && index < pIndex + pSize)) {
				// Player stacks go to the working slots first and to the input slots only if
				// nothing went to working; when something moved, the recycler is asked to
				// recompute its recipe.
				if (!func_75135_a(stack, wIndex, wIndex + wSize, false)
				    && !func_75135_a(stack, iIndex, iIndex + iSize, false))
					return ItemStack.field_190927_a;
				else
					recycler.requestUpdateRecyclingRecipe();
			}

			if (stack.func_190926_b())
				slot.func_75215_d(ItemStack.field_190927_a);

			else
				slot.func_75218_e();

			// Returning empty when the count is unchanged stops the caller from repeating the
			// transfer on this slot.
			if (stack.func_190916_E() == result.func_190916_E())
				return ItemStack.field_190927_a;
		}

		return result;
	}

	private void addSlots(PlayerInventory playerInventory) {
		InvWrapper inventPlayer = new InvWrapper(playerInventory);

		// Sizes come from the recycler's inventories, except the player inventory, whose 36 slots
		// are the 9 hotbar slots plus 27 main slots.
		iSize = recycler.getInventoryInput().getSlots();
		wSize = recycler.getInventoryWorking().getSlots();
		vSize = recycler.getInventoryVisual().getSlots();
		oSize = recycler.getInventoryOutput().getSlots();
		pSize = 36;

		int index = 0;

		// Slots are added in the order output, visual, working, input, player. The 18 output and 9
		// visual positions give vIndex 18, wIndex 27, and disk, book, vial, fuel and bond slots at
		// 27 to 31.
		oIndex = index;
		for (int[] pos : inventory6x3snake)
			func_75146_a(new SlotRecycler(recycler.getInventoryOutput(), index++ - oIndex, pos[0] + 173 + 1, pos[1] + 17 + 1));

		vIndex = index;
		for (int[] pos : inventory3x3)
			func_75146_a(new SlotRecycler(recycler.getInventoryVisual(), index++ - vIndex, pos[0] + 115 + 1, pos[1] + 17 + 1, stack -> false, false));

		wIndex = index;
		// Each assignment records the container-wide index, while the slot's own index is that
		// value minus wIndex, so the five named working slots are inventory slots 0 to 4.
		func_75146_a(new SlotRecycler(recycler.getInventoryWorking(), (diskSlot = index++) - wIndex, 92, 108));
		func_75146_a(new SlotRecycler(recycler.getInventoryWorking(), (bookSlot = index++) - wIndex, 68, 108));
		func_75146_a(new SlotRecycler(recycler.getInventoryWorking(), (vialSlot = index++) - wIndex, 68, 90));
		func_75146_a(new SlotRecycler(recycler.getInventoryWorking(), (fuelSlot = index++) - wIndex, 140, 108));
		func_75146_a(new SlotRecycler(recycler.getInventoryWorking(), (bondSlot = index++) - wIndex, 68, 72));

		// remaining working slots are kept hidden and disabled
		for (int slot = 5; slot < wSize; slot++) {
			// Placed at Integer.MIN_VALUE so they sit off screen, but still added so that iIndex
			// and pIndex come after all wSize working slots.
			SlotRecycler slotRecycler = new SlotRecycler(recycler.getInventoryWorking(), slot, Integer.MIN_VALUE, Integer.MIN_VALUE);
			slotRecycler.setEnabled(false);
			func_75146_a(slotRecycler);
			index++;
		}

		// The input region is one slot at 116, 90 followed by the 6x3 grid.
		iIndex = index;
		func_75146_a(new SlotRecycler(recycler.getInventoryInput(), index++ - iIndex, 116, 90));
		for (int[] pos : inventory6x3)
			func_75146_a(new SlotRecycler(recycler.getInventoryInput(), index++ - iIndex, pos[0] + 7 + 1, pos[1] + 17 + 1));

		pIndex = index;
		// Row -1 is the hotbar, drawn at y 198 and holding player slots 0 to 8; rows 0 to 2 hold
		// slots 9 to 35 at y 140, 158 and 176.
		for (int y = -1; y < 3; ++y)
			for (int x = 0; x < 9; ++x)
				func_75146_a(new SlotRecycler(inventPlayer, index++ - pIndex, x * 18 + 7 + 1, (y == -1) ? 198 : y * 18 + 139 + 1));
	}

	/**
	 * Tables of {x, y} pixel offsets, one pair per slot, on an 18-pixel grid.
	 */
	static int[][] inventory3x3;
	static int[][] inventory6x3;
	static int[][] inventory6x3snake;

	static {
		// 3x3 inventory location map
		inventory3x3 = new int[9][2];

		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 3; x++) {
				// Entry x + 3y holds column x and row y, so entry 5 is (36, 18).
				inventory3x3[x + y * 3][0] = x * 18;
				inventory3x3[x + y * 3][1] = y * 18;
			}
		}

		// 6x3 inventory location map
		inventory6x3 = new int[18][2];

		// Six rows of three columns: entry k sits at column k % 3 and row k / 3.
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 3; x++) {
				inventory6x3[x + y * 3][0] = x * 18;
				inventory6x3[x + y * 3][1] = y * 18;
			}
		}

		// 6x3 snake inventory mapping
		inventory6x3snake = new int[18][2];
		int index;
		index = 0;
		for (int row = 0; row < 2; row++) {
			// Each pass takes one 3x3 half (entries 0 to 8, then 9 to 17) in the order 0, 3, 6, 7,
			// 8, 5, 4, 1, 2. That goes down the left column, across the bottom, up the right to
			// its middle, then to the centre, top middle and top right. The rows are shared
			// arrays, not copies.
			inventory6x3snake[index++] = inventory6x3[0 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[3 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[6 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[7 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[8 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[5 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[4 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[1 + (row * 9)];
			inventory6x3snake[index++] = inventory6x3[2 + (row * 9)];
		}
	}
}
