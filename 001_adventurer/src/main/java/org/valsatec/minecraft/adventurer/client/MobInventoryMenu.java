/*
 * A container menu that lets a player view and swap a mob's equipment, plus the first eight or
 * fewer inventory slots of villager-type mobs, at the risk of being noticed. The constructor picks
 * a sensor by mob type and gives it to the equipment slots. Each attempt to take an item from one
 * of these slots may roll that sensor and set the compromised flag. On the server, stillValid
 * closes the menu if the mob targets the player, the player is out of reach, the mob is dead, the
 * mob sees the player, or the flag is set. In that last case the mob turns on the player. Mob
 * slots come first, then player slots from inventoryIndex on, and quickMoveStack depends on that
 * order.
 */
package org.valsatec.minecraft.adventurer.client;

import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.valsatec.minecraft.adventurer.registry.ModMenus;
import org.valsatec.minecraft.adventurer.util.Utils;

public class MobInventoryMenu extends AbstractContainerMenu {
	private final Mob mob;
	/**
	 * Once set, this flag is never cleared while the menu exists, so later pickups keep failing.
	 */
	private boolean compromised;
	/**
	 * Index of the first player-inventory slot. Every slot below it belongs to the mob.
	 */
	private final int inventoryIndex;

	public static MobInventoryMenu createContainer(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
		// Resolves the entity id from the opening buffer in the player's own level; the cast
		// assumes that entity is a Mob.
		int entityId = data.readInt();
		return new MobInventoryMenu(windowId, playerInventory, (Mob) playerInventory.player.level().getEntity(entityId));
	}

	/**
	 * Each call has a 1-in-10 chance of tripping the flag, and returns true from then on.
	 */
	private boolean compromising10() {
		if (mob.getRandom().nextInt(10) == 0)
			compromised = true;
		return compromised;
	}

	/**
	 * Same as above with a 1-in-20 chance per call.
	 */
	private boolean compromising20() {
		if (mob.getRandom().nextInt(20) == 0)
			compromised = true;
		return compromised;
	}

	/**
	 * Same as above with a 1-in-90 chance per call.
	 */
	private boolean compromising90() {
		if (mob.getRandom().nextInt(90) == 0)
			compromised = true;
		return compromised;
	}

	/**
	 * Never trips, for mobs with no reaction and for villager offer slots.
	 */
	private boolean neutral() {
		return false;
	}

