/*
 * Builds the jetpack section of a backpack container: three gunpowder slots, a fire charge slot, a
 * dye slot and a HUD item slot, plus message and tick listeners that drive the jet on the server.
 * Every 10 game ticks gunpowder moves from slot 0 toward slot 2, and slot 2 is burnt into the fuel
 * counter Data.level. pushJet records thrust requests from the tick (source 1) and from JET
 * messages (source 2) in Data.powerNext. Each server tick, Data.power is held at the configured
 * delay while a request is set and then counts down, and powerJet spends fuel and pushes the
 * player while power and level are both positive. Power, dye colour and HUD item are copied into
 * synced entity data so clients can draw particles and the HUD.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.gui.Point;
import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionJetpack {

    /**
     * Synced player data keys in left and right pairs; addSlots picks a pair from the section id,
     * and defineAttributes registers them with zero or empty defaults, so they must be assigned
     * before that call.
     */
    public static EntityDataAccessor<Integer> POWER_L;
    public static EntityDataAccessor<Integer> POWER_R;
    public static EntityDataAccessor<Integer> COLOR_L;
    public static EntityDataAccessor<Integer> COLOR_R;
    public static EntityDataAccessor<ItemStack> HUD_L;
    public static EntityDataAccessor<ItemStack> HUD_R;

    /**
     * Slot layout as content index, then x and y offset within the section; the gunpowder slots
     * form one column 18 pixels apart, and SectionJetpackUI draws its slot frames at these same
     * points.
     */
    final static Point SLOT_P0 = Point.of(0, 0, 0);
    final static Point SLOT_P1 = Point.of(1, 0, 18);
    final static Point SLOT_P2 = Point.of(2, 0, 36);
    final static Point SLOT_FC = Point.of(3, 36, 72);
    final static Point SLOT_D = Point.of(4, 0, 72);
    final static Point SLOT_T0 = Point.of(5, 36, 0);

    /**
     * Fuel added per gunpowder burnt; refuelling happens only below CHARGE / 2, so at level 29 one
     * gunpowder gives 89, the most a refill can reach.
     */
    public static final int CHARGE = 60;

    /**
     * Registers the screen data, adds the six slots at x0/y0 with a one-pixel inset, and installs
     * the listeners; the returned value is the number of content entries the section occupies.
     */
    public static int addSlots(
            BackpackContainer container, Player player, BackpackInventory.BackpackContent content, Data data,
            Consumer<SectionData> sectionDataConsumer, int x0, int y0, BooleanSupplier active) {
        final int len = container.slots.size();
        // The delay is read once here, so the listeners below keep the value that was configured
        // when the container was built.
        final int delay = Configuration.getInstance().server.jetDelay.get();
        final Level level = player.level();

        // The screen data goes to the caller and also becomes container data slots, so level and
        // power reach the client screen.
        var buffer = createScreenData(content.getId(), data);
        sectionDataConsumer.accept(buffer);
        container.addDataSlots(buffer);

        // Slot type for the three gunpowder slots, which accept nothing but gunpowder.
        class S extends BackpackSlot {
            public S(Container container, int slotId, int x, int y) {
                super(container, slotId, x, y);
            }

            @Override
            public boolean mayPlace(final ItemStack stack) {
                return stack.getItem() == Items.GUNPOWDER;
            }
        }

        container.addSlot(new S(content, SLOT_P0.getIndex(), x0 + SLOT_P0.getX() + 1, y0 + SLOT_P0.getY() + 1)
                .setActive(active));

        container.addSlot(new S(content, SLOT_P1.getIndex(), x0 + SLOT_P1.getX() + 1, y0 + SLOT_P1.getY() + 1)
                .setActive(active));

        container.addSlot(new S(content, SLOT_P2.getIndex(), x0 + SLOT_P2.getX() + 1, y0 + SLOT_P2.getY() + 1)
                .setActive(active));

        // The fire charge slot holds one item, and pushJet only needs it to be non-empty to
        // ignite.
        container.addSlot(new BackpackSlot(content, SLOT_FC.getIndex(), x0 + SLOT_FC.getX() + 1, y0 + SLOT_FC.getY() + 1) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return stack.getItem() == Items.FIRE_CHARGE;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        }.setActive(active));

        // The dye slot's stack size of up to 16 also sets the particle trail length in
        // tickVisuals.
        container.addSlot(new BackpackSlot(content, SLOT_D.getIndex(), x0 + SLOT_D.getX() + 1, y0 + SLOT_D.getY() + 1) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return stack.getItem() instanceof DyeItem;
            }

            @Override
            public int getMaxStackSize() {
                return 16;
            }
        }.setActive(active));

        container.addSlot(new BackpackSlot(content, SLOT_T0.getIndex(), x0 + SLOT_T0.getX() + 1, y0 + SLOT_T0.getY() + 1) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return stack.is(ModTags.huds);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        }.setActive(active));

        // Ids starting with "AL" use the left keys and every other id uses the right keys, so two
        // jetpack sections on one player do not overwrite each other.
        var powerKey = data.getId().startsWith("AL") ? POWER_L : POWER_R;
        var colorKey = data.getId().startsWith("AL") ? COLOR_L : COLOR_R;
        var hud = data.getId().startsWith("AL") ? HUD_L : HUD_R;

        if (player instanceof ServerPlayer serverPlayer) {
            // Installed only for server players; while the section is active, JET messages pass
            // their flags to pushJet as request source 2.
            container.addMessageListener(message -> {
                if (!active.getAsBoolean()) {
                    return;
                }
                if (message.action == ServerMessage.Action.JET) {
                    pushJet(level, player, content, data, message.flags, 2);
                }
            });
        }

        var lastRef = new AtomicReference<>();
        // tick runs on both sides, keeping onGround and the gunpowder packing in step, while
        // everything after it changes state only on the server.
        container.addTickListener(() -> {
            if (!active.getAsBoolean()) {
                return;
            }

            tick(level, player, content, data);

            // only on server side; particles are drawn on the client
            if (player instanceof ServerPlayer) {

                // Fall-flying while sprinting requests thrust as source 1, and any other state
                // clears that source.
                if (player.isFallFlying() && player.isSprinting()) {
                    pushJet(level, player, content, data, 1, 1);
                } else {
                    pushJet(level, player, content, data, 0, 1);
                }

                // Power is published so that clients spawn particles whenever it is above zero.
                player.getEntityData().set(powerKey, data.power);

                // Index 4 is the dye slot; the packed value holds the colour id at offset 0 and
                // the dye count at offset 4, the offsets tickVisuals reads back. An empty slot
                // leaves the last colour in place.
                var jetItem = content.getItem(4);
                if (jetItem.getItem() instanceof DyeItem dyeItem) {
                    player.getEntityData().set(colorKey, //
                            Utils.setValue(Utils.setValue(0, 0, 4, Utils.getDyeColor(dyeItem).getId()), 4, 4,
                                    jetItem.getCount()));
                }

                // The HUD item is mirrored each tick, as an empty stack when the slot is empty,
                // for tickHud to draw.
                var itemHud = content.getItem(SLOT_T0.getIndex());
                player.getEntityData().set(hud, itemHud);

                // powerJet runs before the power update, so it sees the value set on the previous
                // tick.
                powerJet(player, container, content, data, delay);

                // While any request is set, power is held at delay; after release it counts down
                // by one per tick. With a delay of 5, thrust runs for five more ticks, each
                // costing fuel.
                if (data.powerNext > 0) {
                    data.power = delay;
                } else if (data.power > 0) {
                    data.power--;
                }
            }
        });

        return BackpackInventory.Additions.JETPACK.getContentSize();
    }

    /**
     * Thrust needs both power and fuel; each call spends one level before tickJet, which may take
     * more. It then queues a motion packet so the client sees the server-side velocity change.
     */
    private static void powerJet(
            Player player, BackpackContainer container, BackpackInventory.BackpackContent content, Data data, int coolDown) {
        if (data.power > 0 && data.level > 0) {
            data.level--;

            SectionJetpackUtils.tickJet(player, content, data);
            container.addDeferredAction(
                    "jetpack", sp -> sp.connection.send(new ClientboundSetEntityMotionPacket(sp)));
        }
    }

    /**
     * Sets or clears the request bit for the given source in powerNext; flags of 1 request thrust
     * and any other value clears it.
     */
    private static void pushJet(
            Level level, Player player, BackpackInventory.BackpackContent content, Data data, int flags, int power) {
        if (flags == 1) {
            // fire charge
            if (data.power == 0 && data.powerNext == 0) {
                var item = content.getItem(SLOT_FC.getIndex());
                if (item.getCount() > 0 && data.level > 0) {
                    if (item.getItem() == Items.FIRE_CHARGE) {
                        level.playSound(
                                null,
                                player.blockPosition(),
                                SoundEvents.FIRECHARGE_USE,
                                SoundSource.BLOCKS,
                                1.0F,
                                1.0F);
                    }

                    data.powerNext = Utils.setValue(data.powerNext, power, true);
                }
            }
        } else {
            data.powerNext = Utils.setValue(data.powerNext, power, false);
        }
    }

    /**
     * Tracks ground contact every tick, then packs gunpowder and refuels on every tenth game tick.
     */
    private static void tick(Level level, Player player, BackpackInventory.BackpackContent content, Data data) {
        if (player.onGround()) {
            data.onGround = true;
            // Normal friction is restored whenever the player stands on the ground.
            player.setDiscardFriction(false);
        } else {
            if (data.onGround) {
                data.onGround = false;
            }
        }

        if (level.getGameTime() % 10 != 0) {
            return;
        }

        // move one item from container[1] to container[2]
        // then move one item from container[0] to container[1]
        var packer = (BiFunction<Integer, Integer, Boolean>) (s, d) -> {
            var itemD = content.getItem(d);
            var itemS = content.getItem(s);
            if (itemD.getCount() < itemD.getMaxStackSize() && !itemS.isEmpty()) {
                if (itemD.isEmpty()) {
                    // split(1) takes one item off the source stack and puts it as a new stack into
                    // the empty destination.
                    content.setItem(d, itemS.split(1));
                    return true;
                }

                if (ItemStack.isSameItemSameComponents(itemS, itemD)) {
                    itemS.shrink(1);
                    itemD.grow(1);
                    return true;
                }
            }
            return false;
        };
        // The non-short-circuit | runs both moves every time, and 1→2 goes first, so each item
        // advances one slot per pass.
        boolean changed = false | packer.apply(1, 2) | packer.apply(0, 1);

        // Below half a charge one gunpowder from slot 2 is burnt; for example, level 25 becomes 85
        // and the stack shrinks by one.
        if (data.level < SectionJetpack.CHARGE / 2) {
            var item = content.getItem(SLOT_P2.getIndex());
            if (item.getCount() > 0) {
                data.level += SectionJetpack.CHARGE;
                item.shrink(1);

                changed = true;
            }
        }

        // The content is marked changed only when an item moved or was burnt.
        if (changed) {
            content.setChanged();
        }
    }

    public static ScreenData createScreenData(String id, Data data) {
        return new ScreenData(id, data);
    }

    /**
     * Registers the six synced keys on the player's entity data with zero colour and power and no
     * HUD item.
     */
    public static void defineAttributes(final SynchedEntityData.Builder builder) {
        builder.define(POWER_L, 0);
        builder.define(POWER_R, 0);
        builder.define(COLOR_L, 0);
        builder.define(COLOR_R, 0);
        builder.define(HUD_L, ItemStack.EMPTY);
        builder.define(HUD_R, ItemStack.EMPTY);
    }

    /**
     * Only level is saved, under "Level" and 0 when missing; power, powerNext and onGround live
     * only at run time and start at zero or false.
     */
    public static class Data extends BackpackInventory.BackpackContentData {

        public int level;
        public int power;
        public int powerNext;

        public boolean onGround;

        public Data(String id) {
            super(id);
        }

        @Override
        protected CompoundTag getData() {
            CompoundTag tag = new CompoundTag();
            tag.putInt("Level", level);
            return tag;
        }

        @Override
        protected void setData(CompoundTag tag) {
            level = tag.getIntOr("Level", 0);
        }
    }

    /**
     * Exposes level as index 0 and power as index 1; other ids read 0, and writes to them are
     * ignored.
     */
    public static class ScreenData extends SectionDataDefault<Data> {

        public ScreenData(final String id, Data data) {
            super(id, data);
        }

        @Override
        public int get(int id) {
            return switch (id) {
                case 0 -> data.level;
                case 1 -> data.power;
                default -> 0;
            };
        }

        @Override
        public void set(int id, int value) {
            switch (id) {
                case 0 -> data.level = value;
                case 1 -> data.power = value;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
