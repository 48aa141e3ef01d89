package org.valsatec.minecraft.dt.event;

import net.minecraft.client.Minecraft;

public class ModEventsClient
{
	/**
	 * Client-only: reads the local shift key state.
	 */
	public static boolean isShiftDown()
	{
		return Minecraft.getInstance().hasShiftDown();
	}
}
