package org.valsatec.minecraft.dt.registry;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;

import org.valsatec.minecraft.dt.item.ItemWand;

public class ModEventsClient
{
	/**
	 * Client-only: reads the local shift key state.
	 */
	public static boolean isShiftDown()
	{
		return Screen.hasShiftDown();
	}

	/**
	 * Tints the wand's first layer with the colour of the potion it holds.
	 */
	public static void handleRegisterColorHandlersEvent(final RegisterColorHandlersEvent.Item event)
	{
		event.register((stack, tintIndex) -> tintIndex == 0 ? ItemWand.getColor(stack) : -1, ModItems.WAND.get());
	}
}
