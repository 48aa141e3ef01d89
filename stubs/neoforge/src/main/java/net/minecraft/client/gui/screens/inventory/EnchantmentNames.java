// Stand-in for Minecraft's EnchantmentNames: the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.RandomSource;

/** The table's runes: random words from a fixed list, repeatable by seed. */
public class EnchantmentNames {
    private static final EnchantmentNames INSTANCE = new EnchantmentNames();
    private static final String[] WORDS = "the elder scrolls klaatu berata niktu xyzzy bless curse light darkness fire air earth water hot dry cold wet ignite snuff embiggen twist shorten stretch fiddle destroy imbue galvanize enchant free limited range of towards inside sphere cube self other ball mental physical grow shrink demon elemental spirit animal creature beast humanoid undead fresh stale phnglui mglwnafh cthulhu rlyeh wgahnagl fhtagn baguette".split(" ");
    private RandomSource random = RandomSource.create();

    public static EnchantmentNames getInstance() {
        return INSTANCE;
    }

    public void initSeed(long seed) {
        random = RandomSource.create(seed);
    }

    public FormattedText getRandomName(Font font, int width) {
        StringBuilder name = new StringBuilder();
        int words = random.nextInt(2) + 3;
        for (int i = 0; i < words; i++) {
            if (i > 0) {
                name.append(' ');
            }
            name.append(WORDS[random.nextInt(WORDS.length)]);
        }
        String text = name.toString();
        while (font.width(text) > width && !text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        // Plain text here, while Minecraft's version gives the words the table's rune font before
        // cutting them to the width.
        return FormattedText.of(text);
    }
}
