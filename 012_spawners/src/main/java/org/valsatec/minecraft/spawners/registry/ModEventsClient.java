/*
 * Adds tooltip content on the client for spawners, trial spawners, trial keys and vaults. For
 * spawner items, renderTooltip reads the stack's custom data into settings lines and loads the
 * stored entities into a live level. It caches the result per stack in a thread-local weak map as
 * an ItemTooltipComponent. While shift is held, the tooltip shows one entity's attributes, effects
 * and held items instead of the settings, and the shown entity changes over time.
 * onRenderTooltipEvent then swaps the padded name line for that cached component and turns
 * two-part lines into TextTooltipComponent; the swap only happens if renderTooltip already cached
 * a component for the same stack on the same thread.
 */
package org.valsatec.minecraft.spawners.registry;

import com.mojang.datafixers.util.Either;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerConfig;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.apache.commons.lang3.StringUtils;
import org.valsatec.minecraft.spawners.ModLoader;
import org.valsatec.minecraft.spawners.config.Configuration;
import org.valsatec.minecraft.spawners.util.Utils;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ModEventsClient {

    /**
     * Twelve spaces are appended to the padded entity name line. onRenderTooltipEvent finds that
     * line by this suffix, so no other tooltip line may end with it.
     */
    private static final String SE = StringUtils.repeat(' ', 12);
    /**
     * Grey is used for labels and plain text, blue for data values.
     */
    private static final TextColor C_TEXT = TextColor.fromRgb(Integer.decode("0xA8A8A8"));
    private static final TextColor C_DATA = TextColor.fromRgb(Integer.decode("0x5454FC"));

    /**
     * Holding shift decides whether getEntity returns an entity (entity view) or null (settings
     * view).
     */
    public static boolean isShiftDown() {
        return Minecraft.getInstance().hasShiftDown();
    }

    /**
     * Each thread has its own map, and every entry is computed once per key. Keys are held weakly,
     * so an entry disappears once nothing else references its stack.
     */
    private static final ThreadLocal<Map<ItemStack, ItemTooltipComponent>> itemTooltipsHolder = ThreadLocal.withInitial(WeakHashMap::new);

    @SubscribeEvent
    public static void renderTooltip(final ItemTooltipEvent event) {
        // Only the two spawner items get the replaced tooltip.
        if (event.getItemStack().getItem() != Items.SPAWNER && event.getItemStack().getItem() != Items.TRIAL_SPAWNER) {
            return;
        }
        // The builder needs the player, for its level and for item hover text.
        if (event.getEntity() == null) {
            return;
        }

        ItemStack spawner = event.getItemStack();
        CustomData customData = spawner.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return;
        }

        var blockEntityTag = customData.copyTag();
        // The tag copy is only used the first time this stack is seen; later calls reuse the
        // cached component.
        var itemTooltip = itemTooltipsHolder.get().computeIfAbsent(spawner, i -> createItemTooltip(i, event.getEntity(), blockEntityTag));

        // If no entity could be loaded, the vanilla tooltip is left untouched.
        if (!itemTooltip.entities.isEmpty()) {
            if (!event.getToolTip().isEmpty()) {
                // Only the first line (the item name) is kept; every vanilla line after it is
                // removed.
                event.getToolTip().subList(1, event.getToolTip().size()).clear();
            }

            // The result is null unless shift is held. If an entity is returned, its lines are
            // appended, and their padded first line is later swapped for the preview component.
            LivingEntity entity = itemTooltip.getEntity(event.getEntity().level());
            if (entity != null) {
                event.getToolTip().addAll(itemTooltip.entitiesData.get(entity));
            } else {
                // With exactly one entity, its name is shown trimmed. Trimming drops the padding
                // and the marker suffix, so this line is not mistaken for the preview line. With
                // several entities only the settings appear.
                if (itemTooltip.entities.size() == 1) {
                    Component entityName = itemTooltip.entitiesData.get(itemTooltip.entities.get(0)).get(0);
                    event.getToolTip().add(Component.literal(entityName.getString().trim()).setStyle(entityName.getStyle()));
                }
                event.getToolTip().addAll(itemTooltip.baseData);
            }
        }
    }

    /**
     * Shows at most one decimal and drops a trailing zero: 20.0 gives "20", 0.7 gives "0.7".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");
    /**
     * Builds the settings lines from the block entity tag, loads the entities and prepares a line
     * list for each of them.
     */
    private static ItemTooltipComponent createItemTooltip(ItemStack stack, Player player, CompoundTag tag) {
        List<Component> spawnerData = new ArrayList<>();
        if (stack.is(Items.SPAWNER)) {
            // A missing key reads as 0, so an untouched spawner shows zeros.
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShortOr("SpawnCount", (short) 0)).append(Utils.modItemText("spawnCount")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShortOr("MaxNearbyEntities", (short) 0)).append(Utils.modItemText("maxNearbyEntities")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShortOr("SpawnRange", (short) 0)).append(Utils.modItemText("spawnRange")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.getShortOr("MinSpawnDelay", (short) 0))).append(Utils.modItemText("minSpawnDelay")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.getShortOr("MaxSpawnDelay", (short) 0))).append(Utils.modItemText("maxSpawnDelay")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShortOr("RequiredPlayerRange", (short) 0)).append(Utils.modItemText("requiredPlayerRange")), C_DATA));
        } else if (stack.is(Items.TRIAL_SPAWNER)) {
            // Parses normal_config with the trial spawner codec. On errors it logs them and keeps
            // a partial result if there is one; otherwise it uses the default config.
            TrialSpawnerConfig config = TrialSpawnerConfig.CODEC.parse(NbtOps.INSTANCE, tag.getCompoundOrEmpty("normal_config"))
                    .resultOrPartial(ModLoader.LOGGER::error).map(Holder::value)
                    .orElse(TrialSpawnerConfig.DEFAULT);
            // The trial values reuse the spawner labels: simultaneous mobs under spawnCount and
            // total mobs under maxNearbyEntities.
            spawnerData.add(withColor(Utils.modItemText("data", (short) config.simultaneousMobs()).append(Utils.modItemText("spawnCount")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", (short) config.totalMobs()).append(Utils.modItemText("maxNearbyEntities")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", (short) config.spawnRange()).append(Utils.modItemText("spawnRange")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(config.ticksBetweenSpawn())).append(Utils.modItemText("delay")), C_DATA));
            // An absent cooldown falls back to 36000 ticks, which getDisplayTime turns into 1800 s
            // and shows as "30m". An absent player range falls back to 14.
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.contains("target_cooldown_length") ? tag.getIntOr("target_cooldown_length", 0) : 36000)).append(Utils.modItemText("cooldown")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.contains("required_player_range") ? tag.getIntOr("required_player_range", 0) : 14).append(Utils.modItemText("requiredPlayerRange")), C_DATA));
        } else {
            // Only reachable if called with a stack that is neither spawner item.
            throw new IllegalStateException();
        }
        // An italic hint line always ends the settings list.
        spawnerData.add(withColor(Utils.modItemText("next"), C_TEXT).withStyle(ChatFormatting.ITALIC));

        Map<LivingEntity, List<Component>> entitiesData = new HashMap<>();
        List<LivingEntity> entities;
        if (stack.is(Items.SPAWNER)) {
            entities = getLivingEntities(player.level(), tag);
        } else if (stack.is(Items.TRIAL_SPAWNER)) {
            entities = getTrialLivingEntities(player.level(), tag);
        } else {
            throw new IllegalStateException();
        }
        // Builds the line list once per entity in load order. Section headers appear only when
        // their section has entries.
        entities.forEach(e -> entitiesData.computeIfAbsent(e, k -> {
            List<Component> entityData = new ArrayList<>();
            // Attributes
            if (!e.getAttributes().getSyncableAttributes().isEmpty()) {
                entityData.add(withColor(Utils.modItemText("attributes"), C_DATA));
            }
            for (AttributeInstance attribute : e.getAttributes().getSyncableAttributes()) {
                if (attribute != null) {
                    entityData.add(withColor(Utils.modItemText("data", decimalFormat.format(attribute.getValue())).append(Component.translatable(attribute.getAttribute().value().getDescriptionId())), C_DATA));
                }
            }
            // Effects
            if (!e.getActiveEffects().isEmpty()) {
                entityData.add(withColor(Utils.modItemText("effects"), C_DATA));
            }
            for (MobEffectInstance effect : e.getActiveEffects()) {
                Component component = Component.translatable(effect.getDescriptionId());
                // Amplifier 0 shows the plain effect name. A higher amplifier wraps it with the
                // matching potion.potency translation.
                if (effect.getAmplifier() > 0) {
                    component = Component.translatable("potion.withAmplifier", component, Component.translatable("potion.potency." + effect.getAmplifier()));
                }
                entityData.add(withColor(Component.literal(" ").append(component), C_TEXT));
            }
            // Weapon
            if (!e.getMainHandItem().isEmpty() || !e.getOffhandItem().isEmpty()) {
                entityData.add(withColor(Utils.modItemText("weapon"), C_DATA));
                // Each non-empty hand item adds its name, then its hover text indented by two
                // spaces.
                Stream.of(e.getMainHandItem(), e.getOffhandItem()).filter(i -> !i.isEmpty()).forEach(i -> {
                    entityData.add(withColor(Component.literal(" ").append(i.getHoverName()), C_DATA));
                    forHoverText(i, player, line -> entityData.add(withColor(Component.literal("  ").append(line), C_TEXT)));
                });
            }
            // Name line, padded and ending with the marker used to swap in the entity preview
            String name = e.getName().getString();
            // The name is inserted first so that it counts toward the widest-line measurement
            // below.
            entityData.add(0, withColor(Component.literal(name), C_TEXT));
            // The width is the longest line clamped to 20–30 characters. Example: if the longest
            // line has 12 characters, "Zombie" is padded to 20 and the marker makes it 32. If the
            // longest has 45, the width becomes 30 and longer names are abbreviated with an
            // ellipsis.
            int maxLength = entityData.stream().map(Component::getString).mapToInt(String::length).max().orElse(0);
            if (maxLength < 20) {
                maxLength = 20;
            }
            if (maxLength > 30) {
                maxLength = 30;
            }
            name = StringUtils.abbreviate(name, maxLength);
            name = StringUtils.rightPad(name, maxLength) + SE;
            entityData.set(0, withColor(Component.literal(name), C_TEXT));
            // If the entity has nothing besides its name, an "empty" line is added.
            if (entityData.size() == 1) {
                entityData.add(withColor(Utils.modItemText("empty"), C_DATA));
            }
            // Each entity view has at least five lines, giving the preview in extractImage, which
            // is fitted to the tooltip height, room to draw.
            while (entityData.size() < 5) {
                entityData.add(Component.empty());
            }
            return entityData;
        }));
        return new ItemTooltipComponent(spawnerData, entities, entitiesData);
    }

    @Nonnull
    private static String getDisplayTime(int ticks) {
        int s = ticks / 20;

        if (s < 5 * 60)
            return s + "s";

        if (s < 2 * 60 * 60)
            return s / 60 + "m";

        return s / (60 * 60) + "h";
    }

    /**
     * Passes the item's own hover text to the consumer, followed by enchantment lines for
     * damageable items, using the empty tooltip context.
     */
    private static void forHoverText(ItemStack i, Player player, Consumer<Component> consumer) {
        TooltipDisplay tooltipDisplay = i.getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        i.getItem().appendHoverText(i, Item.TooltipContext.EMPTY, tooltipDisplay, consumer, TooltipFlag.Default.NORMAL);

        if (i.isDamageableItem()) {
            var e = i.get(DataComponents.ENCHANTMENTS);
            if (e != null) {
                //noinspection DataFlowIssue
                e.addToTooltip(Item.TooltipContext.EMPTY, consumer, null, i);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderTooltipEvent(final RenderTooltipEvent.GatherComponents event) {
        ItemStack itemStack = event.getItemStack();
        List<Either<FormattedText, TooltipComponent>> tooltipElements = event.getTooltipElements();

        if (itemStack.is(Items.OMINOUS_TRIAL_KEY) || itemStack.is(Items.TRIAL_KEY)) {
            Component itemStackName = itemStack.getItemName();
            Component itemName = itemStack.getItem().components().get(DataComponents.ITEM_NAME);
            // The item's default name is added only when it differs from this stack's item name.
            if (itemName != null && !itemName.equals(itemStackName)) {
                tooltipElements.add(Either.left(withColor(itemName, C_DATA)));
            }

            // Any custom model data values are appended as mode lines.
            appendKeyData(itemStack, line -> tooltipElements.add(Either.left(line)));
        }

        if (itemStack.is(Items.VAULT)) {
            // Decodes key_item from the vault's config tag. If it is absent, nothing is added; the
            // vault never goes on to the spawner handling below.
            Utils.forTag(itemStack, Utils.forTag("config", c -> Utils.newTagValueInput(c).read("key_item", ItemStack.CODEC).ifPresent(stack -> {
                tooltipElements.add(Either.left(withColor(stack.getItemName(), C_DATA)));
                appendKeyData(stack, line -> tooltipElements.add(Either.left(line)));
            })));
            return;
        }

        if (!itemStack.is(Items.SPAWNER) && !itemStack.is(Items.TRIAL_SPAWNER)) {
            return;
        }

        if (tooltipElements.isEmpty()) {
            return;
        }

        // Every text element is checked. Both checks below use the original text, even after the
        // first one has replaced the element.
        for (int i = 0; i < tooltipElements.size(); i++) {
            if (!tooltipElements.get(i).left().isEmpty()) {
                FormattedText text = tooltipElements.get(i).left().get();

                // This is the padded entity name line built in createItemTooltip. It is only
                // swapped if renderTooltip cached a component for this stack on this thread.
                if (text.getString().endsWith(SE)) {
                    ItemTooltipComponent itemTooltipComponent = itemTooltipsHolder.get().get(itemStack);
                    if (itemTooltipComponent != null) {
                        tooltipElements.set(i, Either.right(itemTooltipComponent));
                    }

                }

                if (text instanceof Component component) {
                    List<Component> components = component.toFlatList();
                    // A component that flattens to exactly two parts is redrawn with its first
                    // part right-aligned in a fixed-width column.
                    if (components.size() == 2) {
                        tooltipElements.set(i, Either.right(new TextTooltipComponent(components)));
                    }
                }
            }

        }
    }

    /**
     * Emits one mode line per custom model data value: floats, then flags, then strings, then
     * colours.
     */
    private static void appendKeyData(ItemStack stack, Consumer<Component> appender) {
        CustomModelData data = stack.get(DataComponents.CUSTOM_MODEL_DATA);
        if (data != null) {
            data.floats().forEach(d -> appender.accept(withColor(Utils.modItemText("mode", d), C_DATA)));
            data.flags().forEach(d -> appender.accept(withColor(Utils.modItemText("mode", d), C_DATA)));
            data.strings().forEach(d -> appender.accept(withColor(Utils.modItemText("mode", d), C_DATA)));
            data.colors().forEach(d -> appender.accept(withColor(Utils.modItemText("mode", d), C_DATA)));
        }
    }

    /**
     * Holds the settings lines, the entities in load order and each entity's lines. The same lists
     * serve both the text tooltip and the preview renderer.
     */
    public static class ItemTooltipComponent implements TooltipComponent {

        private final List<Component> baseData;
        private final List<LivingEntity> entities;
        private final Map<LivingEntity, List<Component>> entitiesData;

        private int page;

        public ItemTooltipComponent(List<Component> baseData, List<LivingEntity> entities, Map<LivingEntity, List<Component>> entitiesData) {
            this.baseData = baseData;
            this.entities = entities;
            this.entitiesData = entitiesData;
        }

        @Nullable
        public LivingEntity getEntity(Level level) {
            if (!ModEventsClient.isShiftDown()) {
                return null;
            }
            // Cycle through the entities every 60 game ticks
            int id = (int) ((level.getGameTime() / 60) % entities.size());
            return entities.get(id);
        }
    }

    /**
     * Holds one renderer per tooltip component. Keys are weak, so a renderer can be dropped along
     * with its component.
     */
    private static final Map<ItemTooltipComponent, ClientTooltipComponent> itemTooltipComponents = new WeakHashMap<>();

    public static ClientTooltipComponent getClientTooltipComponent(ItemTooltipComponent tooltipComponent) {
        // The renderer is built over a new component that shares the same lists. The cached value
        // therefore does not hold the weak key itself, which would keep the entry from ever being
        // cleared.
        return itemTooltipComponents.computeIfAbsent(tooltipComponent, k -> createClientTooltipComponent(new ItemTooltipComponent(k.baseData, k.entities, k.entitiesData)));
    }

    public static ClientTooltipComponent createClientTooltipComponent(ItemTooltipComponent tooltipComponent) {
        // A client level must be loaded, otherwise this throws. The configured spin is the divisor
        // for the rotation step per draw.
        Level level = Objects.requireNonNull(Minecraft.getInstance().level);
        float spin = Configuration.getInstance().client.spin.getAsInt();
        return new ClientTooltipComponent() {
            private final Vector3f translationVec = new Vector3f();
            private final Quaternionf rotationQuat = new Quaternionf();
            // Counts image draws and drives the rotation angle.
            private long spinCounter;

            @Override
            public int getWidth(Font font) {
                // The width is the padded name line's width while shift is held, and 0 otherwise.
                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        List<Component> entityData = tooltipComponent.entitiesData.get(entity);
                        if (entityData != null) {
                            return font.width(entityData.get(0));
                        }
                    }
                }
                return 0;
            }

            @Override
            public boolean showTooltipWithItemInHand() {
                return ClientTooltipComponent.super.showTooltipWithItemInHand();
            }

            @Override
            public int getHeight(Font font) {
                // Takes one text row.
                return 10;
            }

            @Override
            public void extractText(GuiGraphicsExtractor gg, Font font, int x, int y) {
                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        List<Component> entityData = tooltipComponent.entitiesData.get(entity);
                        if (entityData != null) {
                            // Draws the padded name line, with a shadow. The preview image fills
                            // the space on its right.
                            gg.text(font, entityData.get(0), x, y, -1, true);
                        }
                    }
                }
            }

            @Override
            public void extractImage(Font font, int ox, int oy, int width, int height, GuiGraphicsExtractor gg) {
                if (tooltipComponent.entities.isEmpty()) {
                    return;
                }

                LivingEntity entity = tooltipComponent.getEntity(level);
                if (entity == null) {
                    return;
                }

                float entityWidth = entity.getBbWidth();
                float entityHeight = entity.getBbHeight();
                // Size-0 phantoms are measured 1.45 times larger so that they are scaled down
                // more.
                if (entity instanceof Phantom phantom && phantom.getPhantomSize() == 0) {
                    float factor = 1.45f;
                    entityWidth *= factor;
                    entityHeight *= factor;
                }
                int rowHeight = 10;
                int maxWidth = 50;
                int maxHeight = height;

                // Starts at 30 px per block, then shrinks to fit 50 px of width and the tooltip
                // height. Example: a 2.0-block-wide entity gives 60 px, so the scale becomes 30 ×
                // 50/60 = 25. A 0.6-wide entity stays at 30.
                float scale = 30f;
                if (scale * entityWidth > maxWidth) {
                    scale *= 50f / (scale * entityWidth);
                }
                if (scale * entityHeight > maxHeight) {
                    scale *= maxHeight / (scale * entityHeight);
                }

                // The pivot sits at half the bounding box height plus 1/16 block, times the
                // entity's scale.
                var translation = translationVec.set(0f, (entity.getBbHeight() / 2.0f + 0.0625f) * entity.getScale(), 0f);
                // The yaw grows by 1/spin radians with each draw.
                var rotation = rotationQuat.rotationXYZ(0.0F, (spinCounter++ / spin), (float) Math.PI);

                // The preview box is 50 px wide and ends 2 px inside the right edge. It runs from
                // one row above the top down to 13 px short of the tooltip height. The scale is
                // divided by the entity's own scale.
                renderEntityInInventory(gg, ox + width - maxWidth - 2, oy - rowHeight, ox + width - maxWidth - 2 + maxWidth, oy + maxHeight - rowHeight - 3, scale / entity.getScale(), translation, rotation, null, entity);
            }

        };
    }

    private static void renderEntityInInventory(
            GuiGraphicsExtractor gg,
            int x0,
            int y0,
            int x1,
            int y1,
            float scale,
            Vector3f translation,
            Quaternionf rotationY,
            @Nullable Quaternionf overrideCameraAngle,
            LivingEntity entity
    ) {
        // Builds a render state at partial tick 1 with full brightness, no shadow pieces and no
        // outline colour, then draws it into the box.
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        EntityRenderer<? super LivingEntity, ?> renderer = dispatcher.getRenderer(entity);
        EntityRenderState renderState = renderer.createRenderState(entity, 1.0F);
        // full brightness, no shadow, no outline
        renderState.lightCoords = 0xF000F0;
        renderState.shadowPieces.clear();
        renderState.outlineColor = 0;
        gg.entity(renderState, scale, translation, rotationY, overrideCameraAngle, x0, y0, x1, y1);
    }


    /**
     * Holds the two flattened parts of a line: the value and the rest.
     */
    public static class TextTooltipComponent implements TooltipComponent {

        private final List<Component> components;

        public TextTooltipComponent(List<Component> components) {
            this.components = components;
        }
    }

    private static final Map<TextTooltipComponent, ClientTooltipComponent> textTooltipComponents = new WeakHashMap<>();

    public static ClientTooltipComponent getClientTooltipComponent(TextTooltipComponent tooltipComponent) {
        // Uses the same pattern as the item renderers: the cached value wraps a copy, not the weak
        // key.
        return textTooltipComponents.computeIfAbsent(tooltipComponent, k -> createClientTooltipComponent(new TextTooltipComponent(k.components)));
    }

    public static ClientTooltipComponent createClientTooltipComponent(TextTooltipComponent tooltipComponent) {
        return new ClientTooltipComponent() {
            @Override
            public int getWidth(Font font) {
                // Counts the first part as one space width per character, plus a one-space gap if
                // it isn't blank, plus the second part's real width. Example: with 4 px spaces,
                // "12" gives 8 + 4 + width(label).
                String string = tooltipComponent.components.get(0).getString();
                int space = font.width(" ");
                return space * string.length() + (StringUtils.isNotBlank(string) ? space : 0) + font.width(tooltipComponent.components.get(1));
            }

            @Override
            public int getHeight(Font font) {
                return 10;
            }

            @Override
            public void extractText(GuiGraphicsExtractor gg, Font font, int x, int y) {
                // Only the last four characters are used. They are right-aligned at a column one
                // space width per character wide. Example: "30m" with 4 px spaces gives offset 12;
                // it is drawn at x + 12 − width("30m") and the label at x + 16.
                String string = tooltipComponent.components.get(0).getString();
                if (string.length() > 4) {
                    string = string.substring(string.length() - 4);
                }
                int space = font.width(" ");
                int offset = space * string.length();
                if (StringUtils.isNotBlank(string)) {
                    gg.text(font, tooltipComponent.components.get(0), x + offset - font.width(string), y, -1);
                    offset += space;
                }
                gg.text(font, tooltipComponent.components.get(1), x + offset, y, -1);
            }

            @Override
            public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor gg) {
                // Draws no image beyond the default.
                ClientTooltipComponent.super.extractImage(font, x, y, width, height, gg);
            }
        };
    }

    /**
     * Loads the SpawnData entity first, then each SpawnPotentials entry's data.entity. A repeated
     * entry produces a separate entity, and missing tags produce an empty list.
     */
    private static List<LivingEntity> getLivingEntities(Level level, CompoundTag tag) {
        List<LivingEntity> result = new ArrayList<>();
        populateEntities(tag.getCompoundOrEmpty("SpawnData").getCompoundOrEmpty("entity"), result, level);

        ListTag listTag = tag.getListOrEmpty("SpawnPotentials");
        for (int i = 0; i < listTag.size(); i++) {
            populateEntities(listTag.getCompoundOrEmpty(i).getCompoundOrEmpty("data").getCompoundOrEmpty("entity"), result, level);
        }

        return result;
    }

    /**
     * The trial layout stores spawn_data.entity and normal_config.spawn_potentials[i].entity, with
     * no data level in between.
     */
    private static List<LivingEntity> getTrialLivingEntities(Level level, CompoundTag tag) {
        List<LivingEntity> result = new ArrayList<>();
        populateEntities(tag.getCompoundOrEmpty("spawn_data").getCompoundOrEmpty("entity"), result, level);

        ListTag listTag = tag.getCompoundOrEmpty("normal_config").getListOrEmpty("spawn_potentials");
        for (int i = 0; i < listTag.size(); i++) {
            populateEntities(listTag.getCompoundOrEmpty(i).getCompoundOrEmpty("entity"), result, level);
        }

        return result;
    }

    private static void populateEntities(CompoundTag compoundTag, List<LivingEntity> entities, Level level) {
        // Empty tags are skipped, so absent entries add nothing.
        if (!compoundTag.isEmpty()) {
            // Loads the entity together with its passengers. A null result, for example from an
            // unknown type, adds nothing.
            Entity entity = EntityType.loadEntityRecursive(Utils.newTagValueInput(compoundTag, level.registryAccess()), level, EntitySpawnReason.CONVERSION, e -> e);
            if (entity != null) {
                if (entity instanceof LivingEntity livingEntity) {
                    // Applies any saved attributes list on top of the loaded values.
                    compoundTag.read("attributes", AttributeInstance.Packed.LIST_CODEC).ifPresent(livingEntity.getAttributes()::apply);
                    entities.add(livingEntity);
                }
                // Direct living passengers are added even when the root entity is not living.
                entity.getPassengers().forEach(p -> {
                    if (p instanceof LivingEntity l) {
                        entities.add(l);
                    }
                });
            }
        }
    }

    /**
     * Sets the colour on the component itself and returns the same object. Components that aren't
     * mutable are returned unchanged.
     */
    public static <T extends Component> T withColor(T component, TextColor color) {
        if (component instanceof MutableComponent mutableComponent) {
            mutableComponent.setStyle(component.getStyle().withColor(color));
        }
        return component;
    }

}