	public MobInventoryMenu(int windowId, Inventory playerInventory, Mob entity) {
		super(ModMenus.VM.get(), windowId);
		mob = entity;
		// open the villager's inventory
		if (mob instanceof Villager villager) {
			// Opens the villager's inventory for this player; paired with stopOpen in removed.
			villager.getInventory().startOpen(playerInventory.player);
		}

		// add slots
		int y = 8; // Starting y position for model armor slots on Mob
		// The checks run in order and the last match wins. Any other Mob keeps neutral, so its
		// slots never trip the flag.
		BooleanSupplier reaction = this::neutral;
		if (mob instanceof AbstractPiglin)
			reaction = this::compromising20;
		if (mob instanceof Zombie)
			reaction = this::compromising10;
		if (mob instanceof AbstractSkeleton)
			reaction = this::compromising20;
		if (mob instanceof AbstractIllager)
			reaction = this::compromising90;
		if (mob instanceof AbstractVillager)
			reaction = this::compromising90;

		if (mob instanceof AbstractPiglin || mob instanceof Zombie || mob instanceof AbstractSkeleton || mob instanceof AbstractIllager || mob instanceof AbstractVillager) {
			// Armor slots are stacked 18 px apart at y 8, 26, 44 and 62. Each equipment container
			// holds one stack, hence index 0.
			this.addSlot(new ArmorSlot(mob.createEquipmentSlotContainer(EquipmentSlot.HEAD), mob, EquipmentSlot.HEAD, 0, 8, y + 0, InventoryMenu.EMPTY_ARMOR_SLOT_HELMET).setSensor(reaction)); // head
			this.addSlot(new ArmorSlot(mob.createEquipmentSlotContainer(EquipmentSlot.CHEST), mob, EquipmentSlot.CHEST, 0, 8, y + 18, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE).setSensor(reaction)); // chest
			this.addSlot(new ArmorSlot(mob.createEquipmentSlotContainer(EquipmentSlot.LEGS), mob, EquipmentSlot.LEGS, 0, 8, y + 36, InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS).setSensor(reaction)); // legs
			this.addSlot(new ArmorSlot(mob.createEquipmentSlotContainer(EquipmentSlot.FEET), mob, EquipmentSlot.FEET, 0, 8, y + 54, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS).setSensor(reaction)); // feet
		}
		// The hand slots sit in the column at x 80: the main hand at y 62, the off hand at y 8.
		this.addSlot((new SensitiveSlot(mob.createEquipmentSlotContainer(EquipmentSlot.MAINHAND), 0, 80, y + 54)).setSensor(reaction)); // right hand
		this.addSlot((new SensitiveSlot(mob.createEquipmentSlotContainer(EquipmentSlot.OFFHAND), 0, 80, y + 0)).setSensor(reaction)); // left hand

		if (mob instanceof AbstractVillager villager) {
			// Shows at most 8 villager inventory slots, fewer if its container is smaller.
			int j = Math.min(8, villager.getInventory().getContainerSize());
			int i;
			int slotId;
			// offer items
			for (i = 0; i < j; ++i) {
				// Example: i = 5 gives column 2 and row 2, so x = 80 + 36 = 116 and y = 8 + 36 =
				// 44. These slots use neutral, so taking from them never trips the flag.
				slotId = 1 + (i % 4);
				int rowId = 1 + (i / 4);
				this.addSlot(new SensitiveSlot(villager.getInventory(), i, 80 + slotId * 18, y + 18 * rowId).setSensor(this::neutral));
			}
		}
		// add player inventory
		inventoryIndex = this.slots.size();
		this.addStandardInventorySlots(playerInventory, 8, 84);
	}

	public Mob getMob() {
		return this.mob;
	}

	@Override
	public boolean stillValid(final Player player) {
		// The client always reports valid; the server check alone decides when the menu closes.
		if (player instanceof ServerPlayer serverPlayer) {
			return stillValid(serverPlayer);
		}
		return true;
	}

	public boolean stillValid(final ServerPlayer player) {
		// If the mob is already targeting this player, the menu closes with an overlay message.
		if (mob.getTarget() == player) {
			player.sendOverlayMessage(Component.translatable(Utils.modKey("nfy", "message")));
			return false;
		}
		// check range
		if (!player.isWithinEntityInteractionRange(mob, 1.0D))
			return false;
		if (this.mob.isAlive()) {
			if (compromised) {
				// the mob turns on the player
				boolean hurt = true;
				if (mob instanceof Villager villager) {
					// apply debuff effects
					villager.setUnhappyCounter(100);
					villager.playSound(SoundEvents.VILLAGER_NO);
					villager.getGossips().add(player.getUUID(), GossipType.MAJOR_NEGATIVE, 15);
					hurt = false;
				}
				if (mob instanceof Witch) {
					mob.playSound(SoundEvents.WITCH_AMBIENT);
					hurt = false;
				}
				mob.setLastHurtByPlayer(player, 100);
				mob.setTarget(player);
				if (hurt) { // the mob hits the player
					this.mob.doHurtTarget(player.level(), player);
				}
				return false;
			}
			else {
				// The menu stays open only while the mob does not see the player.
				boolean stealth = checkStealth(player, this.mob);
				if (stealth) {
					return true;
				}
			}
		}
		// Reached when the mob is dead or sees the player, and closes the menu.
		return false;		
	}

