/*
 * Builds chat components for the mod's item texts: an item id becomes a translation key, which is
 * resolved with parameters, and abbreviate shortens a component's text to a length limit.
 */
package org.valsatec.minecraft.spawners.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static helpers, and the private constructor stops instances and subclasses outside
 * the class.
 */
public abstract class Utils
{

	private Utils() {

	}

	public static MutableComponent modItemText(final String id, final Object... parameters) {
		MutableComponent translatable = Component.m_237110_(modItemKey(id), parameters);
		String string = translatable.getString();
		// unresolved format placeholders are filled in directly; on a bad format the translation is kept
		if (string.contains("%")) {
			try {
				// The resolved text serves as the format string, so leftover placeholders take the
				// same parameters: "%s blocks" with parameter 5 becomes "5 blocks".
				translatable = Component.m_237113_(String.format(string, parameters));
			} catch (IllegalArgumentException ignored) {
			}
		}
		return translatable;
	}

	public static MutableComponent abbreviate(final MutableComponent component, final int limit) {
		if (component.getString().length() > limit) {
			// StringUtils.abbreviate needs a limit of at least 4 and returns exactly limit
			// characters ending in "...": a 10-character text with limit 8 gives its first 5
			// characters plus "...".
			return Component.m_237113_(StringUtils.abbreviate(component.getString(), limit));
		}
		return component;
	}

	public static String modItemKey(String id)
	{
		// For example, id "cage" gives "corail_spawners.item.cage".
		return "corail_spawners.item."+ id;
	}
}
