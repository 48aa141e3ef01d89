// The mod's texts: button labels, hints and the messages sent to the player.
package org.valsatec.minecraft.recycler.util;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

import org.valsatec.minecraft.recycler.ModRecycler;

public enum I18N {
    BUTTON_START, BUTTON_CANCEL, BUTTON_AUTO, BUTTON_TAKE_ALL,
    HINT_RECIPE_DISABLED,
    MESSAGE_RECYCLING_BOOK, MESSAGE_DISK_BROKEN, MESSAGE_DISK_LEVEL_TOO_LOW, MESSAGE_LOSS,
    MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS, MESSAGE_ENGAGED, MESSAGE_TOO_FAR;

    public String getKey() {
        // Example: BUTTON_TAKE_ALL gives MOD_ID + ".button_take_all". Renaming a constant changes
        // its key, so the language files must be renamed with it.
        return ModRecycler.MOD_ID + "." + name().toLowerCase();
    }

    /**
     * The args fill the placeholders of the translated text, in order.
     */
    public ITextComponent getTranslation(Object... args) {
        return new TranslationTextComponent(getKey(), args);
    }

    /** Shows the message to the player; nobody to tell, nothing is sent. */
    public void sendTo(PlayerEntity player, Object... args) {
        if (player != null) {
            player.func_146105_b(getTranslation(args), false);
        }
    }
}
