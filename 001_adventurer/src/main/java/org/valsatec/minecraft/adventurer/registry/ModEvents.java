/*
 * Client-side event handlers that add a map preview and distance hints to item tooltips, briefly
 * light up the living entity nearest to an entity sound while the player has blind sight, and
 * drive an automatic fishing loop. The gather-components handler wraps the map data in a
 * MapTooltipComponent, and the factory registered here draws it. Glowing entities are recorded in
 * a map keyed by id and in a queue ordered by time. The client tick clears each one once 20 game
 * ticks have passed, and on the same checks it advances the fishing controller, whose other
 * transitions come from the sound handler.
 */
package org.valsatec.minecraft.adventurer.registry;

import com.mojang.datafixers.util.Either;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.item.properties.numeric.CompassAngleState;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.Cushion;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.MapPostProcessing;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.apache.commons.lang3.tuple.MutablePair;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.util.Utils;
import org.joml.Matrix3x2fStack;

public class ModEvents {

    /**
     * Puts a map preview at index 1 of a map item's tooltip, but only when a client level exists
     * and the map id and saved data resolve. If any of these is missing, the tooltip is left
     * untouched.
     */
    @SubscribeEvent
    public static void handleRenderTooltipEventGatherComponents(final RenderTooltipEvent.GatherComponents event) {
        if (event.getItemStack().getItem() instanceof MapItem) {
            final ItemStack itemStack = event.getItemStack();
            final ClientLevel level = Utils.currentLevel();
            if (level != null) {
                final MapId mapId = itemStack.get(DataComponents.MAP_ID);
                if (mapId != null) {
                    final MapItemSavedData mapData = MapItem.getSavedData(itemStack, level);
                    if (mapData != null) {
                        boolean insert = false;
                        TooltipDisplay tooltipDisplay = itemStack.get(DataComponents.TOOLTIP_DISPLAY);
                        // Element 1 is replaced instead of having the preview inserted only when
                        // the tooltip display shows the map id and the stack has neither a custom
                        // name nor map post-processing.
                        if (tooltipDisplay != null && tooltipDisplay.shows(DataComponents.MAP_ID)) {
                            MapPostProcessing mapPostProcessing = itemStack.get(DataComponents.MAP_POST_PROCESSING);
                            if (itemStack.get(DataComponents.CUSTOM_NAME) == null && mapPostProcessing == null) {
                                insert = true;
                            }
                        }
                        MapTooltipComponent mapTooltipComponent = new MapTooltipComponent(mapId, mapData);
                        // Index 1 places the preview right after the first tooltip element.
                        if (insert)
                            event.getTooltipElements().set(1, Either.right(mapTooltipComponent));
                        else
                            event.getTooltipElements().add(1, Either.right(mapTooltipComponent));
                    }
                }
            }
        }
    }

    /**
     * Carries the map id and saved data from the gather handler to the client component. The
     * drawing code in createClientTooltipComponent reads these fields directly.
     */
    public static class MapTooltipComponent implements TooltipComponent {
        private final MapId mapId;
        private final MapItemSavedData mapData;

        public MapTooltipComponent(MapId mapId, MapItemSavedData mapData) {
            this.mapId = mapId;
            this.mapData = mapData;
        }
    }

    public static void handleRegisterClientTooltipComponentFactoriesEvent(final RegisterClientTooltipComponentFactoriesEvent event) {
        // Maps the data component class to the factory below, so each MapTooltipComponent in a
        // tooltip is turned into the drawable component it returns.
        event.register(MapTooltipComponent.class, ModEvents::createClientTooltipComponent);
    }

