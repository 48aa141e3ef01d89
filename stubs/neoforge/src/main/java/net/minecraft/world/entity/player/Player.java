// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;
import net.minecraft.util.Prediction;
import java.util.Optional;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.stats.Stat;
import net.minecraft.network.chat.Component;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.client.gui.screens.MenuScreens;
import java.util.function.Consumer;
import java.util.OptionalInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    private final Inventory inventory = new Inventory(this, null);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int experienceLevel;
    private int enchantmentSeed = (int) (Math.random() * Integer.MAX_VALUE);
    private int containerCounter;
    private Component overlayMessage;

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Read from instabuild in this stub, while Minecraft takes it from the game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    @Override
    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    @Override
    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public int getEnchantmentSeed() {
        return enchantmentSeed;
    }

    public void onEnchantmentPerformed(ItemStack stack, int levels) {
        giveExperienceLevels(-levels);
        enchantmentSeed = (int) (Math.random() * Integer.MAX_VALUE);
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    /**
     * Records nothing here, while in Minecraft the server player keeps the stat.
     */
    public void awardStat(Stat<?> stat) {
    }

    /** The last message shown above the hotbar. */
    public Component getOverlayMessage() {
        return overlayMessage;
    }

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
    }

    /** Throws the stack on the ground in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
        return drop(stack, randomly);
    }

    /**
     * randomly is ignored and the item lies 1.3 above the feet with no throw or pickup delay,
     * unlike Minecraft, which throws it from near eye level.
     */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** The client's copy of the menu, when the client shows it. */
    private static AbstractContainerMenu clientMenu(AbstractContainerMenu serverMenu) {
        Player client = net.minecraft.client.Minecraft.getInstance().player;
        return client != null && client.containerMenu != serverMenu && client.containerMenu.containerId == serverMenu.containerId ? client.containerMenu : null;
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /**
     * NeoForge's menu opening: the server builds its menu, writes the extra data, and the client
     * builds its copy from that data and shows the screen registered for the menu type.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (level().isClientSide()) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registryAccess());
        extraData.accept(buf);
        MenuScreens.open(menu.getType(), containerCounter, provider.getDisplayName(), buf);
        // Changes are written straight into the client's menu with the same container id, where
        // Minecraft sends them as packets.
        menu.setSynchronizer(new net.minecraft.world.inventory.ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) {
                AbstractContainerMenu client = clientMenu(from);
                if (client != null && slot < client.slots.size()) {
                    client.setItem(slot, from.getStateId(), stack);
                }
            }

            @Override
            public void sendDataChange(AbstractContainerMenu from, int id, int value) {
                AbstractContainerMenu client = clientMenu(from);
                if (client != null) {
                    client.setData(id, value);
                }
            }
        });
        return OptionalInt.of(containerCounter);
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private GlobalPos lastDeathLocation;

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public Optional<GlobalPos> getLastDeathLocation() {
        return Optional.ofNullable(lastDeathLocation);
    }

    public void setLastDeathLocation(Optional<GlobalPos> location) {
        lastDeathLocation = location.orElse(null);
    }

    /**
     * Uses a fixed reach of 3 plus extra around the box, unlike Minecraft, which takes the
     * interaction range attribute and the eye-to-box distance.
     */
    public boolean isWithinEntityInteractionRange(Entity entity, double extra) {
        double reach = 3.0 + extra;
        return entity.getBoundingBox().inflate(reach).contains(getX(), getEyeY(), getZ());
    }

    /** A player's tick: its carried items tick, an open menu that is no longer valid closes, and the server sends the menu's changes. */
    @Override
    public void tick() {
        super.tick();
        inventory.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        if (!level().isClientSide()) {
            containerMenu.broadcastChanges();
        }
    }
}
