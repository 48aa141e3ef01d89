// Stand-in for Minecraft's ore block that drops experience.
package net.minecraft.world.level.block;

public class DropExperienceBlock extends Block {
    public DropExperienceBlock(Properties properties) {
        super(properties);
    }
}