    /**
     * Draws the cartography-table map frame sprite at 66x66 and the map on top of it. After a
     * 4-pixel inset, the 128-pixel map is scaled by 0.453 to about 58 pixels, so it ends near 62
     * and leaves a similar border inside the 66-pixel frame. The reported height is 67, one pixel
     * more than the frame.
     */
    public static ClientTooltipComponent createClientTooltipComponent(MapTooltipComponent tooltipComponent) {
        return new ClientTooltipComponent() {
            private static final Identifier MAP_SPRITE = Identifier.withDefaultNamespace("container/cartography_table/map");

            @Override
            public int getHeight(Font font) {
                return 67;
            }

            @Override
            public int getWidth(Font font) {
                return 66;
            }

            // There is one instance per component. extractRenderState refills it on every draw
            // before graphics.map reads it.
            private final MapRenderState mapRenderState = new MapRenderState();

            @Override
            public void extractImage(final Font font, final int ox, final int oy, final int width, final int height, final GuiGraphicsExtractor graphics) {
                final Matrix3x2fStack pose = graphics.pose();
                // The push and pop bracket the translate and scale, so elements drawn after this
                // one keep the unchanged transform.
                pose.pushMatrix();
                pose.translate(ox, oy);
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, MAP_SPRITE, 0, 0, 66, 66);
                pose.translate(4.0F, 4.0F);
                pose.scale(0.453F, 0.453F);

                Minecraft.getInstance().getMapRenderer().extractRenderState(tooltipComponent.mapId, tooltipComponent.mapData, mapRenderState);
                graphics.map(mapRenderState);

                pose.popMatrix();
            }
        };
    }

    /**
     * Adds text lines only when the tooltip's entity is in a client level. Map items get their map
     * details, plus a distance line if the config allows distance hints. With that same setting, a
     * compass gets a compass line for the lodestone and spawn targets, and a recovery compass gets
     * one for the recovery target.
     */
    @SubscribeEvent
    public static void renderTooltip(ItemTooltipEvent event) {
        if (event.getEntity() != null && event.getEntity().level() instanceof ClientLevel clientLevel) {
            ItemStack itemStack = event.getItemStack();
            if (itemStack.getItem() instanceof MapItem) {
                ItemBase.renderMapTooltip(itemStack, event.getToolTip()::add);
                if (Configuration.getInstance().common.allowDistanceToTargetHintInTooltip.get())
                    ItemBase.addDistanceTooltip(event.getEntity(), itemStack, event.getToolTip()::add);
            }
            if (Configuration.getInstance().common.allowDistanceToTargetHintInTooltip.get()) {
                if (itemStack.getItem() == Items.COMPASS)
                    ItemBase.addCompassTooltip(clientLevel, event.getEntity(), itemStack, event.getToolTip()::add, CompassAngleState.CompassTarget.LODESTONE, CompassAngleState.CompassTarget.SPAWN);
                if (itemStack.getItem() == Items.RECOVERY_COMPASS)
                    ItemBase.addCompassTooltip(clientLevel, event.getEntity(), itemStack, event.getToolTip()::add, CompassAngleState.CompassTarget.RECOVERY);
            }
        }
    }

    /**
     * Holds the latest glow entry for each entity id. When an entity is lit again, the older
     * pair's entity is set to null, so only the newest queue entry will clear the flag.
     */
    private static final Map<Integer, MutablePair<Entity, Long>> entities = new HashMap<>();
    /**
     * Holds glow entries in the order they were set. Their game times grow from head to tail,
     * which lets the tick handler stop at the first entry that is not yet due.
     */
    private static final Queue<MutablePair<Entity, Long>> entityQueue = new LinkedList<>();


    // Shared flag 6 is the glowing flag; the entity is queued to have it cleared later
    private static void setGlowing(Entity entity, double distance) {
        entity.setSharedFlag(6, true);
        MutablePair<Entity, Long> pair = new MutablePair<>(entity, entity.level().getGameTime());
        // Example: an entity lit at tick 100 and again at 110. The first entry reaches the head at
        // tick 120, but its entity is null, so it is skipped, and the glow ends only when the
        // tick-110 entry expires at 130.
        var p = entities.put(entity.getId(), pair);
        if (p != null)
            p.setLeft(null);
        entityQueue.offer(pair);
    }


    /**
     * Does work only when a level exists and the game time is a multiple of 5. Each such pass
     * first gives the fishing controller one AWAIT step, then pops queue entries that are at least
     * 20 ticks old, removing each from the id map and turning its glow off. Example: an entity lit
     * at time 103 becomes due at 123, but the check runs at 125, so a glow lasts 20 to 24 ticks.
     */
    @SubscribeEvent
    public static void handleLevelTickEvent(final ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null)
            return;

        long time = Minecraft.getInstance().level.getGameTime();
        if (time % 5 != 0)
            return;

        fishingController.onSoundEvent(Minecraft.getInstance().player);

        while (true) {
            var queued = entityQueue.peek();
            if (queued == null || queued.right + 20L > time)
                break;
            entityQueue.poll();
            Entity entity = queued.getLeft();
            // A null entity means a newer entry for the same entity replaced this one. The map now
            // points at that newer entry, so it must not be removed or unlit here.
            if (entity == null)
                continue;
            entities.remove(entity.getId());
            entity.setSharedFlag(6, false);
        }
    }

    /**
     * Every client sound first goes to the fishing controller, whether or not the player has blind
     * sight. After that, only with blind sight, sounds whose names start with entity. and are
     * neither pickup nor death sounds light up the living entity nearest to the sound's position.
     */
    @SubscribeEvent
    public static void handlePlaySoundEvent(PlaySoundEvent event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        fishingController.onSoundEvent(player, event.getName());
        if (!player.hasEffect(ModEffects.BLIND_SIGHT))
            return;
        ClientLevel clientLevel = Minecraft.getInstance().level;
        if (event.getName().startsWith("entity.") && !event.getName().endsWith(".pickup") && !event.getName().endsWith(".death")) {
            Entity e = null;
            double distanceToSoundPoint = Double.MAX_VALUE;
            for (var entity : clientLevel.entitiesForRendering()) {
                if (entity instanceof LivingEntity livingEntity) {
                    // These distances are squared, so the 3.0 limit below means within about 1.73
                    // blocks of the sound. If no living entity is that close, nothing glows.
                    double distance = livingEntity.position().distanceToSqr(event.getOriginalSound().getX(), event.getOriginalSound().getY(), event.getOriginalSound().getZ());
                    if (distanceToSoundPoint > distance) {
                        distanceToSoundPoint = distance;
                        e = livingEntity;
                    }
                }
            }
            if (e != null && distanceToSoundPoint < 3.0D) {
                setGlowing(e, distanceToSoundPoint);
            }
        }
    }


    /**
     * A single static instance, so the sound handler and the tick handler share the same state and
     * counters.
     */
    private static FishingController fishingController = new FishingController();

    // Reels in and recasts the fishing rod automatically once a bobber splash is heard
    private static class FishingController {
        public State getState() {
            return state;
        }

        /**
         * An overlay message appears only when the state crosses to or from NONE: fishing_on when
         * leaving NONE and fishing_off when entering it. Switching between LISTENING and AWAIT, or
         * setting NONE again, stays silent.
         */
        public void setState(State state, LocalPlayer player) {
            if (this.state == State.NONE) {
                if (state != State.NONE)
                    player.sendOverlayMessage(Component.translatable(Utils.modKey("fishing_on", "message")));
            } else if (state == State.NONE)
                player.sendOverlayMessage(Component.translatable(Utils.modKey("fishing_off", "message")));
            this.state = state;
        }

        private State state = State.NONE;

        /**
         * NONE means idle, LISTENING means waiting for a bobber splash, and AWAIT means counting
         * down before recasting.
         */
        public enum State {
            NONE, LISTENING, AWAIT
        }

        private static final String THROW_SOUND = "entity.fishing_bobber.throw";
        private static final String SPLASH_SOUND = "entity.fishing_bobber.splash";

        /**
         * sequence is incremented before each use packet, so the first packet carries 1. await
         * counts the remaining tick-handler passes before the recast.
         */
        private int sequence = 0;
        private int await = 0;


        /**
         * Handles the sound-driven transitions. Any sound heard while the main hand holds no
         * fishing rod drops the state to NONE. In LISTENING, a bobber splash reels in and starts
         * AWAIT. In NONE, a bobber throw starts LISTENING only if the player is crouching or
         * riding a boat or cushion. In AWAIT, sounds do nothing beyond the rod check.
         */
        private void onSoundEvent(final LocalPlayer player, final String name) {
            if (!canProceed(player)) {
                setState(State.NONE, player);
                return;
            }
            if (getState() == State.LISTENING) {
                if (SPLASH_SOUND.equals(name)) {
                    use(player);
                    setState(State.AWAIT, player);
                    // nextInt(5, 10) gives 5 to 9. Because the tick half recasts only on the pass
                    // after await reaches zero, the wait lasts 6 to 10 passes, which is about 30
                    // to 50 game ticks.
                    await = player.level().getRandom().nextInt(5, 10);
                }
            } else if (getState() == State.NONE) {
                if (THROW_SOUND.equals(name)
                        && (player.getPose() == Pose.CROUCHING || player.getVehicle() instanceof Boat
                        || player.getVehicle() instanceof Cushion))
                    setState(State.LISTENING, player);
            }
        }


        /**
         * Handles the tick-driven half, and acts only in AWAIT. Each call counts await down by
         * one. On the first call after it reaches zero, it recasts and returns to LISTENING, or
         * ends fishing if the rod is no longer in the main hand.
         */
        private void onSoundEvent(final LocalPlayer player) {
            if (getState() == State.AWAIT) {
                if (await > 0){
                    await--;
                    return;
                }
                if (!canProceed(player)) {
                    setState(State.NONE, player);
                    return;
                }
                use(player);
                setState(State.LISTENING, player);
            }
        }


        /**
         * Only the main hand is checked, which matches use, since use always sends MAIN_HAND.
         */
        private boolean canProceed(final LocalPlayer player) {
            ItemStack item = player.getMainHandItem();
            return item.is(Items.FISHING_ROD);
        }


        private void use(final LocalPlayer player) {
            // Sends a main-hand use-item packet straight to the server, with a fresh sequence
            // number and the player's current yaw and pitch.
            player.connection.send(new ServerboundUseItemPacket(InteractionHand.MAIN_HAND, ++sequence, player.getYRot(), player.getXRot()));
        }
    }
}
