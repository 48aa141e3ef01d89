// Stand-in for Minecraft's player: inventory, abilities, open menu, experience and overlay messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>((t, l) -> null);
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;
    private final List<Component> overlayMessages = new ArrayList<>();
    public AbstractContainerMenu containerMenu;
    public int totalExperience;
    private float luck;

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    @Override
    public float getLuck() {
        return luck;
    }

    public void setLuck(float luck) {
        this.luck = luck;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /** Posts the change event, as the game does, then adds what is left. */
    public void giveExperiencePoints(int amount) {
        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(this, amount);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            // Only the total moves here; the game also clamps it and updates the level and the
            // progress within it.
            totalExperience += event.getAmount();
        }
    }

    public void displayClientMessage(Component message, boolean overlay) {
        overlayMessages.add(message);
    }

    public List<Component> getOverlayMessages() {
        return overlayMessages;
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    public ItemEntity drop(ItemStack stack, boolean randomly) {
        return drop(stack, randomly, false);
    }

    /**
     * Ignores randomly and thrower and spawns the stack at rest 1.3 above the feet, with none of
     * the game's throw motion or pickup delay.
     */
    public ItemEntity drop(ItemStack stack, boolean randomly, boolean thrower) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level, getX(), getY() + 1.3, getZ(), stack);
        level.addFreshEntity(entity);
        return entity;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    /**
     * Leaves no menu open, where the game falls back to the player's own inventory menu.
     */
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerMenu = null;
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
