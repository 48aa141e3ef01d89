// Stand-in for Minecraft's server player: its level, connection, recipe book and the menus it opens.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** Closes a menu that is no longer valid, as the server does each tick, then ticks the inventory's items. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
        // Ticks only the main item list; Minecraft's inventory tick also covers the armor and
        // offhand slots.
        for (int i = 0; i < getInventory().items.size(); i++) {
            ItemStack stack = getInventory().items.get(i);
            if (!stack.isEmpty()) {
                stack.getItem().inventoryTick(stack, level, this, i, i == getInventory().selected);
            }
        }
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    /** Opens the server menu, then builds the client's copy from the written data, as the client would. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        AbstractContainerMenu clientMenu = Minecraft.getInstance().openClientMenu((MenuType<?>) menu.getType(), containerCounter, buf, provider.getDisplayName());
        if (clientMenu != null) {
            // Changes go straight into the client menu instead of going out as packets, so the
            // client copy updates within the same call.
            menu.setSynchronizer(new ContainerSynchronizer() {
                public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) {
                    clientMenu.setItem(slot, m.getStateId(), stack);
                }

                public void sendDataChange(AbstractContainerMenu m, int id, int value) {
                    clientMenu.setData(id, value);
                }
            });
        }
        return OptionalInt.of(containerCounter);
    }
}
