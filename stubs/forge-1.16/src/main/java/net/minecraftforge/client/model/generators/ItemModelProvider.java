// Stand-in for Forge's ItemModelProvider: writes the item models the mod builds.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.DirectoryCache;
import net.minecraft.data.IDataProvider;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ItemModelProvider implements IDataProvider {
    private final DataGenerator generator;
    private final String modid;
    private final Map<ResourceLocation, ItemModelBuilder> models = new LinkedHashMap<>();

    public ItemModelProvider(DataGenerator generator, String modid, ExistingFileHelper existingFileHelper) {
        this.generator = generator;
        this.modid = modid;
    }

    protected abstract void registerModels();

    /**
     * No existence check is made here.
     */
    public ModelFile getExistingFile(ResourceLocation location) {
        return new ModelFile(location);
    }

    /**
     * This always prefixes item/, while Forge also takes a namespaced path and skips the prefix
     * when the path has a slash.
     */
    public ItemModelBuilder getBuilder(String path) {
        ResourceLocation location = new ResourceLocation(modid, "item/" + path);
        return models.computeIfAbsent(location, ItemModelBuilder::new);
    }

    @Override
    public void func_200398_a(DirectoryCache cache) {
        models.clear();
        registerModels();
        models.forEach((id, model) -> DataGenerator.write(model.toJson(),
                generator.func_200391_b().resolve("assets/" + id.func_110624_b() + "/models/" + id.func_110623_a() + ".json")));
    }
}
