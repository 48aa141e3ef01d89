/*
 * Builds display text for the mod's items by translating a key under the item prefix, formatting
 * it again when placeholders survive, and optionally shortening the result.
 */
package org.valsatec.minecraft.spawners.util;

import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;

import org.apache.commons.lang3.StringUtils;

public abstract class Utils
{
    private Utils() { }

    public static IFormattableTextComponent modItemText(String id, Object ... parameters)
    {
        IFormattableTextComponent translatable = new TranslationTextComponent(modItemKey(id), parameters);
        String string = translatable.getString();
        // A leftover '%' means the translation was not filled in, so the same parameters are
        // applied through String.format; a format error keeps the translated component.
        if (string.contains("%"))
        {
            try
            {
                translatable = new StringTextComponent(String.format(string, parameters));
            }
            catch (IllegalArgumentException ex) { /* keep the translated component as is */ }
        }
        return translatable;
    }

    public static IFormattableTextComponent abbreviate(IFormattableTextComponent component, int limit)
    {
        // Text longer than limit becomes a plain component ending in "..." within limit
        // characters; StringUtils.abbreviate needs limit of at least 4.
        if (component.getString().length() > limit)
        {
            return new StringTextComponent(StringUtils.abbreviate(component.getString(), limit));
        }
        return component;
    }

    public static String modItemKey(String id)
    {
        // For example, "cage" gives "corail_spawners.item.cage".
        return "corail_spawners.item." + id;
    }
}
