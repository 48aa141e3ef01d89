/*
 * Base item for the mod's items, with static helpers that keep ink and map data on item stacks and
 * build tooltips from that data. Ink colour lives in the stack's potion-contents component.
 * Structure, map colour, map structure and map scale live in a custom tag that is read and written
 * through Utils. A colour is tied to a structure by seeding a Random with the colour and the world
 * seed and picking from the level's structure list. Structure lists are cached per server level;
 * on the client they wait on one future that setStructures completes when the server sends them.
 */
package org.valsatec.minecraft.adventurer.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.CompassAngleState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.MinecartChest;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.registry.ModTabs;
import org.valsatec.minecraft.adventurer.util.Utils;

@SuppressWarnings("unused,NullableProblems")
public class ItemBase extends Item implements ModTabs.CategoryItem {

    public static TextColor C_BASE  = TextColor.fromRgb(0x7F7F7F);

    public static TextColor C_TEXT  = TextColor.fromRgb(0xA8A8A8);

    public static TextColor C_DATA  = TextColor.fromRgb(0x5454FC);

    public static TextColor C_STAT  = TextColor.fromRgb(0x00A800);

    protected final String name;

    /**
     * Suffix of a mod translation key, shown as a grey first tooltip line; an empty string adds no
     * line.
     */
    protected final String type;

    public ItemBase(String name, String type, Properties properties) {
        super(properties);
        this.name = name;
        this.type = type;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext level, TooltipDisplay tooltipDisplay, Consumer<Component> tooltip, TooltipFlag isAdvanced) {
        if (!this.type.isEmpty()) {
            tooltip.accept(Utils.modItemText(this.type).withStyle(Style.EMPTY.withColor(C_BASE)));
        }
    }

    /**
     * Returns the custom colour stored in the potion contents, or -1 when the stack has no potion
     * contents or they carry no custom colour.
     */
    public static int getInkColor(ItemStack itemStack) {
        PotionContents potionContents = itemStack.get(DataComponents.POTION_CONTENTS);
        if(potionContents == null) return -1;
        return potionContents.getColorOr(-1);
    }

