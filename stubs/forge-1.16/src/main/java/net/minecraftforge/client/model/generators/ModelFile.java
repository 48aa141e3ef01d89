// Stand-in for Forge's ModelFile: a model named by location.
package net.minecraftforge.client.model.generators;

import net.minecraft.util.ResourceLocation;

public class ModelFile {
    private final ResourceLocation location;

    public ModelFile(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
