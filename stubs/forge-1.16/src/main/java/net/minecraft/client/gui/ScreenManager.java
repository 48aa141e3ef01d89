// Stand-in for Minecraft's ScreenManager: the screen factory of each container type.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.util.text.ITextComponent;

public class ScreenManager {
    public static final Map<ContainerType<?>, IScreenFactory<?, ?>> FACTORIES = new LinkedHashMap<>();

    public static <M extends Container, U extends Screen> void func_216911_a(ContainerType<? extends M> type, IScreenFactory<M, U> factory) {
        // A second registration for the same type replaces the first here, whereas Minecraft
        // throws IllegalStateException on a duplicate.
        FACTORIES.put(type, factory);
    }

    /** Shows the screen of the container's type on that container. */
    @SuppressWarnings("unchecked")
    public static <M extends Container> void open(M container, Minecraft minecraft, PlayerInventory inventory, ITextComponent title) {
        IScreenFactory<M, ?> factory = (IScreenFactory<M, ?>) FACTORIES.get(container.func_216957_a());
        if (factory != null) {
            minecraft.func_147108_a(factory.create(container, inventory, title));
        }
    }

    public interface IScreenFactory<T extends Container, U extends Screen> {
        U create(T container, PlayerInventory inventory, ITextComponent title);
    }
}
