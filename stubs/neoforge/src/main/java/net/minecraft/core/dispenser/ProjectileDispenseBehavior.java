// Stand-in for Minecraft's ProjectileDispenseBehavior: a dispenser shoots the item's projectile out of its face.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;

public class ProjectileDispenseBehavior implements DispenseItemBehavior {
    private final ProjectileItem projectileItem;

    public ProjectileDispenseBehavior(Item item) {
        if (!(item instanceof ProjectileItem projectile)) {
            throw new IllegalArgumentException(item + " is not a projectile item");
        }
        this.projectileItem = projectile;
    }

    @Override
    public ItemStack dispense(BlockSource source, ItemStack stack) {
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        Vec3 at = new Vec3(source.pos().getX() + 0.5 + facing.getStepX() * 0.7, source.pos().getY() + 0.5 + facing.getStepY() * 0.7, source.pos().getZ() + 0.5 + facing.getStepZ() * 0.7);
        Projectile projectile = projectileItem.asProjectile(source.level(), at, stack.copyWithCount(1), facing);
        // Power 1.1 and spread 6 are fixed here for every item, where Minecraft reads them from
        // the item's dispense config; no sound or animation is played either.
        projectile.shoot(facing.getStepX(), facing.getStepY() + 0.1F, facing.getStepZ(), 1.1F, 6.0F);
        source.level().addFreshEntity(projectile);
        stack.shrink(1);
        return stack;
    }
}
