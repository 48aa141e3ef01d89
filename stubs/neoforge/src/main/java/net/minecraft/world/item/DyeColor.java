// Stand-in for Minecraft's DyeColor: the members this project calls.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE(0, 0xF0F0F0), ORANGE(1, 0xEB8844), MAGENTA(2, 0xC354CD), LIGHT_BLUE(3, 0x6689D3), YELLOW(4, 0xDECF2A), LIME(5, 0x41CD34),
    PINK(6, 0xD88198), GRAY(7, 0x434343), LIGHT_GRAY(8, 0xABABAB), CYAN(9, 0x287697), PURPLE(10, 0x7B2FBE), BLUE(11, 0x253192),
    BROWN(12, 0x51301A), GREEN(13, 0x3B511A), RED(14, 0xB3312C), BLACK(15, 0x1E1B1B);

    private final int id;
    private final int fireworkColor;

    DyeColor(int id, int fireworkColor) {
        this.id = id;
        this.fireworkColor = fireworkColor;
    }

    public int getId() {
        return id;
    }

    private static final int[] TEXTURE_DIFFUSE = {0xF9FFFE, 0xF9801D, 0xC74EBD, 0x3AB3DA, 0xFED83D, 0x80C71F, 0xF38BAA, 0x474F52,
            0x9D9D97, 0x169C9C, 0x8932B8, 0x3C44AA, 0x835432, 0x5E7C16, 0xB02E26, 0x1D1D21};

    /** The colour that tints textures dyed this colour, as 0xRRGGBB. */
    public int getTextureDiffuseColor() {
        return TEXTURE_DIFFUSE[ordinal()];
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public int getFireworkColor() {
        return fireworkColor;
    }

    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }
}
