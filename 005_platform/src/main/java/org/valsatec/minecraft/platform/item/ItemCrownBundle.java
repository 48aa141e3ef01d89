/*
 * Portable store of up to 27 crowns, kept as an Items list in the stack's tag. getItemContent
 * loads that list into a Utils.Content and hooks it to write the list back, so the tooltip, the
 * chest menu opened on use and setCharge all read or change the stack's own tag. The menu binds to
 * the inventory slot holding this exact stack instance, blocks moves of that slot and accepts only
 * crowns whose id equals the bundle's. The public menu factory finds the bundle in the selected or
 * off-hand slot and starts from an empty container.
 */
package org.valsatec.minecraft.platform.item;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.BundleTooltip;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.platform.registry.ModMenus;
import org.valsatec.minecraft.platform.util.Utils;

public class ItemCrownBundle extends Item {

    public static final int SLOTS = 27;

    private final int id;

    public ItemCrownBundle(int id, Properties properties) {
        super(properties);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String m_5671_(ItemStack stack) {
        return "corail_platform.item.crown_bundle";
    }

    @Override
    @Nonnull
    public Optional<TooltipComponent> m_142422_(ItemStack itemStack) {
        NonNullList<ItemStack> list = NonNullList.m_122779_();
        // Entries that are not compound tags, or that load as empty stacks, are dropped, so the
        // tooltip shows only real items.
        itemStack.m_41784_().m_128437_("Items", 10).forEach(tag -> {
            if (tag instanceof CompoundTag ct) {
                ItemStack s = ItemStack.m_41712_(ct);
                if (!s.m_41619_()) {
                    list.add(s);
                }
            }
        });
        return Optional.of(new BundleTooltip(list, SLOTS));
    }

    @Nonnull
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand handIn) {
        ItemStack itemStack = player.m_21120_(handIn);
        // On the client the unchanged stack is returned at once; only the other side opens the
        // menu.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(itemStack);
        }
        MenuProvider menuProvider = getMenuProvider(itemStack);
        player.m_5893_(menuProvider);
        return InteractionResultHolder.m_19096_(itemStack);
    }

    private MenuProvider getMenuProvider(ItemStack itemStack) {
        // The container is built once, when the provider is made, and is shared with the menu it
        // creates.
        Container container = getItemContent(itemStack);
        return new MenuProvider() {
            @Nullable
            @Override
            public AbstractContainerMenu m_7208_(int windowId, @Nonnull Inventory inventory, @Nonnull Player player) {
                // The inventory index holding this exact stack is taken as the bundle's slot; -1
                // means no valid slot, so no menu opens.
                int bundle = -1;
                for (int i = 0; i < inventory.m_6643_(); i++) {
                    // This compares identity, not equality, so an identical copy in another slot
                    // is not mistaken for the stack being used.
                    if (inventory.m_8020_(i) == itemStack) {
                        bundle = i;
                        break;
                    }
                }
                if (bundle != -1) {
                    return getCrownBundleMenu(windowId, inventory, container, itemStack, bundle);
                }
                return null;
            }

            @Nonnull
            @Override
            public Component m_5446_() {
                // A renamed bundle shows its custom name as plain text; otherwise the title is
                // translated from the description id.
                if (itemStack.m_41788_()) {
                    return Component.m_237113_(itemStack.m_41786_().getString());
                } else {
                    return Component.m_237115_(itemStack.m_41778_());
                }
            }
        };
    }

    /**
     * Experience gained while a crown bundle is held mends the crowns stored in it, one point of
     * durability per point of experience. Returns the experience left over; any other stack takes
     * none.
     */
    public static int setCharge(ItemStack itemStack, ServerPlayer player, int amount) {
        if (!(itemStack.m_41720_() instanceof ItemCrownBundle)) {
            return amount;
        }
        Utils.Content content = getItemContent(itemStack);
        // Slots are repaired in order until the experience runs out: with 10 points, damage 4 in
        // slot 0 and 20 in slot 1, slot 0 is fully repaired, slot 1 drops to 14, and 0 is
        // returned.
        for (int i = 0; i < content.m_6643_() && amount > 0; i++) {
            // A copy is edited and then put back into the slot, so the change goes through the
            // container and on to the stack's tag.
            ItemStack crown = content.m_8020_(i).m_41777_();
            int charge = Math.min(amount, crown.m_41773_());
            if (charge > 0) {
                crown.m_41721_(crown.m_41773_() - charge);
                content.m_6836_(i, crown);
                amount -= charge;
            }
        }
        return amount;
    }

    @Nonnull
    private static Utils.Content getItemContent(ItemStack itemStack) {
        Utils.Content content = new Utils.Content(SLOTS);
        content.load(itemStack.m_41784_().m_128437_("Items", 10));
        // Each time this callback runs, it replaces the stack's whole Items list with the
        // container's saved contents.
        content.m_19164_(i -> itemStack.m_41784_().m_128365_("Items", content.save()));
        return content;
    }

    @Nonnull
    private static ChestMenu getCrownBundleMenu(int windowId, @Nonnull Inventory inventory, Container container, ItemStack itemStack, int bundle) {
        return new ChestMenu(ModMenus.CROWN_BUNDLE.get(), windowId, inventory, container, 3) {
            @Override
            public boolean m_6875_(Player player) {
                // The menu stays open only while that inventory slot still holds the exact same
                // stack instance.
                return inventory.m_8020_(bundle) == itemStack;
            }

            // 54 + bundle is the menu index of the hotbar slot holding the open bundle
            @Override
            public void m_150399_(int slot, int button, ClickType clickType, Player player) {
                // Clicks on the bundle's own slot and number-key swaps using its hotbar key are
                // ignored, so the open bundle cannot be moved away from the menu; a bundle in
                // hotbar slot 3 guards menu slot 57 and swaps with button 3.
                if (slot != 54 + bundle && !(clickType == ClickType.SWAP && button == bundle)) {
                    super.m_150399_(slot, button, clickType, player);
                }
            }

            @Override
            protected Slot m_38897_(Slot slot) {
                // ChestMenu adds the bundle container's slots first, so the first SLOTS slots are
                // rebuilt with a crown filter and the player inventory slots after them are kept
                // as given.
                if (f_38839_.size() < SLOTS) {
                    return super.m_38897_(new Slot(slot.f_40218_, slot.m_150661_(), slot.f_40220_, slot.f_40221_) {
                        @Override
                        public boolean m_5857_(ItemStack thisStack) {
                            // Only crowns whose id equals this bundle's id are accepted, so a
                            // bundle never holds crowns of another id.
                            return thisStack.m_41720_() instanceof ItemCrown itemCrown &&
                                    itemStack.m_41720_() instanceof ItemCrownBundle itemCrownBundle &&
                                    itemCrown.getId() == itemCrownBundle.getId();
                        }

                        @Override
                        public boolean m_6659_() {
                            return slot.f_40218_ != inventory || slot.m_150661_() != 54 + bundle;
                        }
                    });
                } else {
                    return super.m_38897_(slot);
                }
            }
        };
    }

    @Nonnull
    public static ChestMenu getCrownBundleMenu(int windowId, @Nonnull Inventory inventory, FriendlyByteBuf data) {
        // This factory takes a fresh, empty container of SLOTS size instead of reading any stack's
        // tag.
        Container container = new SimpleContainer(SLOTS);
        // Use opens a bundle in the main hand first, so any other bundle is in the off hand
        // (slot 40).
        int bundle = inventory.m_8020_(inventory.f_35977_).m_41720_() instanceof ItemCrownBundle ? inventory.f_35977_ : 40;
        return getCrownBundleMenu(windowId, inventory, container, inventory.m_8020_(bundle), bundle);
    }
}
