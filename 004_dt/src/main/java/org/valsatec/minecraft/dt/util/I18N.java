/*
 * Maps message, button and hint identifiers to translation keys under the corail_dt. prefix and
 * turns them into localized output in several forms. Each constant stores only the key suffix, and
 * getKey prepends the prefix. text resolves the key at once through client-side I18n.
 * getTranslation builds a translatable Component, and sendTo, getTooltip and split all build on
 * it.
 */
package org.valsatec.minecraft.dt.util;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;

public enum I18N {

    MESSAGE_ENGAGED("message.engaged"),
    MESSAGE_TOO_FAR("message.too_far"),
    MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS("message.not_enough_output_slots"),
    MESSAGE_LOSS("message.loss"),
    MESSAGE_TOOL_BROKEN("message.tool_broken"),
    MESSAGE_TOOL_LEVEL_TOO_LOW("message.tool_level_too_low"),
    BOOK_TITLE("book.title"),
    BUTTON_START("button.start"),
    BUTTON_CANCEL("button.cancel"),
    BUTTON_AUTO("button.auto"),
    BUTTON_ES("button.show"),
    BUTTON_EH("button.hide"),
    BUTTON_EE("button.edit"),
    BUTTON_EC("button.create"),
    /**
     * Uses the same key as BUTTON_CANCEL, so both render the same text.
     */
    BUTTON_ET("button.cancel"),
    BUTTON_EP("button.commit"),
    BUTTON_ER("button.remove"),
    HINT_UNKNOWN("hint.unknown"),
    HINT_SKIPPED("hint.skipped"),
    HINT_BROWSE("hint.browse"),
    HINT_STATE_NC("hint.state.nc"),
    HINT_STATE_XI("hint.state.xi"),
    HINT_STATE_XO("hint.state.xo"),
    HINT_XN("hint.xn");

    private final String key;

    I18N(String key) {
        this.key = key;
    }

    public String getKey() {
        return "corail_dt." + key;
    }

    public void sendTo(@Nullable Player player, Object... params) {
        if (player != null) {
            // Passing true shows the message in the action bar instead of chat; a null player is
            // silently ignored.
            player.displayClientMessage(getTranslation(params), true);
        }
    }

    public String text(Object... params) {
        return I18n.get(getKey(), params);
    }

    public Component getTranslation(Object... arguments) {
        return Component.translatable(getKey(), arguments);
    }

    public Tooltip getTooltip(Object... arguments) {
        return Tooltip.create(getTranslation(arguments));
    }

    public List<FormattedText> split(Font font, int width, Object... params) {
        // Wraps the translated text into lines no wider than width, with an empty style as the
        // base.
        return font.getSplitter().splitLines(getTranslation(params), width, Style.EMPTY);
    }
}
