// Stand-in for Minecraft's PlayerEntity: inventory, experience, open container and the messages it was sent.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.inventory.container.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public abstract class PlayerEntity extends LivingEntity {
    private static final EntityType<?> PLAYER = new EntityType<>("player", (t, w) -> null);

    private final String name;
    public final PlayerInventory field_71071_by = new PlayerInventory(this);
    public Container field_71070_bA;
    public int field_71067_cb;
    /** Permission level; 2 and above may moderate. */
    public int permissionLevel;
    public final List<ITextComponent> messages = new ArrayList<>();

    protected PlayerEntity(World world, String name) {
        super(PLAYER, world);
        this.name = name;
    }

    @Override
    public ITextComponent func_200200_C_() {
        return new StringTextComponent(name);
    }

    @Override
    public ItemStack func_184582_a(EquipmentSlotType slot) {
        return switch (slot) {
            case MAINHAND -> field_71071_by.func_70448_g();
            case OFFHAND -> field_71071_by.field_184439_c.get(0);
            default -> field_71071_by.field_70460_b.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void func_184201_a(EquipmentSlotType slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> field_71071_by.field_70462_a.set(field_71071_by.field_70461_c, stack);
            case OFFHAND -> field_71071_by.field_184439_c.set(0, stack);
            default -> field_71071_by.field_70460_b.set(slot.ordinal() - 2, stack);
        }
    }

    /** Gives experience points, once the XpChange event has had its say. */
    public void func_195068_e(int amount) {
        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        // Only the total goes up here; Minecraft also raises the level, the progress bar and the
        // score.
        field_71067_cb += event.getAmount();
    }

    public boolean func_191521_c(ItemStack stack) {
        return field_71071_by.func_70441_a(stack);
    }

    /**
     * Plays nothing in this stub, unlike Minecraft.
     */
    public void func_213823_a(SoundEvent sound, SoundCategory category, float volume, float pitch) {
    }

    public boolean func_195070_dx() {
        return permissionLevel >= 2;
    }

    public void func_146105_b(ITextComponent message, boolean actionBar) {
        // Kept in messages rather than sent, and the action bar flag is ignored.
        messages.add(message);
    }

    public void func_71053_j() {
        if (field_71070_bA != null) {
            field_71070_bA.func_75134_a(this);
            // Leaves no open container here; Minecraft falls back to the player's own inventory
            // container.
            field_71070_bA = null;
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The side is ignored here. Forge gives all slots for a null side, the main slots for up
        // and down, and armour plus off hand for the other sides.
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return LazyOptional.of(() -> new InvWrapper(field_71071_by)).cast();
        }
        return super.getCapability(capability, side);
    }
}
