// Stand-in for Forge's NetworkHooks: opens a container for the player and, in this one-process host,
package net.minecraftforge.fml.network;

// its screen on the same container.
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScreenManager;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.INamedContainerProvider;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.BlockPos;

public class NetworkHooks {
    private static int windowId;

    public static void openGui(ServerPlayerEntity player, INamedContainerProvider provider, BlockPos pos) {
        openGui(player, provider, buf -> buf.func_179255_a(pos));
    }

    public static void openGui(ServerPlayerEntity player, INamedContainerProvider provider, Consumer<PacketBuffer> extraData) {
        // The written data is then dropped, unlike Forge, which sends it to the client for the
        // menu's factory.
        extraData.accept(new PacketBuffer(Unpooled.buffer()));
        player.func_71053_j();
        Container container = provider.createMenu(++windowId, player.field_71071_by, player);
        if (container == null) {
            return;
        }
        player.field_71070_bA = container;
        ScreenManager.open(container, Minecraft.func_71410_x(), player.field_71071_by, provider.func_145748_c_());
    }
}
