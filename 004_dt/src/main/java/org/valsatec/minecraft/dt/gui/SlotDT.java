/*
 * Checks a supplier on every placement and take, and carries an enabled flag that setActive sets
 * and returns the slot so calls can be chained.
 */
package org.valsatec.minecraft.dt.gui;

import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotDT extends Slot {
	private final Supplier<Boolean> canTake;
	private boolean enabled = true;

	public SlotDT(Container container, int slotId, int x, int y) {
		this(container, slotId, x, y, () -> true);
	}

	public SlotDT(Container container, int slotId, int x, int y, Supplier<Boolean> canTake) {
		super(container, slotId, x, y);
		this.canTake = canTake;
	}

	@Override
	public boolean m_5857_(ItemStack stack) {
		// Placement needs both the supplier and the container's m_7013_ check for this slot index.
		return this.canTake.get() && this.f_40218_.m_7013_(getSlotIndex(), stack);
	}

	@Override
    public boolean m_8010_(Player player) {
		// Taking depends only on the supplier, which the four-argument constructor fixes to true.
		return this.canTake.get();
	}

	@Override
	public boolean m_6659_() {
		return this.enabled;
	}

	public SlotDT setActive(boolean b) {
		this.enabled = b;
		return this;
	}
}
