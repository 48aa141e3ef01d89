/*
 * Holds the jetpack's physics and client effects: tickVisuals spawns coloured firework particles
 * from the synced power and colour values, tickJet applies thrust to the player's velocity and
 * extra fuel cost on the server, and tickHud draws the mirrored HUD items beside the hotbar.
 */
package org.valsatec.minecraft.backpack.container;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionJetpackUtils {

    /**
     * Spawns one firework particle per call while synced power is above zero, placed opposite the
     * thrust direction and moving away from the player along it.
     */
    public static void tickVisuals (
			Player player,
			EntityDataAccessor<Integer> powerKey,
			EntityDataAccessor<Integer> colorKey) {

        var minecraft = Minecraft.getInstance();
        int power = player.getEntityData().get(powerKey);
		if (power > 0) {
            Vec3 o;
            // When fall-flying, particles sit 2 blocks back along the reversed motion; otherwise
            // they sit 1 block below the player, or down and back when crouching, since the thrust
            // there points up and forward.
            if (player.isFallFlying()) {
                o = player.getDeltaMovement().reverse().normalize();
            } else {
                Vec3 v = player.hasPose(Pose.CROUCHING)
                        ? Player.calculateViewVector(-60.0F, player.yHeadRot)
                        : new Vec3(0, 1.0, 0);
                o = v.reverse();
            }

            Vec3 p = player.position().add(o.scale(player.isFallFlying() ? 2.0 : 1.0));

            // Reads the colour id and dye count with the same offsets SectionJetpack used to pack
            // them.
            int packed = player.getEntityData().get(colorKey);
            var dyeColor = DyeColor.byId(Utils.getValue(packed, 0, 4));
            int dyeTrace = Utils.getValue(packed, 4, 4);

            var particle = (SimpleAnimatedParticle) minecraft.particleEngine.createParticle(
                    ParticleTypes.FIREWORK, p.x, p.y, p.z, o.x, o.y, o.z);

            if (particle != null) {
                int color = dyeColor.getFireworkColor();
                // Splits the 0xRRGGBB firework colour into channels; for 0x123456, b is 0x56, g is
                // 0x34 and r is 0x12.
                int b = color & 255;
                int g = (color >>= 8) & 255;
                int r = (color >>= 8) & 255;
                particle.setColor((float) r / 255.0F, (float) g / 255.0F, (float) b / 255.0F);
                // Integer division groups the dye count: 1 to 4 give power 1, 5 to 8 give 2, and
                // 16 gives 4. Each dye adds 4 ticks of lifetime, so 8 dyes add 32.
                particle.setPower((dyeTrace - 1) / 4 + 1);
                particle.setLifetime(particle.getLifetime() + dyeTrace * 4);
            }
        }
    }

    /**
     * Thrust points where the player looks while fall-flying or swimming, forward and up when
     * crouching, and straight up otherwise.
     */
    private static Vec3 getLookAngle(Player player) {
        if (player.isFallFlying() || player.isSwimming()) {
            return player.getLookAngle();
        } else {
            return player.hasPose(Pose.CROUCHING)
                    ? Player.calculateViewVector(-60.0F, player.yHeadRot)
                    : new Vec3(0, 1.0, 0);
        }
    }

    /**
     * Adds thrust along the direction from getLookAngle, scaled down by how fast the player
     * already moves that way, and charges extra fuel for steep climbs.
     */
    public static void tickJet(Player player, BackpackInventory.BackpackContent content, SectionJetpack.Data data) {
        double speed = Configuration.getInstance().server.jetSpeed.get();
        double power = Configuration.getInstance().server.jetPower.get();

        // front-face vector
        var angle = getLookAngle(player);

        // vertical factor
        double pitch = angle.y;
        // A vertical component above 0.9 costs two extra levels, and one between 0.8 and 0.9 costs
        // one, so straight up costs three per tick with powerJet's one; level is clamped at 0.
        if (pitch > 0.9) {
            data.level--;
        }
        if (pitch > 0.8) {
            data.level--;
        }
        if (data.level < 0) {
            data.level = 0;
        }

        Vec3 delta = player.getDeltaMovement();

        // current jet force
        double force = angle.scale(speed).dot(delta) / speed;

        if (force < speed) {
            // linear slowdown
            power *= (speed - force) / speed;

            player.setDeltaMovement(delta.add(angle.scale(power)));
            if (!player.isFallFlying()) {
                player.checkFallDistanceAccumulation();
            }
        }
    }

    /**
     * Draws the left HUD item h0 and the right one h1 at their configured horizontal offsets from
     * the screen centre.
     */
    public static void tickHud(
            Player player, ItemStack h0, ItemStack h1, GuiGraphicsExtractor gg, float pt) {
        int width = gg.guiWidth();
        int height = gg.guiHeight();
        int hLOffset = Configuration.getInstance().client.hudLOffset.get();
        int hROffset = Configuration.getInstance().client.hudROffset.get();

        renderHud(h0, gg, hLOffset, width, height);
        renderHud(h1, gg, hROffset, width, height);
    }

    /**
     * Empty stacks draw nothing; otherwise a 29×24 offhand slot sprite is drawn 23 pixels above
     * the bottom edge, with the item inset 3 right and 4 down.
     */
    private static void renderHud(
            ItemStack itemStack, GuiGraphicsExtractor gg, int offset, int width, int height) {
        if (itemStack.isEmpty()) {
            return;
        }

        int y = height - 23;
        int x = width / 2 + offset;
        gg.blitSprite(RenderPipelines.GUI_TEXTURED, ICON_HOTBAR_OFFHAND, x, y, 29, 24, -1);
        gg.item(itemStack, x + 3, y + 4);
    }

    private static final Identifier ICON_HOTBAR_OFFHAND =
            Identifier.withDefaultNamespace("hud/hotbar_offhand_left");
}
