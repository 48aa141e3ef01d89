/*
 * Registers three data providers with the data generator when the data-gathering event fires. One
 * builds item models, one writes a shaped crafting recipe for every dust/base disk combination,
 * and one fills item tags that group those disks. All three iterate the same
 * `RegistryHandler.dusts` and `RegistryHandler.bases` values and derive item names through
 * `RegistryHandler`, so models, recipes and tags stay aligned per disk. The nested `RecipeBuilder`
 * writes its recipe and advancement JSON straight into the generator's output folder using the
 * shared `GSON` instance. `NamedTag` exists only to hand a tag id to the tag builder.
 */
package org.valsatec.minecraft.recycler.registry;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.data.BlockTagsProvider;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.IFinishedRecipe;
import net.minecraft.data.ItemTagsProvider;
import net.minecraft.data.RecipeProvider;
import net.minecraft.data.TagsProvider;
import net.minecraft.item.Item;
import net.minecraft.tags.ITag;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.generators.ItemModelBuilder;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.GatherDataEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "corail_recycler_ne", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RegistryRecipeGenerator {

    @SubscribeEvent
    public static void registerRecipes(GatherDataEvent dataEvent) {
        System.out.println("RegistryRecipeGenerator.registerRecipes()");
        DataGenerator generator = dataEvent.getGenerator();
        ExistingFileHelper existingFileHelper = new ExistingFileHelper(Collections.emptyList(), false);
        // Each provider is registered with the generator here and produces its output later, when
        // the generator runs.
        generator.func_200390_a(new ItemModelProvider(generator, "corail_recycler_ne", existingFileHelper) {
            @SuppressWarnings("deprecation")
            @Override
            protected void registerModels() {
                // The dust parent model is looked up as an existing file rather than generated, so
                // it must already exist under this namespace.
                ModelFile dustModel = getExistingFile(new ResourceLocation("corail_recycler_ne", "item/dust"));

                // One dust model per dust id, with the dust's own texture as its single layer; the
                // inner loop then adds one disk model per base for that dust.
                for (int i : RegistryHandler.dusts) {
                    getBuilder(RegistryHandler.getDustName(i))
                            .parent(dustModel)
                            .texture("layer0", new ResourceLocation("corail_recycler_ne", "item/" + RegistryHandler.getDustName(i)));

                    for (int j : RegistryHandler.bases) {
                        ModelFile diskModel = getExistingFile(new ResourceLocation("corail_recycler_ne", "item/disk"));

                        // Disk textures are layered: layer0 comes from the base index and layer1
                        // (the rim) from the dust index, so dust 2 on base 3 uses `disk_base_3`
                        // under `disk_rim_2`.
                        getBuilder(RegistryHandler.getDiskName(i, j))
                                .parent(diskModel)
                                .texture("layer0", new ResourceLocation("corail_recycler_ne", "item/disk_base_" + j))
                                .texture("layer1", new ResourceLocation("corail_recycler_ne", "item/disk_rim_" + i));
                    }
                }
            }
        });

        // Recipe provider producing one shaped disk recipe for each (dust, base) pair.
        generator.func_200390_a(new RecipeProvider(generator) {
            @SuppressWarnings("deprecation")
            @Override
            protected void func_200404_a(Consumer<IFinishedRecipe> consumer) {
                // Rows are indexed directly by the base value, so every entry in
                // `RegistryHandler.bases` must lie in 0..5 or the lookup throws
                // `ArrayIndexOutOfBoundsException`. Column 0 is an item id and column 1 a tag id;
                // each row fills exactly one of them.
                ResourceLocation[][] bases = {
                        {null, new ResourceLocation("minecraft:planks")},
                        {null, new ResourceLocation("minecraft:stone_tool_materials")},
                        {new ResourceLocation("minecraft:iron_ingot"), null},
                        {new ResourceLocation("minecraft:diamond"), null},
                        {new ResourceLocation("minecraft:gold_ingot"), null},
                        {new ResourceLocation("minecraft:netherite_ingot"), null}
                };
                // The dust item id is built once per dust and reused as key '0' in every base's
                // recipe.
                for (int dust : RegistryHandler.dusts) {
                    ResourceLocation item = new ResourceLocation("corail_recycler_ne", RegistryHandler.getDustName(dust));
                    for (int base : RegistryHandler.bases) {
                        // The pattern places the dust on the four edge slots and the base in the
                        // centre, so one disk costs four dust plus one base material. For base 2,
                        // key '1' becomes the iron ingot item with no tag.
                        RecipeBuilder.createShaped(new ResourceLocation("corail_recycler_ne", RegistryHandler.getDiskName(dust, base)))
                                .addPatternLine(" 0 ")
                                .addPatternLine("010")
                                .addPatternLine(" 0 ")
                                .setKey('0', item, null)
                                .setKey('1', bases[base][0], bases[base][1])
                                .build(field_200413_c);
                    }
                }
            }
        });

        // Tag provider filling a combined "disks" tag and one `disk_<dust>` tag per dust.
        generator.func_200390_a(new ItemTagsProvider(generator, new BlockTagsProvider(generator)) {
            @SuppressWarnings("deprecation")
            @Override
            protected void func_200432_c() {
                // The `disks` builder is created once outside the loops, so it collects every disk
                // of every dust.
                TagsProvider.Builder<Item> disksBuilder = func_240522_a_(new NamedTag<>(new ResourceLocation("corail_recycler_ne", "disks")));
                for (int dust : RegistryHandler.dusts) {
                    // `disk_<dust>` collects the disks of that one dust across all bases; dust 1
                    // yields tag `disk_1`.
                    TagsProvider.Builder<Item> diskBuilder = func_240522_a_(new NamedTag<>(new ResourceLocation("corail_recycler_ne", "disk_" + dust)));
                    for (int base : RegistryHandler.bases) {
                        // Disks are fetched from the item registry by name, so they must already
                        // be registered under the names `getDiskName` produces.
                        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("corail_recycler_ne", RegistryHandler.getDiskName(dust, base)));
                        diskBuilder.func_240534_a_(item);
                        disksBuilder.func_240534_a_(item);
                    }
                }
            }
        });
    }

    /**
     * Minimal tag whose only working method returns its id, which is all the tag builder above is
     * given it for.
     */
    private static class NamedTag<T> implements ITag.INamedTag<T> {
        private final ResourceLocation resourceLocation;

        public NamedTag(ResourceLocation resourceLocation) {
            this.resourceLocation = resourceLocation;
        }

        /**
         * Membership and value listing throw, so this tag cannot be queried as a real tag.
         */
        @Override
        public boolean func_230235_a_(T object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<T> func_230236_b_() {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns the id passed to the constructor.
         */
        @Override
        public ResourceLocation func_230234_a_() {
            return resourceLocation;
        }
    }

    /**
     * Collects a pattern and symbol keys, then writes a recipe JSON and a matching unlock
     * advancement for `result`.
     */
    private static class RecipeBuilder {
        private enum Type {
            SHAPED, SHAPELESS
        }

        private final Type type;
        private final ResourceLocation result;
        private final Integer count;

        /**
         * One key's ingredient: `name` becomes the advancement criterion name, and whichever of
         * `item`/`tag` is non-null is written to the JSON.
         */
        private static class Resource {
            private String name;
            private ResourceLocation item;
            private ResourceLocation tag;

            public Resource(String name, ResourceLocation item, ResourceLocation tag) {
                this.name = name;
                if (this.item != null ^ this.tag != null) {
                    throw new IllegalArgumentException("Either item or tag shoulb be specified");
                }
                this.item = item;
                this.tag = tag;
            }
        }

        /**
         * The first line added fixes the width that every later line must match.
         */
        private final List<String> pattern = Lists.newArrayList();
        /**
         * Insertion order is kept, so JSON keys and criteria appear in the order `setKey` was
         * called.
         */
        private final Map<Character, Resource> keys = Maps.newLinkedHashMap();

        private RecipeBuilder(Type type, ResourceLocation result, Integer count) {
            this.type = type;
            this.result = result;
            this.count = count;
        }

        /**
         * Defaults the count to 1.
         */
        private RecipeBuilder(Type type, ResourceLocation result) {
            this(type, result, 1);
        }

        public static RecipeBuilder createShaped(ResourceLocation result) {
            return new RecipeBuilder(Type.SHAPED, result);
        }

        public static RecipeBuilder createShapeless(ResourceLocation result) {
            return new RecipeBuilder(Type.SHAPELESS, result);
        }

        /**
         * Width check example: after " 0 ", "010" is accepted (3 == 3), but "01" throws.
         */
        public RecipeBuilder addPatternLine(String lineIn) {
            if (!this.pattern.isEmpty() && lineIn.length() != this.pattern.get(0).length()) {
                throw new IllegalArgumentException("Pattern must be the same width on every line!");
            } else {
                this.pattern.add(lineIn);
                return this;
            }
        }

        /**
         * Duplicate symbols and the space character are rejected because space marks an empty slot
         * in the pattern. The criterion name is "requirement" plus the symbol, e.g.
         * "requirement0".
         */
        public RecipeBuilder setKey(Character symbol, ResourceLocation item, ResourceLocation tag) {
            if (this.keys.containsKey(symbol)) {
                throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
            } else if (symbol == ' ') {
                throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
            } else {
                this.keys.put(symbol, new Resource("requirement" + symbol, item, tag));
                return this;
            }
        }

        /**
         * Writes the advancement and the recipe JSON files
         * @param generator generator whose output folder receives the files
         */
        public void build(DataGenerator generator) {
            // advancement
            Path outPath = generator.func_200391_b().resolve("data");
            // Advancement goes to `<output>/data/<first result
            // segment>/advancements/recipes/<second result segment>.json`.
            Path handledPath = outPath
                    .resolve(this.result.func_110624_b())
                    .resolve("advancements")
                    .resolve("recipes")
                    .resolve(this.result.func_110623_a() + ".json");

            // Missing parent directories are created first; any `IOException` is rethrown
            // unchecked, which stops generation.
            if (Files.notExists(handledPath.getParent())) {
                try {
                    Files.createDirectories(handledPath.getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            // `newBufferedWriter` with default options truncates an existing file, so rerunning
            // overwrites the previous output; try-with-resources closes and flushes the writer.
            try {
                try (Writer writer = Files.newBufferedWriter(handledPath)) {
                    GSON.toJson(this.createAdvancement(), new JsonWriter(writer));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }

            // recipe
            outPath = generator.func_200391_b().resolve("data");
            // Recipe file goes to `<output>/data/<first result segment>/recipes/<second result
            // segment>.json`, reusing the same directory and write handling as the advancement.
            handledPath = outPath
                    .resolve(this.result.func_110624_b())
                    .resolve("recipes")
                    .resolve(this.result.func_110623_a() + ".json");

            if (Files.notExists(handledPath.getParent())) {
                try {
                    Files.createDirectories(handledPath.getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            try {
                try (Writer writer = Files.newBufferedWriter(handledPath)) {
                    GSON.toJson(this.createRecipe(), new JsonWriter(writer));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /**
         * Builds an advancement under the vanilla recipes root whose reward unlocks the recipe
         * named after `result`.
         */
        private JsonObject createAdvancement() {
            JsonObject object = new JsonObject();
            object.addProperty("parent", "minecraft:recipes/root");

            JsonArray recipesArray = new JsonArray();
            recipesArray.add(this.result.toString());
            JsonObject rewardsObject = new JsonObject();
            rewardsObject.add("recipes", recipesArray);
            object.add("rewards", rewardsObject);

            // One `inventory_changed` criterion per key, matching that key's item or tag. If both
            // happen to be set, both properties are written.
            JsonObject criteriaObject = new JsonObject();
            for (Resource resource : this.keys.values()) {
                JsonObject itemCriteria = new JsonObject();
                itemCriteria.addProperty("trigger", "minecraft:inventory_changed");

                JsonObject itemObject = new JsonObject();
                if (resource.item != null) {
                    itemObject.addProperty("item", resource.item.toString());
                }
                if (resource.tag != null) {
                    itemObject.addProperty("tag", resource.tag.toString());
                }
                JsonArray itemArray = new JsonArray();
                itemArray.add(itemObject);

                JsonObject conditionsObject = new JsonObject();
                conditionsObject.add("items", itemArray);
                itemCriteria.add("conditions", conditionsObject);

                criteriaObject.add(resource.name, itemCriteria);
            }
            object.add("criteria", criteriaObject);

            // Each criterion sits in its own single-element array, and Minecraft treats these
            // arrays as AND-ed groups. The disk recipe therefore needs `["requirement0"]` and
            // `["requirement1"]` both met, meaning the player has held the dust and the base.
            JsonArray requirementsArray = new JsonArray();
            for (Resource resource : this.keys.values()) {
                JsonArray criteriaArray = new JsonArray();
                criteriaArray.add(resource.name);
                requirementsArray.add(criteriaArray);
            }
            object.add("requirements", requirementsArray);

            return object;
        }

        /**
         * Builds the crafting recipe JSON from the type, pattern, keys and result.
         */
        private JsonObject createRecipe() {
            JsonObject object = new JsonObject();
            switch (this.type) {
                case SHAPED:
                    object.addProperty("type", "crafting_shaped");
                    break;
                case SHAPELESS:
                    object.addProperty("type", "crafting_shapeless");
                    break;
            }

            // Only shaped builders produce a body; a shapeless builder reaches the exception below
            // after its type has been set.
            if (this.type == Type.SHAPED) {
                JsonArray patternObject = new JsonArray();
                this.pattern.forEach(patternObject::add);

                object.add("pattern", patternObject);

                JsonObject objKeys = new JsonObject();
                for (Character symbol : this.keys.keySet()) {
                    JsonObject itemObject = new JsonObject();
                    if (this.keys.get(symbol).item != null) {
                        itemObject.addProperty("item", this.keys.get(symbol).item.toString());
                    }
                    if (this.keys.get(symbol).tag != null) {
                        itemObject.addProperty("tag", this.keys.get(symbol).tag.toString());
                    }
                    objKeys.add(Character.toString(symbol), itemObject);
                }
                object.add("key", objKeys);

                JsonObject objResult = new JsonObject();
                objResult.addProperty("item", this.result.toString());
                object.add("result", objResult);
            } else {
                // Thrown for shapeless builders, so `build` fails after the advancement file has
                // already been written.
                throw new UnsupportedOperationException();
            }

            return object;
        }
    }

    /**
     * Shared writer for both JSON files; pretty printing keeps output readable, and disabling HTML
     * escaping leaves characters such as '<' or '=' unescaped.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
}