	// True when the entity does not see the player
	public static boolean checkStealth(ServerPlayer player, LivingEntity livingEntity) {
		// The look tolerance is 0.975 scaled by the player's visibility percent as seen from that
		// entity, tested against the entity's eye height.
		return !player.isLookingAtMe(livingEntity, 0.975 * player.getVisibilityPercent(player.level(), livingEntity), true, true, livingEntity.getEyeY());
	}

	// Handle when the stack in slot `index` is shift-clicked.
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// Returns a copy of the original stack when something moved and EMPTY when nothing did,
		// which ends the shift-click loop.
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot.hasItem()) {
			ItemStack slotItem = slot.getItem();
			itemstack = slotItem.copy();

			// Mob items go to the player slots, filled from the end. Player items go into the
			// first mob slot that accepts them.
			if (index < inventoryIndex) {
				// From slot in container to slot in player inventory
				if (!moveItemStackTo(slotItem, inventoryIndex, this.slots.size(), true)) {
					return ItemStack.EMPTY;
				}
			}
			else if (!moveItemStackTo(slotItem, 0, inventoryIndex, false)) {
				// From player inventory slot to slot in container
				return ItemStack.EMPTY;
			}

			// Uses setByPlayer when the slot is emptied, so ArmorSlot's equip hook runs.
			if (slotItem.isEmpty()) {
				slot.setByPlayer(ItemStack.EMPTY);
			}
			else {
				slot.setChanged();
			}
		}
		return itemstack;
	}

	@Override
	public void removed(net.minecraft.world.entity.player.Player player) {
		super.removed(player);
		if (mob instanceof Villager villager) {
			villager.getInventory().stopOpen(player);
		}
	}

	static class SensitiveSlot extends Slot {
		/**
		 * When null, no sensor is checked and pickup follows the normal slot rules.
		 */
		@Nullable
		private BooleanSupplier sensor;

		public SensitiveSlot(Container inventory, int slotIndex, int xPosition, int yPosition) {
			super(inventory, slotIndex, xPosition, yPosition);
		}

		public SensitiveSlot setSensor(BooleanSupplier sensor) {
			this.sensor = sensor;
			return this;
		}

		@Override
		public boolean mayPickup(Player player) {
			if (this.getItem().isEmpty())
				return false;
			// check conditions
			if (this.sensor != null && this.sensor.getAsBoolean())
				return false;
			return super.mayPickup(player);
		}
	}

	static class ArmorSlot extends SensitiveSlot {
		private final LivingEntity owner;
		private final EquipmentSlot slot;
		@Nullable
		private final Identifier emptyIcon;

		public ArmorSlot(Container inventory, LivingEntity owner, EquipmentSlot slot, int slotIndex, int xPosition, int yPosition, @Nullable Identifier emptyIcon) {
			super(inventory, slotIndex, xPosition, yPosition);
			this.owner = owner;
			this.slot = slot;
			this.emptyIcon = emptyIcon;
		}

		public void setByPlayer(ItemStack newStack, ItemStack previous) {
			// The mob is told about the equipment change before the stack is stored.
			owner.onEquipItem(slot, previous, newStack);
			super.setByPlayer(newStack, previous);
		}

		/**
		 * One item per armor slot.
		 */
		public int getMaxStackSize() {
			return 1;
		}

		public boolean mayPlace(ItemStack itemStack) {
			// Accepts only items that this mob can wear in this slot.
			return itemStack.canEquip(slot, owner);
		}

		public boolean isActive() {
			// Slots the mob cannot use are hidden.
			return owner.canUseSlot(slot);
		}

		@Override
		public boolean mayPickup(Player player) {
			ItemStack itemstack = this.getItem();
			// Items with PREVENT_ARMOR_CHANGE can only be taken in creative mode. When this fails,
			// the sensor in super.mayPickup is not rolled.
			return (itemstack.isEmpty() || player.isCreative() || !EnchantmentHelper.has(itemstack, EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE)) && super.mayPickup(player);
		}

		@Nullable
		@Override
		public Identifier getNoItemIcon() {
			// Icon drawn when the slot is empty; null draws none.
			return emptyIcon;
		}
	}
}
