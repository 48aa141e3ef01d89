/*
 * Rebuilds the tooltips of spawner and trial spawner items from the block data stored in their
 * custom data, and adds a vault's key item name to its tooltip. renderTooltip builds one
 * ItemTooltipComponent per stack through createItemTooltip and keeps it in a thread-local weak
 * map. It then rewrites the text lines: a stats page normally, or, while Shift is held, a page for
 * one spawnable entity that changes every 60 game ticks. onRenderTooltipEvent later finds the
 * padded entity name line by its SE suffix and swaps it, and every two-piece line, for custom
 * components. The getClientTooltipComponent overloads cache the renderers that draw a spinning
 * entity model and two-column text.
 */
package org.valsatec.minecraft.spawners.registry;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;
import com.mojang.math.Axis;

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

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerConfig;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.commons.lang3.StringUtils;
import org.valsatec.minecraft.spawners.ModLoader;
import org.valsatec.minecraft.spawners.util.Utils;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ModEventsClient {
    // trailing padding that marks the entity name line of a spawner tooltip
    private static final String SE = StringUtils.repeat(' ', 12);
    private static final TextColor C_TEXT = TextColor.fromRgb(0xA8A8A8);
    private static final TextColor C_DATA = TextColor.fromRgb(0x5454FC);

    /**
     * Read on every getEntity call, so the shown page flips between stats and entity data as soon
     * as Shift is pressed or released.
     */
    public static boolean isShiftDown() {
        return Screen.hasShiftDown();
    }

    /**
     * Shared by both event handlers: renderTooltip fills it and onRenderTooltipEvent reads it back
     * with the same stack. Weak keys let an entry go once its stack is no longer referenced, and
     * each thread sees only its own map.
     */
    private static final ThreadLocal<Map<ItemStack, ItemTooltipComponent>> itemTooltipsHolder = ThreadLocal.withInitial(WeakHashMap::new);

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void renderTooltip(ItemTooltipEvent event) {
        // Items other than spawners leave the tooltip untouched. This matches createItemTooltip,
        // which throws for any other item.
        if (event.getItemStack().getItem() != Items.SPAWNER && event.getItemStack().getItem() != Items.TRIAL_SPAWNER)
            return;
        // A player is required because the spawnable entities are loaded into that player's level.
        if (event.getEntity() == null) return;

        ItemStack spawner = event.getItemStack();
        CustomData customData = spawner.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return;
        // The spawner settings are read from the top level of this copied tag.
        CompoundTag blockEntityTag = customData.copyTag();

        // Built once per stack. Later events reuse the cached component, so the tag and player
        // captured here are only used on the first call.
        ItemTooltipComponent itemTooltip = itemTooltipsHolder.get()
                .computeIfAbsent(spawner, (
                        i) -> createItemTooltip(i, event.getEntity(), blockEntityTag));
        // With no loadable living entity the vanilla tooltip is kept as it is.
        if (!itemTooltip.entities.isEmpty()) {
            if (!event.getToolTip().isEmpty()) {
                // Keeps only the first line, the item name, and drops every line after it.
                event.getToolTip().subList(1, event.getToolTip().size()).clear();
            }

            // Null unless Shift is held. Otherwise this is the entity chosen by the game time.
            LivingEntity entity = itemTooltip.getEntity(event.getEntity().level());
            if (entity != null) {
                // The entity always has an entry because entitiesData was filled from the same
                // entities list. Its first line ends in SE, which marks it for replacement during
                // GatherComponents.
                event.getToolTip().addAll(itemTooltip.entitiesData.get(entity));
            } else {
                if (itemTooltip.entities.size() == 1) {
                    Component entityName = itemTooltip.entitiesData.get(itemTooltip.entities.getFirst()).getFirst();
                    // Trimming removes the padding and the SE suffix, so this name stays plain
                    // text instead of being turned into the model component.
                    event.getToolTip().add(Component.literal(entityName.getString().trim())
                                                    .setStyle(entityName.getStyle()));
                }
                event.getToolTip().addAll(itemTooltip.baseData);
            }
        }
    }

    /**
     * At most one decimal place and at least one integer digit, e.g. 20.0 becomes "20" and 0.23
     * becomes "0.2".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    /**
     * Returns the stats lines, the entity list in tag order, and the per-entity line lists. Each
     * stats line is a value followed by a label, coloured C_DATA. Throws IllegalStateException for
     * items that are neither spawner kind.
     */
    private static ItemTooltipComponent createItemTooltip(ItemStack stack, Player player, CompoundTag tag) {
        List<Component> spawnerData = new ArrayList<>();
        if (stack.is(Items.SPAWNER)) {
            // Plain spawners store their settings as shorts directly in the custom data tag.
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShort("SpawnCount"))
                                            .append(Utils.modItemText("spawnCount")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShort("MaxNearbyEntities"))
                                            .append(Utils.modItemText("maxNearbyEntities")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShort("SpawnRange"))
                                            .append(Utils.modItemText("spawnRange")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.getShort("MinSpawnDelay")))
                                            .append(Utils.modItemText("minSpawnDelay")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.getShort("MaxSpawnDelay")))
                                            .append(Utils.modItemText("maxSpawnDelay")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.getShort("RequiredPlayerRange"))
                                            .append(Utils.modItemText("requiredPlayerRange")), C_DATA));
        } else if (stack.is(Items.TRIAL_SPAWNER)) {
            // Trial spawner settings come from the normal_config compound. Parse errors are
            // logged, any partial result is used, and TrialSpawnerConfig.DEFAULT is used when
            // nothing parses.
            TrialSpawnerConfig config = TrialSpawnerConfig.CODEC
                    .parse(NbtOps.INSTANCE, tag.getCompound("normal_config"))
                    .resultOrPartial(ModLoader.LOGGER::error).orElse(TrialSpawnerConfig.DEFAULT);

            // The trial values reuse the spawner labels: simultaneous mobs appear under spawnCount
            // and total mobs under maxNearbyEntities.
            spawnerData.add(withColor(Utils.modItemText("data", (short) config.simultaneousMobs())
                                            .append(Utils.modItemText("spawnCount")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", (short) config.totalMobs())
                                            .append(Utils.modItemText("maxNearbyEntities")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", (short) config.spawnRange())
                                            .append(Utils.modItemText("spawnRange")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime((int) config.ticksBetweenSpawn()))
                                            .append(Utils.modItemText("delay")), C_DATA));
            // With no target_cooldown_length the value 36000 ticks is shown. getDisplayTime gives
            // 1800 s, which is at least 300 s and below 7200 s, so it prints "30m".
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.contains("target_cooldown_length") ? tag
                                                    .getInt("target_cooldown_length") : 36000))
                                            .append(Utils.modItemText("cooldown")), C_DATA));
            // Falls back to 14 when required_player_range is absent.
            spawnerData.add(withColor(Utils.modItemText("data", tag.contains("required_player_range") ? tag
                                                    .getInt("required_player_range") : 14)
                                            .append(Utils.modItemText("requiredPlayerRange")), C_DATA));
        } else {
            throw new IllegalStateException();
        }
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
        // computeIfAbsent builds the lines once per entity key. Each list is later used as one
        // Shift page.
        entities.forEach(
                e -> entitiesData.computeIfAbsent(
                        e, k -> {
                            List<Component> entityData = new ArrayList<>();
                            // The header is added only when at least one syncable attribute will
                            // follow.
                            if (!e.getAttributes().getSyncableAttributes().isEmpty()) {
                                entityData.add(withColor(Utils.modItemText("attributes"), C_DATA));
                            }
                            for (AttributeInstance attribute : e.getAttributes()
                                    .getSyncableAttributes()) {
                                if (attribute != null) {
                                    entityData.add(withColor(Utils.modItemText("data", decimalFormat
                                            .format(attribute.getValue()))
                                                                     .append(Component.translatable(attribute
                                                                                                            .getAttribute()
                                                                                                            .get()
                                                                                                            .getDescriptionId())), C_DATA));
                                }
                            }
                            if (!e.getActiveEffects().isEmpty()) {
                                entityData.add(withColor(Utils.modItemText("effects"), C_DATA));
                            }
                            for (MobEffectInstance effect : e.getActiveEffects()) {
                                MutableComponent component = Component.translatable(effect.getDescriptionId());
                                if (effect.getAmplifier() > 0) {
                                    // An amplifier of 0 shows the bare effect name. An amplifier
                                    // of 1 wraps it with the "potion.potency.1" key.
                                    component = Component.translatable("potion.withAmplifier", component, Component
                                            .translatable("potion.potency." + effect
                                                    .getAmplifier()));
                                }
                                entityData.add(withColor(Component.literal(" ").append(component), C_TEXT));
                            }

                            if (!e.getMainHandItem().isEmpty() || !e.getOffhandItem().isEmpty()) {
                                entityData.add(withColor(Utils.modItemText("weapon"), C_DATA));
                                // Only the non-empty hands are listed, each name followed by that
                                // item's hover lines indented by two spaces.
                                Stream.of(e.getMainHandItem(), e.getOffhandItem()).filter(i -> !i.isEmpty())
                                        .forEach(i -> {
                                            entityData.add(withColor(Component.literal(" ")
                                                                             .append(i
                                                                                             .getHoverName()), C_DATA));
                                            forHoverText(i, player, (component) -> {
                                                entityData.add(withColor(Component.literal("  ").append(component), C_TEXT));
                                            });
                                        });
                            }

                            String name = e.getName().getString();
                            entityData.addFirst(withColor(Component.literal(name), C_TEXT));
                            // The name line width is the longest line length clamped to 20..30
                            // characters. For example, a longest line of 42 characters gives 30,
                            // so "Zombie" is padded to 30 characters plus the 12-space SE suffix,
                            // 42 in all. Longer names are abbreviated to fit.
                            int st = entityData.stream().map(Component::getString).mapToInt(String::length).max()
                                    .orElse(0);
                            if (st < 20) st = 20;
                            if (st > 30) st = 30;
                            name = StringUtils.abbreviate(name, st);
                            // The trailing SE marks this line for onRenderTooltipEvent. The padded
                            // width also becomes the width reported by the model component, which
                            // leaves room for the model.
                            name = StringUtils.rightPad(name, st) + SE;
                            entityData.set(0, withColor(Component.literal(name), C_TEXT));
                            // Only the name line exists, so an "empty" line is shown instead.
                            if (entityData.size() == 1) {
                                entityData.add(withColor(Utils.modItemText("empty"), C_DATA));
                            }
                            // Every entity page has at least five lines.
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
        if (s < 300) {
            return s + "s";
        } else if (s < 120 * 60) {
            return s / 60 + "m";
        } else {
            return s / (60 * 60) + "h";
        }
    }

    /**
     * Feeds the consumer the item's own hover lines first and then its enchantment lines.
     * Enchantments are only added for damageable items.
     */
    private static void forHoverText(ItemStack i, Player player, Consumer<Component> consumer) {
        List<Component> components = new ArrayList<>();
        i.getItem()
                .appendHoverText(i, Item.TooltipContext.EMPTY, components,
                                 TooltipFlag.Default.NORMAL);
        for (Component component : components) {
            consumer.accept(component);
        }
        if (i.isDamageableItem()) {
            ItemEnchantments e = i.get(DataComponents.ENCHANTMENTS);
            if (e != null) {
                e.addToTooltip(Item.TooltipContext.EMPTY, consumer, null);
            }
        }
    }

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onRenderTooltipEvent(RenderTooltipEvent.GatherComponents event) {
        ItemStack itemStack = event.getItemStack();
        // Vault tooltips get the name of the item stored in the key_item tag that the nested
        // forTag calls lead to. Nothing is added when that id resolves to air.
        if (itemStack.is(Items.VAULT)) {
            Utils.forTag(itemStack, Utils.forTag("config", Utils.forTag("key_item", tag -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
                if (item != Items.AIR) {
                    Either<FormattedText, TooltipComponent>
                            c =
                            Either.left(withColor(item.getDescription(), C_DATA));
                    event.getTooltipElements().add(c);
                }
            })));

            return;
        }

        if (!itemStack.is(Items.SPAWNER) && !itemStack.is(Items.TRIAL_SPAWNER)) {
            return;
        }

        List<Either<FormattedText, TooltipComponent>> tooltipElements = event.getTooltipElements();
        if (tooltipElements.isEmpty()) {
            return;
        }

        // Replaces elements in place by index, so the list length never changes during the loop.
        for (int i = 0; i < tooltipElements.size(); i++) {
            if (tooltipElements.get(i).left().isEmpty()) {
                continue;
            }

            FormattedText text = tooltipElements.get(i).left().get();
            // Only the padded entity name built in createItemTooltip ends with SE. It becomes the
            // model component cached for this stack, if one exists.
            if (text.getString().endsWith(SE)) {
                ItemTooltipComponent itemTooltipComponent = itemTooltipsHolder.get().get(itemStack);
                if (itemTooltipComponent != null) {
                    tooltipElements.set(i, Either.right(itemTooltipComponent));
                }
            }
            // Lines whose flattened form has exactly two pieces are redrawn as two columns by
            // TextTooltipComponent.
            if (text instanceof Component component) {
                List<Component> components = component.toFlatList();
                if (components.size() == 2) {
                    tooltipElements.set(i, Either.right(new TextTooltipComponent(components)));
                }
            }
        }
    }

    /**
     * Values are renderers keyed by the tooltip components that produced them. Weak keys let
     * entries go with their components.
     */
    private static final Map<ItemTooltipComponent, ClientTooltipComponent> itemTooltipComponents = new WeakHashMap<>();

    public static ClientTooltipComponent getClientTooltipComponent(ItemTooltipComponent tooltipComponent) {
        // The renderer is built from a copy that shares k's lists rather than from k itself. The
        // cached value therefore holds no strong reference to its own key, which would otherwise
        // keep the WeakHashMap entry from ever being dropped.
        return itemTooltipComponents.computeIfAbsent(tooltipComponent, k -> createClientTooltipComponent(new ItemTooltipComponent(k.baseData, k.entities, k.entitiesData)));
    }

    public static ClientTooltipComponent createClientTooltipComponent(ItemTooltipComponent tooltipComponent) {
        // Fixed when the renderer is created. Throws if no client level is loaded at that moment.
        Level level = Objects.requireNonNull(Minecraft.getInstance().level);
        return new ClientTooltipComponent() {
            // Counts renderImage calls, which turns the model by one degree per drawn frame.
            private long spin;

            @Override
            public int getWidth(Font font) {
                // The width is the width of the padded name line on an entity page and 0
                // otherwise, so the component takes no space when Shift is not held.
                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        List<Component> entityData = tooltipComponent.entitiesData.get(entity);
                        if (entityData != null) {
                            return font.width(entityData.getFirst());
                        }
                    }
                }

                return 0;
            }

            @Override
            public int getHeight() {
                return 10;
            }

            @Override
            public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource source) {
                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        List<Component> entityData = tooltipComponent.entitiesData.get(entity);
                        if (entityData != null) {
                            font.drawInBatch(entityData.getFirst(), x, y, 0xffffffff, true, matrix, source, Font.DisplayMode.NORMAL, 0, 15728880);
                        }
                    }
                }
            }

            @Override
            public void renderImage(@Nonnull Font font, int ox, int oy, @Nonnull GuiGraphics guiGraphics) {
                PoseStack pose = guiGraphics.pose();
                pose.pushPose();
                pose.translate(ox, oy, 0);

                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        // The model scale s is the smaller of 1.2 over the bounding box width and
                        // 2.2 over its height. A baby phantom's box is first enlarged by 1.45. For
                        // a 0.6 by 1.95 box, sx is 2.0 and sy is about 1.128, so s is about 1.128.
                        float dx = entity.getBbWidth();
                        float dy = entity.getBbHeight();

                        if (entity instanceof Phantom phantom) {
                            if (phantom.getPhantomSize() == 0) {
                                float factor = 1.45f;
                                dx = dx * factor;
                                dy = dy * factor;
                            }
                        }
                        float sx = 1.2f / dx;
                        float sy = 2.2f / dy;
                        float s = Math.min(sx, sy);
                        // Moves the origin near the right edge of the padded width and down by
                        // dy*16*s. That is about 35.2 pixels whenever the height limit decides s.
                        pose.translate(getWidth(font) - dx * 16 * s - 10, dy * 16 * s, 0);
                        pose.scale(s, s, s);

                        spin += 1;
                        pose.pushPose();
                        pose.mulPose(Axis.ZP.rotationDegrees(180));
                        InventoryScreen.renderEntityInInventory(guiGraphics, 0, 0, 18, new Vector3f(0, 0, 0), Axis.YP.rotationDegrees(spin),
                                                                null, entity);
                        pose.popPose();
                    }
                }
                pose.popPose();

            }
        };
    }

    /**
     * Same weak caching as itemTooltipComponents, for two-column lines.
     */
    private static final Map<TextTooltipComponent, ClientTooltipComponent> textTooltipComponents = new WeakHashMap<>();

    public static ClientTooltipComponent getClientTooltipComponent(TextTooltipComponent tooltipComponent) {
        // Copies k for the same reason as the item renderer: the cached value must not reference
        // its own key.
        return textTooltipComponents.computeIfAbsent(tooltipComponent, k -> createClientTooltipComponent(new TextTooltipComponent(k.components)));
    }

    public static ClientTooltipComponent createClientTooltipComponent(TextTooltipComponent tooltipComponent) {
        return new ClientTooltipComponent() {
            @Override
            public int getWidth(Font font) {
                String string = tooltipComponent.components.get(0).getString();
                int space = font.width(" ");
                // The first column's width is the character count of its string times the width of
                // a space, plus one more space when the string is not blank, followed by the width
                // of the second piece.
                return space * string.length() + (StringUtils.isNotBlank(string) ? space : 0) + font.width(tooltipComponent.components.get(1));
            }

            @Override
            public int getHeight() {
                return 10;
            }

            @Override
            public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource source) {
                // The first piece is right-aligned so that it ends at the column offset, which
                // lines values up on their last character. For "12" the offset is two space
                // widths, "12" ends there, and the label starts one space later.
                String string = tooltipComponent.components.getFirst().getString();
                int space = font.width(" ");
                int offset = space * string.length();
                // A blank first piece, such as a single-space indent, is not drawn. It still
                // shifts the second piece by its length in spaces.
                if (StringUtils.isNotBlank(string)) {
                    font.drawInBatch(tooltipComponent.components.getFirst(), x + offset - font.width(tooltipComponent.components.getFirst()),
                                     y, 0xffffffff, true, matrix, source, Font.DisplayMode.NORMAL, 0, 15728880);
                    offset += space;
                }
                font.drawInBatch(tooltipComponent.components.get(1), x + offset,
                                 y, 0xffffffff, true, matrix, source, Font.DisplayMode.NORMAL, 0, 15728880);
            }

            @Override
            public void renderImage(@Nonnull Font font, int ox, int oy, @Nonnull GuiGraphics guiGraphics) {
            }

            private int getWidth(Font font, Component component) {
                return font.width(component);
            }
        };
    }

    /**
     * Collects the main SpawnData entity and then each SpawnPotentials entry, in that order.
     * Repeated entries are not merged, so the same type can appear on several pages.
     */
    private static List<LivingEntity> getLivingEntities(Level level, CompoundTag tag) {
        List<LivingEntity> result = new ArrayList<>();
        populateEntities(tag.getCompound("SpawnData").getCompound("entity"), result, level);
        ListTag listTag = tag.getList("SpawnPotentials", 10);
        for (int i = 0; i < listTag.size(); i++) {
            populateEntities(listTag.getCompound(i).getCompound("data").getCompound("entity"), result, level);
        }
        return result;
    }

    /**
     * Same as getLivingEntities for trial spawner keys. Here each potential holds its entity
     * compound directly, without a data level.
     */
    private static List<LivingEntity> getTrialLivingEntities(Level level, CompoundTag tag) {
        List<LivingEntity> result = new ArrayList<>();
        populateEntities(tag.getCompound("spawn_data").getCompound("entity"), result, level);
        ListTag listTag = tag.getCompound("normal_config").getList("spawn_potentials", 10);
        for (int i = 0; i < listTag.size(); i++) {
            populateEntities(listTag.getCompound(i).getCompound("entity"), result, level);
        }
        return result;
    }

    /**
     * Empty compounds are skipped. Entities are only created from the tag and never added to the
     * level.
     */
    private static void populateEntities(CompoundTag compoundTag, List<LivingEntity> entities, Level level) {
        if (!compoundTag.isEmpty()) {
            Entity entity = EntityType.loadEntityRecursive(compoundTag, level, e -> e);
            if (entity instanceof LivingEntity livingEntity) {
                // The stored attribute list is applied after loading so that the shown values come
                // from the tag.
                if (compoundTag.contains("Attributes")) {
                    livingEntity.getAttributes().load(compoundTag.getList("Attributes", 10));
                }
                entities.add(livingEntity);
            }
            // Living passengers become separate entries, even when the root entity itself is not
            // living.
            if (entity != null) {
                entity.getPassengers().forEach(p -> {
                    if (p instanceof LivingEntity l) {
                        entities.add(l);
                    }
                });
            }
        }
    }

    /**
     * Carries one stack's tooltip data: the stats lines, the pages it cycles through, and each
     * entity's line list.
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

        public LivingEntity getEntity(Level level) {
            if (!ModEventsClient.isShiftDown()) {
                return null;
            }
            // Changes entity every 60 game ticks. At game time 250 with three entities, 250/60 is
            // 4 and 4 % 3 is 1. The list must not be empty, since a zero size would make the
            // modulo throw. Every caller checks isEmpty first.
            int id = (int) ((level.getGameTime() / 60) % this.entities.size());
            return this.entities.get(id);
        }
    }

    /**
     * Holds the flattened pieces of one line. The renderer reads only the first two.
     */
    public static class TextTooltipComponent implements TooltipComponent {
        private final List<Component> components;

        public TextTooltipComponent(List<Component> components) {
            this.components = components;
        }
    }

    /**
     * Recolours mutable components in place and keeps their other style. Other components are
     * returned unchanged, so callers can always chain on the result.
     */
    public static <T extends Component> T withColor(T text, TextColor color) {
        if (text instanceof MutableComponent mutableComponent) {
            mutableComponent.setStyle(text.getStyle().withColor(color));
        }
        return text;
    }
}
