/*
 * Reacts to game events to add mod behaviour. Mobs near a player under the doomsday effect are
 * frozen, and a crouching empty-handed player can open a mob's inventory. Players can ride charmed
 * mobs, and portal lighting is replaced by a flood-filled portal that may span two planes. Charmed
 * mobs stop acquiring targets and golems stop targeting charmed entities, armour carries over a
 * zombie villager conversion, and sculk shriekers are toggled with hoes and echo shards. Player
 * ticks fill the doomsday set that later non-player ticks on the same thread read, and the
 * conversion Pre and Post handlers share a thread-local map, so Pre must run before Post for
 * armour to move.
 */
package org.valsatec.minecraft.adventurer.registry;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.block.BlockNetherPortal;
import org.valsatec.minecraft.adventurer.client.MobInventoryMenu;
import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.item.ItemHourglass;
import org.valsatec.minecraft.adventurer.network.ClientBoundSendStructuresCommand;
import org.valsatec.minecraft.adventurer.network.PacketHandler;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ModEventsServer {

    // players currently under the doomsday effect
    private static ThreadLocal<Set<Player>> playersHolder = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new WeakHashMap<>()));

    @SubscribeEvent
    public static void handleEntityTickEvent(EntityTickEvent.Pre event) {
        var entity = event.getEntity();

        if (entity instanceof Player player) {
            // Forces the crouching pose every tick while a mob inventory menu is open, the same
            // pose the entity-interact handler requires to open it.
            if (player.containerMenu instanceof MobInventoryMenu) {
                player.setPose(Pose.CROUCHING);
            }
        }

        var players = playersHolder.get();

        if (entity instanceof Player playerSource) {
            var effect = playerSource.getEffect(ModEffects.DOOMSDAY);
            // A player without the effect, or one already removed from the world, leaves the set;
            // add and remove return false for repeats, so each change is logged once.
            if (effect == null || playerSource.isRemoved()) {
                if (players.remove(playerSource)) {
                    ModLoader.LOGGER.debug("Remove doomsday player {}", entity);
                }
            } else {
                if (players.add(playerSource)) {
                    ModLoader.LOGGER.debug("Add doomsday player {}", entity);
                }
            }

            return;
        }

        var level = entity.level();

        if (entity instanceof LivingEntity livingEntity) {
            // Dead or dying entities are never frozen, so their ticks always proceed.
            if (livingEntity.isDeadOrDying()) {
                return;
            }
        }

        for (var player : players) {
            // Only the first player within 24 blocks who still carries the effect decides: either
            // this tick is dropped or the loop breaks and the tick runs. The set's iteration order
            // is unspecified, so with several such players any one of them may decide.
            if (player.isRemoved() || !entity.closerThan(player, 24)) {
                continue;
            }

            var effect = player.getEffect(ModEffects.DOOMSDAY);

            if (effect == null) {
                continue;
            }

            var d = effect.getDuration();

            if (!ItemHourglass.pass(d)) {
                event.setCanceled(true);
                ModLoader.LOGGER.debug("Drop tick for {}", entity);

                // On the client the mob's AI is also switched off while frozen, and switched back
                // on below once a tick is allowed.
                if (level.isClientSide() && entity instanceof Mob mob) {
                    mob.setNoAi(true);
                }

                return;
            }

            break;
        }

        // Reached when no nearby doomsday player blocks the tick, so a client-side mob frozen
        // earlier gets its AI flag cleared again.
        if (level.isClientSide() && entity instanceof Mob mob) {
            mob.setNoAi(false);
        }
    }

    @SubscribeEvent
    public static void handlePlayerEventItemCraftedEvent(PlayerEvent.ItemCraftedEvent event) {
        var level = event.getEntity().level();

        if (level.isClientSide()) {
            return;
        }

        if (event.getCrafting().getItem() == Items.FILLED_MAP) {
            var color = ItemBase.getMapColor(event.getCrafting());
            if (color > -1 && color < 256) {
                ItemBase.setMapDecoration(event.getCrafting(), color, level, event.getEntity().blockPosition());
            }

            ModLoader.LOGGER.debug("crafted {} {}", event.getCrafting(), event.getCrafting());
        }
    }

    /**
     * Mob kinds whose inventory a player may open; subclasses of each of these types also pass.
     */
    private static final Predicate<Mob> ALLOWED_CLASSES = t -> {
        return t instanceof AbstractIllager
                || t instanceof AbstractVillager
                || t instanceof AbstractPiglin
                || t instanceof Zombie
                || t instanceof Witch
                || t instanceof AbstractSkeleton;
    };

    @SubscribeEvent
    public static void handlePlayerInteractEventEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        var target = event.getTarget();

        if (player instanceof ServerPlayer serverPlayer) {

            if (!serverPlayer.getMainHandItem().isEmpty()) {
                return;
            }

            if (!serverPlayer.isCrouching()) {
                return;
            }

            if (target instanceof Mob mob && ALLOWED_CLASSES.test(mob)) {

                var targetEntity = mob.getTarget();

                // A mob already hunting the player refuses and shows an overlay message instead.
                if (targetEntity == player) {
                    player.sendOverlayMessage(Component.translatable(Utils.modKey("wfy", "message")));
                    return;
                }

                if (mob instanceof Villager villager && villager.getUnhappyCounter() > 0) {
                    return;
                }

                var stealth = MobInventoryMenu.checkStealth(serverPlayer, mob);

                if (!stealth) {
                    return;
                }

                var menuProvider = new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return player.getDisplayName();
                    }

                    @Override
                    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                        return new MobInventoryMenu(containerId, inventory, mob);
                    }
                };

                // The mob's entity id is written into the open-menu buffer so the client side can
                // find the same mob.
                var result = serverPlayer.openMenu(menuProvider, buffer -> {
                    buffer.writeInt(mob.getId());
                });

                if (result.isPresent()) {
                    event.setCanceled(true);
                    return;
                }
            }
        }

        // Server players reach this only when crouching with an empty main hand and no menu
        // opened; client-side players reach it directly. A mob with a CHARM amplifier above 0
        // (level II or higher) can be ridden by a player with an empty interacting hand, unless it
        // is a baby.
        if (target instanceof Mob zombifiedPiglin) {
            var effect = zombifiedPiglin.getEffect(ModEffects.CHARM);

            if (effect != null && effect.getAmplifier() > 0) {
                var stack = player.getItemInHand(event.getHand());

                if (stack.isEmpty() && !zombifiedPiglin.isBaby()) {
                    player.startRiding(zombifiedPiglin, false, false);
                }
            }
        }
    }

    @SubscribeEvent
    public static void handleBlockEventPortalSpawnEvent(BlockEvent.PortalSpawnEvent event) {
        var level = event.getLevel();
        var pos = event.getPos();

        var ns = getPortalShape(level, Direction.Axis.Z, pos);
        var ew = getPortalShape(level, Direction.Axis.X, pos);

        if (ns.isEmpty() && ew.isEmpty()) {
            return;
        }

        // Y-axis portal block, used where the shapes of the two planes overlap.
        var portalState = ModBlocks.NP.value().defaultBlockState()
                .setValue(BlockNetherPortal.AXIS, Direction.Axis.Y);

        // Z runs first, so cells shared with the X shape already hold a vanilla portal when the X
        // pass reaches them and become portalState. For a fire where two frames cross, that is the
        // vertical column through the fire.
        createPortal(level, Direction.Axis.Z, ns, portalState);
        createPortal(level, Direction.Axis.X, ew, portalState);

        event.setCanceled(true);
    }

    private static void createPortal(LevelAccessor level, Direction.Axis axis, Collection<BlockPos> shape,
                                     BlockState portalState) {
        var blockState = Blocks.NETHER_PORTAL.defaultBlockState()
                .setValue(NetherPortalBlock.AXIS, axis);

        // Each cell becomes a vanilla portal aligned to the given axis, unless it already is a
        // vanilla portal, in which case it becomes the Y-axis portal.
        shape.forEach(p -> level.setBlock(p, level.getBlockState(p).is(Blocks.NETHER_PORTAL) ? portalState : blockState, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE));
    }

    /**
     * Flood fills from a fire block through air in the vertical plane spanned by Y and the given
     * axis, returning every filled cell including the fire. The result is empty if the start isn't
     * fire, the fill passes 10000 cells, or it touches any block other than air or obsidian.
     * Example: fire at the bottom of a 2-wide, 3-tall opening framed by obsidian along the axis
     * yields those 6 cells.
     */
    private static Collection<BlockPos> getPortalShape(LevelAccessor level, Direction.Axis axis, BlockPos pos) {
        var state = level.getBlockState(pos);

        if (!state.is(Blocks.FIRE)) {
            return List.of();
        }

        TreeSet<BlockPos> blocks = new TreeSet<>();
        // fronts holds cells still to visit; pollFirst takes the smallest by BlockPos ordering,
        // which affects only the visit order, not the result.
        TreeSet<BlockPos> fronts = new TreeSet<>(Collections.singleton(pos));

        while (true) {
            var p = fronts.pollFirst();

            if (p == null) {
                return blocks;
            }

            blocks.add(p);

            // too large to be an enclosed frame
            if (blocks.size() > 10000) {
                return List.of();
            }

            for (var direction : Stream.concat(Stream.of(Direction.Axis.Y.getDirections()), Stream.of(axis.getDirections())).toList()) {
                var r = p.relative(direction);
                if (blocks.contains(r)) {
                    continue;
                }

                // Fire counts as neither air nor obsidian, so reaching a second fire block also
                // rejects the shape.
                state = level.getBlockState(r);
                if (state.is(Blocks.AIR)) {
                    fronts.add(r);
                } else if (!state.is(Blocks.OBSIDIAN)) {
                    return List.of();
                }
            }
        }
    }

    @SubscribeEvent
    public static void handleOnDatapackSyncEvent(OnDatapackSyncEvent event) {
        event.getRelevantPlayers().forEach(serverPlayer -> {
            if (ModLoader.LOGGER.isInfoEnabled()) {
                ModLoader.LOGGER.info("Sending Structures to {}", serverPlayer.getDisplayName().getString());
            }

            PacketHandler.sendToClient(serverPlayer, new ClientBoundSendStructuresCommand(ItemBase.collectStructures(serverPlayer.level())));
        });
    }

    @SubscribeEvent
    public static void handleLivingChangeTargetEvent(LivingChangeTargetEvent event) {
        boolean cancel = false;

        if (!cancel) {
            if (event.getEntity() instanceof Monster monster) {
                var effect = monster.getEffect(ModEffects.CHARM);

                if (effect != null) {
                    if (isNearestAttackableTargetGoal(monster)) {
                        cancel = true;
                    }
                }
            }
        }

        if (!cancel && event.getEntity() instanceof AbstractGolem mob) {
            var target = event.getOriginalAboutToBeSetTarget();

            if (target != null) {
                var effect = target.getEffect(ModEffects.CHARM);

                if (effect != null) {
                    if (isNearestAttackableTargetGoal(mob)) {
                        cancel = true;
                    }
                }
            }
        }

        if (cancel) {
            // A null new target leaves the mob without one instead of the target it was about to
            // take.
            event.setNewAboutToBeSetTarget(null);
        }
    }

    private static boolean isNearestAttackableTargetGoal(Mob mob) {
        // True if any running goal in the mob's target selector is a NearestAttackableTargetGoal
        // or one of its subclasses.
        return mob.targetSelector.getAvailableGoals().stream().anyMatch(goal -> {
            return goal.isRunning() && goal.getGoal() instanceof NearestAttackableTargetGoal;
        });
    }

    /**
     * Armour stripped in the Pre event is held per thread until Post hands it to the converted entity.
     */
    private static ThreadLocal<Map<EquipmentSlot, ItemStack>> equipment = ThreadLocal.withInitial(HashMap::new);

    @SubscribeEvent
    public static void handleLivingConversionEventPre(LivingConversionEvent.Pre event) {
        if (event.getEntity() instanceof ZombieVillager zombieVillager) {
            for (var slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                var item = zombieVillager.getItemBySlot(slot);
                if (!item.isEmpty()) {
                    zombieVillager.setItemSlot(slot, ItemStack.EMPTY);

                    equipment.get().put(slot, item);
                }
            }
        }
    }

    @SubscribeEvent
    public static void handleLivingConversionEventPost(LivingConversionEvent.Post event) {
        if (event.getEntity() instanceof ZombieVillager zombieVillager) {
            var outcome = event.getOutcome();
            if (outcome instanceof Villager villager) {
                ModLoader.LOGGER.info("Converted: {} -> {}", zombieVillager, villager);
            }
            equipment.get().forEach(outcome::setItemSlot);
            // Removing the map clears the stored armour for whatever the zombie villager became.
            equipment.remove();
        }
    }

    @SubscribeEvent
    public static void handleUseItemOnBlockEvent(UseItemOnBlockEvent event) {
        var level = event.getLevel();
        var clickedPos = event.getUseOnContext().getClickedPos();
        var state = level.getBlockState(clickedPos);

        if (state.is(Blocks.SCULK_SHRIEKER)) {
            var itemStack = event.getUseOnContext().getItemInHand();
            if (state.getValue(SculkShriekerBlock.CAN_SUMMON)) {
                if (itemStack.is(ItemTags.HOES)) {
                    if (level.setBlock(clickedPos, state.setValue(SculkShriekerBlock.CAN_SUMMON, false), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS)) {
                        level.addFreshEntity(new ItemEntity(level, clickedPos.getX() + 0.5, clickedPos.getY() + 1.0, clickedPos.getZ() + 0.5, new ItemStack(Items.ECHO_SHARD)));
                        event.cancelWithResult(InteractionResult.SUCCESS);
                    }
                }
            } else {
                if (itemStack.is(Items.ECHO_SHARD)) {
                    if (level.setBlock(clickedPos, state.setValue(SculkShriekerBlock.CAN_SUMMON, true), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS)) {
                        itemStack.shrink(1);
                        event.cancelWithResult(InteractionResult.CONSUME);
                    }
                }
            }
        }
    }
}
