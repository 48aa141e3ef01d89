/*
 * Adds a jukebox section: a fixed record slot at content index 0 and three record slots whose
 * content index is shifted by Data.startRow on the server. Together these form a scrollable window
 * over the stored records. Client CLICK messages pack new values for startRow, v, p and r into
 * their flags; the server clamps and stores them, then broadcasts. Data saves these four values,
 * and ScreenData syncs them to the client screen as container data.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.util.Utils;

public class SectionJukebox {

    public static class Data extends BackpackInventory.BackpackContentData {

        /** Start offset of list. */
        public int startRow;

        /**
         * Set by messages to 0–5, and 5 when loaded without a saved value.
         */
        public int v;

        /**
         * p is limited to 0–5 and loads as 2 by default; r only toggles between 0 and 1 through
         * messages and loads as 0.
         */
        public int p, r;

        public Data(final String id) {
            super(id);
        }

        @Override
        protected CompoundTag getData() {
            CompoundTag tag = new CompoundTag();
            tag.putInt("StartRow", startRow);
            tag.putInt("V", v);
            tag.putInt("P", p);
            tag.putInt("R", r);
            return tag;
        }

        @Override
        protected void setData(CompoundTag tag) {
            startRow = tag.getIntOr("StartRow", 0);
            v = tag.getIntOr("V", 5);
            p = tag.getIntOr("P", 2);
            r = tag.getIntOr("R", 0);
        }
    }

    public static int addSlots(
            BackpackContainer container,
            Player player,
            BackpackInventory.BackpackContent content,
            Data data,
            Consumer<SectionData> sectionDataConsumer,
            final int x0,
            final int y0,
            final BooleanSupplier active) {
        player.level();

        var buffer = createScreenData(content.getId(), data);
        sectionDataConsumer.accept(buffer);
        container.addDataSlots(buffer);

        // The first slot always uses offset 0, so it stays on content index 0 while the list
        // scrolls.
        container.addSlot(
                new RecordItemSlot(content, 0, (0 + x0) + 2, (36 + y0) + 1, () -> 0) {
                    @Override
                    public boolean isHighlightable() {
                        return false;
                    }
                }.setActive(active));
        // the scroll offset is applied on the server side only
        var offset = (IntSupplier) () -> {
            if (player instanceof ServerPlayer) {
                return data.startRow;
            } else {
                return 0;
            }
        };
        // With startRow at its limit of 24, these slots reach content indices 25, 26 and 27.
        container.addSlot(new RecordItemSlot(content, 1, (36 + x0) + 1, (0 + y0) + 1, offset).setActive(active));
        container.addSlot(new RecordItemSlot(content, 2, (36 + x0) + 1, (18 + y0) + 1, offset).setActive(active));
        container.addSlot(new RecordItemSlot(content, 3, (36 + x0) + 1, (36 + y0) + 1, offset).setActive(active));

        if (player instanceof ServerPlayer serverPlayer) {
            container.addMessageListener(message -> {
                // Only messages for this section's id are handled, and only while it is active.
                if (content.getId().equals(message.id)
                        && active.getAsBoolean()
                        && message.action == ServerMessage.Action.CLICK) {

                    // Flag layout: bits 0-4 startRow+1, bits 5-7 v+1, bits 8-10 p+1, and bits 11-12
                    // the r step. A zero field leaves its value unchanged.
                    int startRow = Utils.getValue(message.flags, 0, 5);
                    // A field value of 6 sets startRow to 5, and the largest field value, 31, is
                    // clamped to 24.
                    if (startRow > 0) {
                        data.startRow = startRow - 1;
                        if (data.startRow > 24) {
                            data.startRow = 24;
                        }
                    }

                    int v = Utils.getValue(message.flags, 5, 3);
                    // A three-bit field reaches 7, which would give 6, so v is clamped to 5; p is
                    // handled the same way.
                    if (v > 0) {
                        data.v = v - 1;
                        if (data.v > 5) {
                            data.v = 5;
                        }
                    }

                    int p = Utils.getValue(message.flags, 8, 3);
                    if (p > 0) {
                        data.p = p - 1;
                        if (data.p > 5) {
                            data.p = 5;
                        }
                    }

                    // Step 1 adds one and step 2 subtracts one, each wrapping modulo 2, so for r
                    // of 0 or 1 both steps flip it; step 3 leaves it alone.
                    switch (Utils.getValue(message.flags, 11, 2)) {
                        case 1 -> {
                            data.r++;
                            if (data.r >= 2) {
                                data.r -= 2;
                            }
                        }
                        case 2 -> {
                            data.r--;
                            if (data.r < 0) {
                                data.r += 2;
                            }
                        }
                        default -> {}
                    }

                    // Broadcasting at once sends the new values, and the items now under the
                    // shifted slots, to the client.
                    container.broadcastChanges();
                }
            });
        }
        return 4;
    }

    public static ScreenData createScreenData(String id, Data data) {
        return new ScreenData(id, data);
    }

    /**
     * Every item access adds the offset to the slot index, so changing startRow retargets the
     * slots without adding them again. Slots accept only stacks with the jukebox-playable
     * component.
     */
    private static class RecordItemSlot extends BackpackSlot {
        private final IntSupplier offset;

        public RecordItemSlot(Container container, int slotId, int x, int y, final IntSupplier offset) {
            super(container, slotId, x, y);

            this.offset = offset;
        }

        @Override
        public boolean mayPlace(ItemStack itemStack) {
            return itemStack.has(DataComponents.JUKEBOX_PLAYABLE) && super.mayPlace(itemStack);
        }

        @Override
        public ItemStack getItem() {
            return this.container.getItem(this.getSlotIndex() + offset.getAsInt());
        }

        @Override
        public void set(ItemStack itemStack) {
            this.container.setItem(this.getSlotIndex() + offset.getAsInt(), itemStack);
            this.setChanged();
        }

        public void initialize(ItemStack itemStack) {
            this.container.setItem(this.getSlotIndex() + offset.getAsInt(), itemStack);
            this.setChanged();
        }

        @Override
        public ItemStack remove(int count) {
            return this.container.removeItem(this.getSlotIndex() + offset.getAsInt(), count);
        }
    }

    /**
     * Maps ids 0 to 3 onto startRow, v, p and r; other ids read 0, and writes to them are ignored.
     */
    public static class ScreenData extends SectionDataDefault<SectionJukebox.Data> {

        public ScreenData(final String id, SectionJukebox.Data data) {
            super(id, data);
        }

        @Override
        public int get(int id) {
            return switch (id) {
                case 0 -> data.startRow;
                case 1 -> data.v;
                case 2 -> data.p;
                case 3 -> data.r;
                default -> 0;
            };
        }

        @Override
        public void set(int id, int value) {
            switch (id) {
                case 0 -> data.startRow = value;
                case 1 -> data.v = value;
                case 2 -> data.p = value;
                case 3 -> data.r = value;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
