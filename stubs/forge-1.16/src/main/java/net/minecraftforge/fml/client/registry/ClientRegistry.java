// Stand-in for Forge's ClientRegistry: keeps the tile entity renderer factories.
package net.minecraftforge.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;

public class ClientRegistry {
    public static final Map<TileEntityType<?>, Function<TileEntityRendererDispatcher, ? extends TileEntityRenderer<?>>> RENDERERS = new LinkedHashMap<>();

    public static <T extends TileEntity> void bindTileEntityRenderer(TileEntityType<T> type,
            Function<? super TileEntityRendererDispatcher, ? extends TileEntityRenderer<? super T>> factory) {
        // Stores the factory without calling it, unlike Forge, which builds the renderer at once.
        RENDERERS.put(type, d -> factory.apply(d));
    }
}
