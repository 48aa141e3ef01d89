/*
 * Builds and draws tooltips for the two spawner items. renderTooltip reads the item's custom data,
 * builds an ItemTooltipComponent once per stack and caches it, then fills the text tooltip with
 * spawner stats or, while shift is held, with one spawn entity's lines. onRenderTooltipEvent then
 * runs on the same stack. It swaps the padded entity-name line for the cached
 * ItemTooltipComponent, and swaps two-part lines for TextTooltipComponent. The
 * getClientTooltipComponent overloads turn those into cached renderers: one draws the entity that
 * the game time selects, the other draws aligned value/label columns.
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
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
    // Trailing padding that marks the entity name line so it can be replaced by the rendered entity
    private static final String SE = StringUtils.repeat(' ', 12);
    /**
     * C_TEXT colours names, effect lines and hints; C_DATA colours values and section headings.
     */
    private static final TextColor C_TEXT = TextColor.m_131266_(0x00A8A8A8);
    private static final TextColor C_DATA = TextColor.m_131266_(0x005454FC);

    public static boolean isShiftDown() {
        return Screen.m_96638_();
    }

    /**
     * Per-thread cache from stack to built tooltip. onRenderTooltipEvent reads the entry that
     * renderTooltip stored. Once a key is present its tooltip is reused, so a later tag change
     * under the same key does not rebuild it.
     */
    private static final ThreadLocal<Map<ItemStack, ItemTooltipComponent>> itemTooltipsHolder = ThreadLocal.withInitial(WeakHashMap::new);

    /**
     * Runs for any tooltip but acts only on the f_42007_ and f_302465_ items with a player and
     * custom data. It works only when at least one spawn entity was decoded; otherwise the default
     * tooltip is left as is.
     */
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void renderTooltip(final ItemTooltipEvent event) {
        if (event.getItemStack().m_41720_() != net.minecraft.world.item.Items.f_42007_ && event.getItemStack().m_41720_() != net.minecraft.world.item.Items.f_302465_)
            return;
        if (event.getEntity() == null)
            return;
        ItemStack spawner = event.getItemStack();
        var customData = spawner.m_323252_(DataComponents.f_316665_);
        if (customData == null)
            return;
        CompoundTag blockEntityTag = customData.m_323330_();
        // The tooltip, with its entities created in the player's level, is built only on the first
        // miss for this stack.
        ItemTooltipComponent itemTooltip = itemTooltipsHolder.get().computeIfAbsent(spawner, i -> createItemTooltip(i, event.getEntity(), blockEntityTag));
        if (!itemTooltip.entities.isEmpty()) {
            if (!event.getToolTip().isEmpty()) {
                event.getToolTip().subList(1, event.getToolTip().size()).clear();
            }
            // Non-null only while shift is held; then that entity's lines replace the spawner
            // stats.
            LivingEntity entity = itemTooltip.getEntity(event.getEntity().m_9236_());
            if (entity != null) {
                event.getToolTip().addAll(itemTooltip.entitiesData.get(entity));
            } else {
                // With a single entity its name is still listed. The trim strips the padding and
                // SE marker, so onRenderTooltipEvent will not replace this line with the entity
                // renderer.
                if (itemTooltip.entities.size() == 1) {
                    Component entityName = itemTooltip.entitiesData.get(itemTooltip.entities.getFirst()).getFirst();
                    event.getToolTip().add(Component.m_237113_(entityName.getString().trim()).m_6270_(entityName.m_7383_()));
                }
                event.getToolTip().addAll(itemTooltip.baseData);
            }
        }
    }

    /**
     * Keeps at most one decimal: 20.0 gives "20", 2.56 gives "2.6".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    /**
     * Builds the stat lines and a per-entity line list. The first item type reads short values
     * under its keys, and delay values pass through getDisplayTime. Any other item throws
     * IllegalStateException, which the callers' item checks prevent.
     */
    private static ItemTooltipComponent createItemTooltip(final ItemStack stack, final Player player, final CompoundTag tag) {
        List<Component> spawnerData = new ArrayList<>();
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42007_)) {
            spawnerData.add(withColor(Utils.modItemText("data", tag.m_128448_("SpawnCount")).m_7220_(Utils.modItemText("spawnCount")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.m_128448_("MaxNearbyEntities")).m_7220_(Utils.modItemText("maxNearbyEntities")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.m_128448_("SpawnRange")).m_7220_(Utils.modItemText("spawnRange")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.m_128448_("MinSpawnDelay"))).m_7220_(Utils.modItemText("minSpawnDelay")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.m_128448_("MaxSpawnDelay"))).m_7220_(Utils.modItemText("maxSpawnDelay")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.m_128448_("RequiredPlayerRange")).m_7220_(Utils.modItemText("requiredPlayerRange")), C_DATA));
        } else if (stack.m_150930_(net.minecraft.world.item.Items.f_302465_)) {
            // A parse error is logged and the default f_303284_ config is used instead, so stats
            // still show.
            TrialSpawnerConfig config = TrialSpawnerConfig.f_314242_.parse(NbtOps.f_128958_, tag.m_128469_("normal_config")).resultOrPartial(ModLoader.LOGGER::error).orElse(TrialSpawnerConfig.f_303284_);
            spawnerData.add(withColor(Utils.modItemText("data", (short) (int) config.f_303822_()).m_7220_(Utils.modItemText("spawnCount")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", (short) (int) config.f_303527_()).m_7220_(Utils.modItemText("maxNearbyEntities")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", (short) config.f_302636_()).m_7220_(Utils.modItemText("spawnRange")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(config.f_303452_())).m_7220_(Utils.modItemText("delay")), C_DATA));
            // When the key is absent 36000 ticks is used, which getDisplayTime shows as "30m".
            spawnerData.add(withColor(Utils.modItemText("data", getDisplayTime(tag.m_128441_("target_cooldown_length") ? tag.m_128451_("target_cooldown_length") : 36000)).m_7220_(Utils.modItemText("cooldown")), C_DATA));
            spawnerData.add(withColor(Utils.modItemText("data", tag.m_128441_("required_player_range") ? tag.m_128451_("required_player_range") : 14).m_7220_(Utils.modItemText("requiredPlayerRange")), C_DATA));
        } else {
            throw new IllegalStateException();
        }
        // Appended after the stats so it appears last in baseData.
        spawnerData.add(withColor(Utils.modItemText("next"), C_TEXT).m_130940_(ChatFormatting.ITALIC));
        Map<LivingEntity, List<Component>> entitiesData = new HashMap<>();
        List<LivingEntity> entities;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42007_)) {
            entities = getLivingEntities(player.m_9236_(), tag);
        }
        else if (stack.m_150930_(net.minecraft.world.item.Items.f_302465_)) {
            entities = getTrialLivingEntities(player.m_9236_(), tag);
        } else {
            throw new IllegalStateException();
        }
        // Each entity's lines are built once, in this order: name, attributes, effects, held
        // items. Rows are keyed by instance, so two entities of the same type get separate
        // entries.
        entities.forEach(e -> entitiesData.computeIfAbsent(e, k -> {
            List<Component> entityData = new ArrayList<>();
            if (!e.m_21204_().m_22170_().isEmpty()) {
                entityData.add(withColor(Utils.modItemText("attributes"), C_DATA));
            }
            for (AttributeInstance attribute : e.m_21204_().m_22170_()) {
                if (attribute != null) {
                    // Each attribute row is the formatted current value followed by its translated
                    // name.
                    entityData.add(withColor(Utils.modItemText("data", decimalFormat.format(attribute.m_22135_())).m_7220_(Component.m_237115_(attribute.m_22099_().get().m_22087_())), C_DATA));
                }
            }
            if (!e.m_21220_().isEmpty()) {
                entityData.add(withColor(Utils.modItemText("effects"), C_DATA));
            }
            for (MobEffectInstance effect : e.m_21220_()) {
                Component component = Component.m_237115_(effect.m_19576_());
                // Amplifier 0 shows the bare effect name. Amplifier 1 adds the "potion.potency.1"
                // suffix.
                if (effect.m_19564_() > 0) {
                    component = Component.m_237110_("potion.withAmplifier", component, Component.m_237115_("potion.potency." + effect.m_19564_()));
                }
                entityData.add(withColor(Component.m_237113_(" ").m_7220_(component), C_TEXT));
            }
            // Both hands are listed and empty stacks are skipped. Item names are indented one
            // space and their hover lines two.
            if (!e.m_21205_().m_41619_() || !e.m_21206_().m_41619_()) {
                entityData.add(withColor(Utils.modItemText("weapon"), C_DATA));
                Stream.of(e.m_21205_(), e.m_21206_()).filter(i -> !i.m_41619_()).forEach(i -> {
                    entityData.add(withColor(Component.m_237113_(" ").m_7220_(i.m_41786_()), C_DATA));
                    forHoverText(i, player, component -> entityData.add(withColor(Component.m_237113_("  ").m_7220_(component), C_TEXT)));
                });
            }
            // The raw name goes first so the width scan below includes it; it is replaced by the
            // padded form afterwards.
            String name = e.m_7755_().getString();
            entityData.addFirst(withColor(Component.m_237113_(name), C_TEXT));
            // The width is the longest row length clamped to 20..30 characters. Example: a longest
            // row of 25 gives 25, and 40 gives 30.
            int st = entityData.stream().map(Component::getString).mapToInt(String::length).max().orElse(0);
            if (st < 20) st = 20;
            if (st > 30) st = 30;
            name = StringUtils.abbreviate(name, st);
            name = StringUtils.rightPad(name, st) + SE;
            entityData.set(0, withColor(Component.m_237113_(name), C_TEXT));
            // Size 1 means only the name was added, so an "empty" row takes the place of data.
            if (entityData.size() == 1) {
                entityData.add(withColor(Utils.modItemText("empty"), C_DATA));
            }
            // Pads with blank rows to at least five, which leaves vertical room for the entity
            // drawn beside the name.
            while (entityData.size() < 5) {
                entityData.add(Component.m_237119_());
            }
            return entityData;
        }));
        return new ItemTooltipComponent(spawnerData, entities, entitiesData);
    }

    /**
     * Converts ticks at 20 per second. Example: 200 gives "10s", 6000 gives 300 s and so "5m",
     * 144000 gives 7200 s and so "2h". Each unit truncates, so 7100 s shows as "118m".
     */
    @Nonnull
    private static String getDisplayTime(int ticks) {
        int s = ticks / 20;
        if (s < 300) return s + "s";
        if (s < 7200) return (s / 60) + "m";
        return (s / 3600) + "h";
    }

    /**
     * Feeds the stack's own hover lines to the consumer first, then its enchantment lines when
     * m_41763_ holds and the component exists.
     */
    private static void forHoverText(ItemStack i, Player player, Consumer<Component> consumer) {
        List<Component> components = new ArrayList<>();
        i.m_41720_().m_7373_(i, Item.TooltipContext.f_314080_, components, TooltipFlag.Default.f_256752_);
        for (Component component : components) {
            consumer.accept(component);
        }
        if (i.m_41763_()) {
            ItemEnchantments e = i.m_323252_(DataComponents.f_314658_);
            if (e != null)
                e.m_319025_(Item.TooltipContext.f_314080_, consumer, null);
        }
    }

    /**
     * Must run after renderTooltip has cached this stack, since the replacement is looked up by
     * the same stack. Only text elements are examined; lines already turned into components are
     * left alone.
     */
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onRenderTooltipEvent(final RenderTooltipEvent.GatherComponents event) {
        ItemStack itemStack = event.getItemStack();
        if (!itemStack.m_150930_(net.minecraft.world.item.Items.f_42007_) && !itemStack.m_150930_(net.minecraft.world.item.Items.f_302465_))
            return;
        List<Either<FormattedText, TooltipComponent>> tooltipElements = event.getTooltipElements();
        if (tooltipElements.isEmpty())
            return;
        for (int i = 0; i < tooltipElements.size(); i ++) {
            if (!tooltipElements.get(i).left().isEmpty()) {
                FormattedText text = tooltipElements.get(i).left().get();
                // Only the padded name line ends with SE; it becomes the entity renderer. No
                // replacement happens if the cache has no entry.
                if (text.getString().endsWith(SE)) {
                    ItemTooltipComponent itemTooltipComponent = itemTooltipsHolder.get().get(itemStack);
                    if (itemTooltipComponent != null) {
                        tooltipElements.set(i, Either.right(itemTooltipComponent));
                    }
                }
                // Any line whose m_240407_ list has exactly two parts becomes a column renderer.
                // This test uses the original text, so it can overwrite the replacement just made.
                if (text instanceof Component component) {
                    List<Component> components = component.m_240407_();
                    if (components.size() == 2) {
                        tooltipElements.set(i, Either.right(new TextTooltipComponent(components)));
                    }
                }
            }
        }
    }

    /**
     * Holds the stats, the decoded entities and each entity's lines, keyed by instance. The
     * renderers share the lists without copying them.
     */
    public static class ItemTooltipComponent implements TooltipComponent {
        private final List<Component> baseData;
        private final List<LivingEntity> entities;
        private final Map<LivingEntity, List<Component>> entitiesData;
        private int page;

        public ItemTooltipComponent(final List<Component> baseData, final List<LivingEntity> entities, final Map<LivingEntity, List<Component>> entitiesData) {
            this.baseData = baseData;
            this.entities = entities;
            this.entitiesData = entitiesData;
        }

        /**
         * Returns null unless shift is held. Otherwise it picks entities[(gameTime / 60) % size]:
         * at game time 250 with three entities, 250/60 = 4 and 4 % 3 = 1. The size must be
         * non-zero; every caller checks isEmpty first.
         */
        public LivingEntity getEntity(Level level) {
            if (!isShiftDown())
                return null;
            // Cycle through the entities every 60 game ticks
            int id = (int) ((level.m_46467_() / 60) % entities.size());
            return entities.get(id);
        }
    }

    /**
     * Holds the two parts of one line; the first is a value and the second follows it.
     */
    public static class TextTooltipComponent implements TooltipComponent {
        private final List<Component> components;

        public TextTooltipComponent(List<Component> components) {
            this.components = components;
        }
    }

    /**
     * Weakly keyed, so a renderer lives only as long as its tooltip component is referenced
     * elsewhere.
     */
    private static final Map<ItemTooltipComponent, ClientTooltipComponent> itemTooltipComponents = new WeakHashMap<>();

    public static ClientTooltipComponent getClientTooltipComponent(ItemTooltipComponent tooltipComponent) {
        // The renderer captures a fresh copy sharing the same lists, not the key. A value that
        // referenced its key would keep the weak entry from ever being cleared.
        return itemTooltipComponents.computeIfAbsent(tooltipComponent, k -> createClientTooltipComponent(new ItemTooltipComponent(k.baseData, k.entities, k.entitiesData)));
    }

    /**
     * Captures the client level when the renderer is created; requireNonNull throws if no level is
     * loaded. Width and text follow the entity selected at each call, so they change every 60
     * ticks while shift is held.
     */
    public static ClientTooltipComponent createClientTooltipComponent(ItemTooltipComponent tooltipComponent) {
        Level level = Objects.requireNonNull(Minecraft.m_91087_().f_91073_);
        return new ClientTooltipComponent() {
            private long spin;

            // Width is the padded name's width, or 0 when nothing is shown.
            @Override
            public int m_142069_(Font font) {
                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        List<Component> entityData = tooltipComponent.entitiesData.get(entity);
                        if (entityData != null) {
                            return font.m_92852_(entityData.getFirst());
                        }
                    }
                }
                return 0;
            }

            public int m_142103_() {
                return 10;
            }

            // Draws only the padded name row; the entity picture is drawn in m_183452_.
            @Override
            public void m_142440_(Font font, int x, int y, Matrix4f matrix4f, MultiBufferSource.BufferSource source) {
                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        List<Component> entityData = tooltipComponent.entitiesData.get(entity);
                        if (entityData != null) {
                            font.m_272077_(entityData.getFirst(), x, y, -1, true, matrix4f, source, Font.DisplayMode.NORMAL, 0, 15728880);
                        }
                    }
                }
            }

            // Draws the same entity the text methods chose. The outer push and pop must stay
            // paired, and so must the inner pair, or later GUI drawing inherits the transform.
            @Override
            public void m_183452_(@Nonnull Font font, int ox, int oy, @Nonnull GuiGraphics guiGraphics) {
                PoseStack ps = guiGraphics.m_280168_();
                ps.m_85836_();
                ps.m_252880_(ox, oy, 0f);
                if (!tooltipComponent.entities.isEmpty()) {
                    LivingEntity entity = tooltipComponent.getEntity(level);
                    if (entity != null) {
                        float dx = entity.m_20205_(), dy = entity.m_20206_();
                        float factor = 1f;
                        // A phantom whose m_33172_ is 0 has its size treated as 1.45 times larger,
                        // so it is drawn smaller.
                        if (entity instanceof Phantom phantom) {
                            if (phantom.m_33172_() == 0) {
                                factor = 1.45f;
                            }
                        }
                        dx *= factor;
                        dy *= factor;
                        // The scale fits the entity into 1.2 by 2.2 units. Example: width 0.6 and
                        // height 1.95 give sx 2.0 and sy about 1.13, so s is about 1.13.
                        float sx = 1.2f / dx;
                        float sy = 2.2f / dy;
                        float s = Math.min(sx, sy);
                        // Places the model at the right end of the name row, 10 pixels in from the
                        // edge. It is shifted down by its scaled height: 1.95 * 16 * 1.13 is about
                        // 35 pixels.
                        ps.m_252880_((m_142069_(font) - dx * 16 * s) - 10, dy * 16 * s, 0f);
                        ps.m_85841_( s, s, s);
                        // Spin goes up by one per draw call, so the turning speed follows the
                        // frame rate, not the game time.
                        spin ++;
                        ps.m_85836_();
                        ps.m_252781_(Axis.f_252403_.m_252977_(180f));
                        InventoryScreen.m_280432_(guiGraphics, 0, 0, 18f, new Vector3f(0, 0, 0), Axis.f_252436_.m_252977_(spin), null, entity);
                        ps.m_85849_();
                    }
                }
                ps.m_85849_();
            }
        };
    }

    /**
     * The same weak cache and copy scheme as the entity renderers, keyed by the text component.
     */
    private static final Map<TextTooltipComponent, ClientTooltipComponent> textTooltipComponents = new WeakHashMap<>();

    public static ClientTooltipComponent getClientTooltipComponent(TextTooltipComponent tooltipComponent) {
        return textTooltipComponents.computeIfAbsent(tooltipComponent, k -> createClientTooltipComponent(new TextTooltipComponent(k.components)));
    }

    public static ClientTooltipComponent createClientTooltipComponent(TextTooltipComponent tooltipComponent) {
        return new ClientTooltipComponent() {
            @Override
            public int m_142069_(Font font) {
                String string = tooltipComponent.components.get(0).getString();
                int space = font.m_92895_(" ");
                // The first part gets one space width per character, plus a separating space when
                // it is not blank. Example: with a 4-pixel space, "12" reserves 8 + 4 pixels
                // before the second part's width.
                return space * string.length() + (StringUtils.isNotBlank(string) ? space : 0) + font.m_92852_(tooltipComponent.components.get(1));
            }

            @Override
            public int m_142103_() {
                return 10;
            }

            @Override
            public void m_142440_(Font font, int x, int y, Matrix4f matrix4f, MultiBufferSource.BufferSource source) {
                String string = tooltipComponent.components.getFirst().getString();
                int space = font.m_92895_(" ");
                int textWidth = space * string.length();
                if (StringUtils.isNotBlank(string)) {
                    // Right-align the first part within the width reserved for it
                    font.m_272077_(tooltipComponent.components.getFirst(), x + textWidth - font.m_92852_(tooltipComponent.components.getFirst()), y, -1, true, matrix4f, source, Font.DisplayMode.NORMAL, 0, 15728880);
                    // The gap is added only after a non-blank first part, which matches the width
                    // computed above.
                    textWidth += space;
                }
                font.m_272077_(tooltipComponent.components.get(1), x + textWidth, y, -1, true, matrix4f, source, Font.DisplayMode.NORMAL, 0, 15728880);
            }

            // Draws nothing beyond the text.
            @Override
            public void m_183452_(@Nonnull Font font, int ox, int oy, @Nonnull GuiGraphics poseStack) {
            }

            private int getWidth(Font font, Component component) {
                return font.m_92852_(component);
            }
        };
    }

    /**
     * Entity order: the SpawnData entity first, then each SpawnPotentials entry's data.entity.
     * Index 0 is therefore the one shown when there is a single entity. Type 10 reads the list as
     * compound tags.
     */
    private static List<LivingEntity> getLivingEntities(Level level, CompoundTag tag) {
        List<LivingEntity> result = new ArrayList<>();
        populateEntities(tag.m_128469_("SpawnData").m_128469_("entity"), result, level);
        ListTag listTag = tag.m_128437_("SpawnPotentials", 10);
        for (int i = 0; i < listTag.size(); ++ i) {
            populateEntities(listTag.m_128728_(i).m_128469_("data").m_128469_("entity"), result, level);
        }
        return result;
    }

    /**
     * The same order for the other item: spawn_data first, then each
     * normal_config.spawn_potentials entry's entity, which sits directly under the entry.
     */
    private static List<LivingEntity> getTrialLivingEntities(Level level, CompoundTag tag) {
        List<LivingEntity> result = new ArrayList<>();
        populateEntities(tag.m_128469_("spawn_data").m_128469_("entity"), result, level);
        ListTag listTag = tag.m_128469_("normal_config").m_128437_("spawn_potentials", 10);
        for (int i = 0; i < listTag.size(); ++ i) {
            populateEntities(listTag.m_128728_(i).m_128469_("entity"), result, level);
        }
        return result;
    }

    /**
     * Skips the tag when m_128456_ holds or the entity cannot be created. A non-living entity is
     * not added itself, but living entities from its m_20197_ list still are.
     */
    private static void populateEntities(final CompoundTag compoundTag, List<LivingEntity> entities, Level level) {
        if (!compoundTag.m_128456_()) {
            Entity entity = EntityType.m_20645_(compoundTag, level, e -> e);
            if (entity != null) {
                if (entity instanceof LivingEntity livingEntity) {
                    // Applies the tag's attribute list so the listed attribute values reflect the
                    // stored data.
                    if (compoundTag.m_128441_("Attributes"))
                        livingEntity.m_21204_().m_22168_(compoundTag.m_128437_("Attributes", 10));
                    entities.add(livingEntity);
                }
                entity.m_20197_().forEach(p -> {
                    if (p instanceof LivingEntity l) entities.add(l);
                });
            }
        }
    }

    /**
     * Only a MutableComponent is recoloured, keeping its other style; any other component comes
     * back unchanged.
     */
    public static <T extends Component> T withColor(final T text, final TextColor color) {
        if (text instanceof MutableComponent mutableComponent) {
            mutableComponent.m_6270_(text.m_7383_().m_131148_(color));
        }
        return text;
    }
}
