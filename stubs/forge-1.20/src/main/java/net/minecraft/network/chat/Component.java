// Stand-in for Minecraft's Component: a text that is either a literal or a translation key (read as the key).
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    class Serializer {
        public static String m_130703_(Component c) {
            JsonObject json = new JsonObject();
            // Arguments of a translation are dropped here, while Minecraft's serializer also
            // writes them under "with".
            json.addProperty(c instanceof MutableComponent m && m.isTranslatable() ? "translate" : "text", c.getString());
            return json.toString();
        }

        public static MutableComponent m_130701_(String json) {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            return o.has("translate") ? m_237115_(o.get("translate").getAsString()) : m_237113_(o.get("text").getAsString());
        }
    }
}
