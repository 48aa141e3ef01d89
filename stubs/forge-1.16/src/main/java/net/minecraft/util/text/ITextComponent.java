// Stand-in for Minecraft's ITextComponent: a text that reads as its content (a translatable text as its key).
package net.minecraft.util.text;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface ITextComponent {
    String getString();

    Style func_150256_b();

    class Serializer {
        /**
         * Only the key or text is written, while Minecraft also writes style and arguments.
         */
        public static String func_150696_a(ITextComponent text) {
            JsonObject json = new JsonObject();
            if (text instanceof TranslationTextComponent t) {
                json.addProperty("translate", t.func_150268_i());
            } else {
                json.addProperty("text", text.getString());
            }
            return json.toString();
        }

        public static IFormattableTextComponent func_240643_a_(String json) {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            return object.has("translate") ? new TranslationTextComponent(object.get("translate").getAsString())
                    : new StringTextComponent(object.get("text").getAsString());
        }
    }
}
