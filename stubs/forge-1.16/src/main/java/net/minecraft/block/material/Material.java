// Stand-in for Minecraft's Material: whether it is solid and whether it can be replaced.
package net.minecraft.block.material;

public class Material {
    public static final Material AIR = new Material(false, true);
    public static final Material LIQUID = new Material(false, true);
    public static final Material FIRE = new Material(false, true);
    public static final Material field_151573_f = new Material(true, false);
    public static final Material field_151575_d = new Material(true, false);
    public static final Material field_151576_e = new Material(true, false);

    /**
     * Only these two traits exist here; the game's materials also track colour, liquidity and
     * flammability.
     */
    private final boolean solid;
    private final boolean replaceable;

    public Material(boolean solid, boolean replaceable) {
        this.solid = solid;
        this.replaceable = replaceable;
    }

    public boolean func_76220_a() {
        return solid;
    }

    public boolean func_76222_j() {
        return replaceable;
    }
}