    /**
     * Replaces the whole potion-contents component with one that holds only this custom colour,
     * dropping any potion or effects, and returns the colour.
     */
    public static int setInkColor(ItemStack itemStack, int color) {
        itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.of(color), List.of(), Optional.empty()));
        return color;
    }

    /**
     * Averages the RGB of every DyeItem in the list, ignoring other stacks, and stores the mix.
     * When no stack is a dye it returns -1 and leaves the stack untouched. Example: two dyes with
     * red 200 and 100 give red 150, and the channels are packed as (r<<16)+(g<<8)+b.
     */
    public static int setInkColor(ItemStack itemStack, List<ItemStack> dyes) {
        int sourceColor = 0;
        float[] color = {0, 0, 0};
        int number = 0;
        for(ItemStack itemStack1: dyes) {
            if(itemStack1.getItem() instanceof DyeItem dyeItem) {
                float[] colorComponents = getInkColor(dyeItem);
                for(int i = 0; i < 3; i ++) color[i] += colorComponents[i];
                number += 1;
            }
        }
        for(int i = 0; i < 3; i ++) color[i] = Math.max(1, color[i]);
        if(number == 0) return -1;
        for(int i = 0; i < 3; i ++) color[i] /= (float)number;
        int resultColor = (Math.round(color[0])<<16)+(Math.round(color[1])<<8)+Math.round(color[2]);
        // A packed result below 256, where red and green are both zero, is raised to 256, so a dye
        // mix never yields 0, the value setInkToBePenetration stores.
        if(resultColor < 256) resultColor = 256;
        return setInkColor(itemStack, resultColor);
    }

    /**
     * Splits the dye's texture diffuse colour into red, green and blue floats in 0..255; an item
     * without a DYE component counts as white.
     */
    private static float[] getInkColor(DyeItem dyeItem) {
        DyeColor dyeColor = dyeItem.components().getOrDefault(DataComponents.DYE, DyeColor.WHITE);
        int dyeColorInt = dyeColor.getTextureDiffuseColor();
        return new float[]{dyeColorInt >> 16 & 0xFF, dyeColorInt >> 8 & 0xFF, dyeColorInt & 0xFF};
    }

    /**
     * Reads the "Structure" entry of the custom tag, or an empty string when it is absent.
     */
    public static String getInkStructure(ItemStack itemStack) {
        return Utils.getTag(itemStack, t -> t.getStringOr("Structure", ""), "");
    }

    public static void setInkStructure(ItemStack itemStack, String structure) {
        Utils.setTag(itemStack, t -> t.putString("Structure", structure));
    }

    /**
     * Stores the structure that getColorStructure assigns to this colour in this world, so the
     * same colour leads to the same structure for a given seed and structure list.
     */
    public static void setInkToBeLuck(ItemStack itemStack, int color, ServerLevel serverLevel) {
        setInkStructure(itemStack, getColorStructure(color, serverLevel));
    }

    public static void setInkToBePenetration(ItemStack itemStack) {
        setInkColor(itemStack, 0);
    }

    /**
     * Seeds a Random with the colour XOR the world's biome zoom seed and picks one entry of the
     * cached structure list. The choice stays stable only while that list keeps its order and
     * size, and an empty list makes nextInt throw IllegalArgumentException.
     */
    public static String getColorStructure(int color, ServerLevel serverLevel) {
        long seed = serverLevel.getBiomeManager().biomeZoomSeed;
        List<String> structures = getStructures(serverLevel);
        int structureId = new Random(color ^ seed).nextInt(structures.size());
        return structures.get(structureId);
    }

    /**
     * Map fields use their own tag keys and fall back to -1 or an empty string when unset.
     */
    public static int getMapColor(ItemStack itemStack) {
        return Utils.getTag(itemStack, t -> t.getIntOr("MapColor", -1), -1);
    }

    public static void setMapColor(ItemStack itemStack, int color) {
        Utils.setTag(itemStack, t -> t.putInt("MapColor", color));
    }

    public static String getMapStructure(ItemStack itemStack) {
        return Utils.getTag(itemStack, t -> t.getStringOr("MapStructure", ""), "");
    }

    /**
     * Besides storing the id, gives a filled map the mod's map name so it stands apart from plain
     * maps; other items keep their name.
     */
    public static void setMapStructure(ItemStack itemStack, String structure) {
        Utils.setTag(itemStack, t -> t.putString("MapStructure", structure));
        if(itemStack.getItem() == Items.FILLED_MAP) {
            itemStack.set(DataComponents.ITEM_NAME, Component.translatable(Utils.modItemKey("map")));
        }
    }


    public static int getMapScale(ItemStack itemStack) {
        return Utils.getTag(itemStack, t -> t.getIntOr("MapScale", -1), -1);
    }

    public static void setMapScale(ItemStack itemStack, int scale) {
        Utils.setTag(itemStack, t -> t.putInt("MapScale", scale));
    }

    /**
     * Sends the stack to the player's client at the inventory slot that holds this very stack
     * (window id -2 is the player's inventory); a stack outside the inventory is not sent.
     */
    public static void sendInventorySlot(ServerPlayer player, ItemStack stack) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot) == stack) {
                player.connection.send(new ClientboundContainerSetSlotPacket(-2, 0, slot, stack));
                break;
            }
        }
    }

    /**
     * Marks points of interest on a filled map for the client. Each chunk gets one red X for the
     * first unopened chest or spawner found, and chest minecarts get an off-limits marker, at most
     * one per 16-block cell. Only map scales 0 and 1 are handled. The chunk loop spans the whole
     * map: at scale 0, w is 64 and nx is 4, so chunks sx-4 to sx+3 cover 128 blocks.
     */
    public static void setMapDecoration(ItemStack itemStack, int color, Level level, BlockPos blockPos) {
        if (itemStack.getItem() == Items.FILLED_MAP) {
            MapItemSavedData data = MapItem.getSavedData(itemStack, level);
            if (data != null) {
                int scale = 1 << data.scale;
                int w = 64*scale;
                int h = 64*scale;
                if(data.scale > 1) return;
                int sx = data.centerX / 16;
                int sz = data.centerZ / 16;
                int nx = w / 16;
                int nz = h / 16;
                List<MapDecoration> decorations = new ArrayList<>();
                for (int cx = sx - nx; cx < sx + nx; cx += 1) {
                    for (int cz = sz - nz; cz < sz + nz; cz += 1) {
                        LevelChunk levelChunk = level.getChunk(cx, cz);
                        for (BlockEntity entity : levelChunk.getBlockEntities().values()) {
                            int x = entity.getBlockPos().getX() - data.centerX;
                            int z = entity.getBlockPos().getZ() - data.centerZ;
                            // Converts the block offset to decoration units. The factor 2/scale is
                            // 2 at map scale 0 and 1 at map scale 1, so either way the map width
                            // spreads over -128..127. Example: a chest 30 blocks east of the
                            // centre at scale 0 lands at x=60.
                            x *= 2 / scale;
                            z *= 2 / scale;
                            // Block entities in the looped chunks that fall outside the drawn map
                            // area are skipped.
                            if (x < -128 || x > 127 || z < -128 || z > 127) continue;
                            boolean recognized = false;
                            if (entity instanceof ChestBlockEntity) {
                                // A chest that someone currently has open gets no marker.
                                if(ChestBlockEntity.getOpenCount(level, entity.getBlockPos()) != 0) continue;
                                recognized = true;
                            }
                            if (entity instanceof SpawnerBlockEntity) recognized = true;
                            if (recognized) {
                                ModLoader.LOGGER.info("... found at {} {}, x={}, z={}", entity.getBlockPos(), entity.getClass().getSimpleName(), (byte)x, (byte)z);
                                decorations.add(new MapDecoration(MapDecorationTypes.RED_X, (byte) x, (byte) z, (byte) -76, Optional.empty()));
                                // Stops at the first recognised block entity, so a chunk gets at
                                // most one marker.
                                break;
                            }
                        }
                    }
                }
                Set<BlockPos> limits = new HashSet<>();
                // Searches the map's horizontal area between y -64 and 256 for chest minecarts.
                level.getEntitiesOfClass(MinecartChest.class, new AABB(data.centerX - w, -64, data.centerZ - h, data.centerX + w, 256, data.centerZ + h))
                    .forEach(e -> {
                        BlockPos position = e.blockPosition();
                        ModLoader.LOGGER.info("... found entity {}", e);
                        int x = position.getX() - data.centerX;
                        int z = position.getZ() - data.centerZ;
                        x *= 2 / scale;
                        z *= 2 / scale;
                        if (x < -128 || x > 127 || z < -128 || z > 127) return;
                        // The set holds cells of position/16, so when several carts share a cell
                        // only the first one adds a marker.
                        if(limits.add(new BlockPos(position.getX()/16, 0, position.getZ()/16))) {
                            decorations.add(new MapDecoration(MapDecorationTypes.PLAYER_OFF_LIMITS, (byte) x,(byte) z, (byte) -76, Optional.empty()));
                        }
                    });
                // The decorations go into the map data's client-side list, not into the stack's
                // components.
                data.addClientSideDecorations(decorations);
            }
        }
    }

    /**
     * Prepares a map stack with a colour, a structure id (which also renames a filled map) and a
     * stored scale of 2.
     */
    public static void setMap(ItemStack itemStack, int color, String structure) {
        setMapColor(itemStack, color);
        setMapStructure(itemStack, structure);
        setMapScale(itemStack, 2);
    }

    /**
     * Adds a place line only when the stack carries a map structure id.
     */
    public static void renderMapTooltip(ItemStack itemStack, Consumer<Component> tooltip) {
        String id = getMapStructure(itemStack);
        if (!id.isEmpty()) {
            addPlaceTooltip(tooltip, id);
        }
    }

    @SuppressWarnings("DataFlowIssue")
    public static void addPlaceTooltip(Consumer<Component> tooltip, String resource) {
        Identifier resourceLocation = Identifier.parse(resource);
        String key = Utils.modKey(resourceLocation.getPath(), "place");
        MutableComponent component = Component.translatable(key);
        if (!component.getString().equals(key)) {
            component = component.withStyle(Style.EMPTY.withColor(0xA8A8A8));
        } else {
            String path = resourceLocation.getPath();
            StringBuilder sid = new StringBuilder();
            for(int i = 0; i < path.length(); i += 1) {
                char c = path.charAt(i);
                if(i == 0 || sid.charAt(i-1) == ' ') c = Character.toUpperCase(c);
                if(c == '_') c = ' ';
                sid.append(c);
            }
            // The fallback colour is light grey with up to 63 added to each of up to three
            // channels, drawn from a Random seeded with the namespace hash, so each namespace
            // keeps one tint. 0xA8 plus 63 stays below 0x100, so no channel carries into the next.
            int color = 0xA8A8A8;
            Random r = new Random(resourceLocation.getNamespace().hashCode());
            if(r.nextInt(2) == 0) color += r.nextInt(64);
            if(r.nextInt(2) == 0) color += r.nextInt(64) << 8;
            if(r.nextInt(2) == 0) color += r.nextInt(64) << 16;
            component = Component.literal(sid.toString()).withStyle(Style.EMPTY.withColor(color));
        }
        tooltip.accept(component);
    }

    @SuppressWarnings("DataFlowIssue")
    public static void addDimensionTooltip(Consumer<Component> tooltip, Identifier dimension) {
        String key = Utils.modKey(dimension.getPath(), "dimension");
        MutableComponent component = Component.translatable(key);
        if (!component.getString().equals(key)) {
            component = component.withStyle(Style.EMPTY.withColor(0xA8A8A8));
        } else {
            String path = dimension.getPath();
            StringBuilder sid = new StringBuilder();
            for(int i = 0; i < path.length(); i += 1) {
                char c = path.charAt(i);
                if(i == 0 || sid.charAt(i-1) == ' ') c = Character.toUpperCase(c);
                if(c == '_') c = ' ';
                sid.append(c);
            }
            component = Component.literal(sid.toString()).withStyle(Style.EMPTY.withColor(ItemBase.C_BASE).withItalic(true));
        }
        tooltip.accept(component);
    }

    /**
     * Reads the map's dimension from its saved data and adds nothing without a map id or saved
     * data. A map from another dimension shows only that dimension's name. Otherwise each
     * decoration adds a distance line in thousands of blocks, to one decimal: 2345 blocks gives
     * round(23.45)=23, shown as 2.3.
     */
    public static void addDistanceTooltip(Player player, ItemStack itemStack, Consumer<Component> tooltip) {
        Identifier dimension = null;
        MapId mapId = itemStack.get(DataComponents.MAP_ID);
        if (mapId != null) {
            MapItemSavedData mapData = player.level().getMapData(mapId);
            if (mapData != null) dimension = mapData.dimension.identifier();
        }
        if (dimension == null) return;
        if (!dimension.equals(player.level().dimension().identifier())) {
            addDimensionTooltip(tooltip, dimension);
            return;
        }
        MapDecorations mapDecorations = itemStack.get(DataComponents.MAP_DECORATIONS);
        if (mapDecorations != null) {
            mapDecorations.decorations().forEach((s, e) -> {
                double x = e.x();
                double z = e.z();
                double d = player.position().subtract(x, 0, z).horizontalDistance() / 1000;
                tooltip.accept(Utils.modItemText("tooltip.distance", Math.round(d * 10.0) / 10f).withStyle(Style.EMPTY.withColor(ItemBase.C_BASE)));
            });
        }
    }

    /**
     * Adds one distance line, in the units of addDistanceTooltip, for each target that resolves to
     * a position. The first target in another dimension adds its dimension name and ends the loop,
     * so later targets add nothing.
     */
    public static void addCompassTooltip(ClientLevel clientLevel, Player player, ItemStack itemStack, Consumer<Component> tooltip, CompassAngleState.CompassTarget ...compassTargets) {
        for(CompassAngleState.CompassTarget compassTarget: compassTargets) {
            GlobalPos globalPos = compassTarget.get(clientLevel, itemStack, player);
            if(globalPos != null) {
                if(!globalPos.dimension().equals(clientLevel.dimension())) {
                    addDimensionTooltip(tooltip, globalPos.dimension().identifier());
                    return;
                }
                @SuppressWarnings("DataFlowIssue") BlockPos p = globalPos.pos();
                double d = player.position().subtract(p.getX(), 0, p.getZ()).horizontalDistance() / 1000;
                tooltip.accept(Utils.modItemText("tooltip.distance", Math.round(d * 10.0) / 10f).withStyle(Style.EMPTY.withColor(ItemBase.C_BASE)));
            }
        }
    }

    /**
     * Structure ids per server level, built on the first request; the weak keys let the entry of
     * an unloaded level be dropped.
     */
    private static final Map<ServerLevel, List<String>> structures = new WeakHashMap<>();

    public static List<String> getStructures(ServerLevel level) {
        return structures.computeIfAbsent(level, ItemBase::collectStructures);
    }

    /**
     * Completed once by setStructures with the list the server sends. It is shared by every client
     * level, and later complete calls have no effect.
     */
    private static final CompletableFuture<List<String>> clientStructures = new CompletableFuture<>();

    public static CompletableFuture<List<String>> getClientStructures() {
        return clientStructures;
    }

    /**
     * Waits zero seconds: it returns the received list if the future is already complete, and
     * otherwise logs a warning and returns an empty list instead of blocking. On interruption it
     * restores the thread's interrupt flag before rethrowing.
     */
    public synchronized static List<String> getStructures(ClientLevel level) {
        try {
            return clientStructures.get(0, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            ModLoader.LOGGER.warn("Structures haven't been received when requested");
            return List.of();
        }
    }

    public static void setStructures(ClientLevel level, List<String> structures) {
        if (ModLoader.LOGGER.isInfoEnabled()) ModLoader.LOGGER.info("Received {} Structures from the server", structures.size());
        clientStructures.complete(structures);
    }

    /**
     * Lists every id in the level's structure registry and filters them through collectStructures.
     */
    public static List<String> collectStructures(ServerLevel level) {
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Set<Identifier> ids = registry.listElementIds().map(ResourceKey::identifier).collect(Collectors.toSet());
        return collectStructures(ids);
    }

    /**
     * Returns minecraft-namespace ids in sorted order, followed by all other ids in sorted order,
     * but the latter only when allowNonDefaultStructures is set. Any id that starts with an entry
     * of structuresFilter is dropped. Sorting through TreeSet keeps the order stable for the same
     * registry and configuration, and with it the picks of getColorStructure.
     */
    public static List<String> collectStructures(Collection<Identifier> ids) {
        Set<String> defaultIds = new TreeSet<>();
        for (Identifier id: ids) {
            if(id.getNamespace().equals("minecraft")) {
                defaultIds.add(id.toString());
            }
        }
        Set<String> modIds = new TreeSet<>();
        for (Identifier id: ids) {
            if(!id.getNamespace().equals("minecraft")) {
                modIds.add(id.toString());
            }
        }
        List<String> result = new ArrayList<>();
        for (String id : defaultIds) {
            if(Configuration.getInstance().common.structuresFilter.get().stream().anyMatch(id::startsWith)) continue;
            result.add(id);
        }
        if (Configuration.getInstance().common.allowNonDefaultStructures.get()) {
            for (String id : modIds) {
                if(Configuration.getInstance().common.structuresFilter.get().stream().anyMatch(id::startsWith)) continue;
                result.add(id);
            }
        }
        return result;
    }


    /**
     * Builds a packed RGB colour from three calls to random, each result offset by 64. If random
     * returns values in 0..191, every channel lies in 64..255, so the colour is never very dark.
     */
    public static int generateRandomColor(UnaryOperator<Integer> random) {
        return  ((64 + random.apply(192)) << 16) +
                ((64 + random.apply(192)) << 8) +
                (64 + random.apply(192));
    }

}
