/*
 * Gives item classes translatable text keyed under one fixed prefix, an in-place recoloring helper
 * and four shared tooltip colors.
 */
package org.valsatec.minecraft.platform.item;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

public interface ItemBase {
	TextColor C_BASE = TextColor.fromRgb(0x7f7f7f);
	TextColor C_TEXT = TextColor.fromRgb(0xa8a8a8);
	TextColor C_DATA = TextColor.fromRgb(0x5454fc);
	TextColor C_STAT = TextColor.fromRgb(0xa800);
	
	default MutableComponent modItemText(String id, Object... parameters) {
		return Component.translatable(modItemKey(id), parameters);
	}
	
	default <T extends MutableComponent> T withColor(T text, TextColor color) {
		// The style is swapped for a copy differing only in color, and the same component comes
		// back so calls can chain.
		text.setStyle(text.getStyle().withColor(color));
		return text;
	}
	default String modItemKey(String id) {
		// For example, id "gear" yields "corail_platform.item.gear".
		return "corail_platform.item." + id;
	}
}
