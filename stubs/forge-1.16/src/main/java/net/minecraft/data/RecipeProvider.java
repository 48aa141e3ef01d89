// Stand-in for Minecraft's RecipeProvider: writes the recipes handed to its consumer.
package net.minecraft.data;

import java.util.function.Consumer;

public abstract class RecipeProvider implements IDataProvider {
    protected final DataGenerator field_200413_c;

    public RecipeProvider(DataGenerator generator) {
        this.field_200413_c = generator;
    }

    protected abstract void func_200404_a(Consumer<IFinishedRecipe> consumer);

    @Override
    public void func_200398_a(DirectoryCache cache) {
        // This writes every recipe as given. Minecraft also throws on a duplicate recipe id and
        // writes each recipe's advancement file.
        func_200404_a(r -> DataGenerator.write(r.func_200441_a(), field_200413_c.func_200391_b()
                .resolve("data/" + r.func_200442_b().func_110624_b() + "/recipes/" + r.func_200442_b().func_110623_a() + ".json")));
    }
}
