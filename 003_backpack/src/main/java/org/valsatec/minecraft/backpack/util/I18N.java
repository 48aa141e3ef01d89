/*
 * Maps each backpack message constant to a translation key under the corail_backpack prefix and
 * turns it into translated text, which can be shown to a player as an overlay message.
 */
package org.valsatec.minecraft.backpack.util;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public enum I18N
{
    MESSAGE_JAMMED("message.jammed"),
    MESSAGE_TEMPLATE("message.template"),
    MESSAGE_CREATIVE("message.creative");

    private final String key;

    I18N(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        // The prefix is added on every call, so MESSAGE_JAMMED gives
        // "corail_backpack.message.jammed".
        return "corail_backpack." + this.key;
    }

    public void sendTo(@Nullable Player player, Object...params)
    {
        // A null player is skipped quietly, so callers need no check of their own.
        if (player != null)
            player.sendOverlayMessage(getTranslation(params));
    }

    public Component getTranslation(Object...params)
    {
        return Component.translatable(getKey(), params);
    }
}
