// Stand-in for Minecraft's Blocks: the vanilla blocks this project names, registered under their ids.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block field_150350_a = register("air", Material.AIR);
    public static final Block field_150355_j = register("water", Material.LIQUID);
    public static final Block field_150353_l = register("lava", Material.LIQUID);
    public static final Block field_150480_ab = register("fire", Material.FIRE);
    public static final Block field_150433_aE = register("snow_block", Material.field_151576_e);
    public static final Block field_196604_cC = register("snow", Material.field_151576_e);
    public static final Block field_150432_aD = register("ice", Material.field_151576_e);
    public static final Block field_205164_gk = register("blue_ice", Material.field_151576_e);
    public static final Block field_185778_de = register("frosted_ice", Material.field_151576_e);
    public static final Block field_150403_cj = register("packed_ice", Material.field_151576_e);
    public static final Block field_196717_eY = register("chipped_anvil", Material.field_151573_f);
    public static final Block field_196718_eZ = register("damaged_anvil", Material.field_151573_f);
    public static final Block field_222431_lT = register("field_222431_lT", Material.field_151576_e);
    public static final Block field_150348_b = register("stone", Material.field_151576_e);
    /** A block that powers its neighbours. */
    public static final Block field_150451_bX = register("redstone_block", Material.field_151573_f);

    /**
     * Each block here is a plain Block with only a material, so hardness is zero and none has the
     * game's special behaviour, such as fire spreading or redstone power.
     */
    private static Block register(String name, Material material) {
        Block block = new Block(AbstractBlock.Properties.func_200945_a(material));
        block.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.BLOCKS.register(block);
        return block;
    }
}
