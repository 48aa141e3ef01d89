// Stand-in for Minecraft's recipe serializers: the smithing transform's stream codec.
package net.minecraft.world.item.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<SmithingTransformRecipe> SMITHING_TRANSFORM = () -> new StreamCodec<>() {
        public void encode(RegistryFriendlyByteBuf buf, SmithingTransformRecipe r) {
            Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.template);
            Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.base);
            Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.addition);
        }

        public SmithingTransformRecipe decode(RegistryFriendlyByteBuf buf) {
            // Decoding always throws in this stub, and encoding skips the result, unlike
            // Minecraft, whose codec writes and reads it.
            throw new UnsupportedOperationException();
        }
    };

    StreamCodec<T> streamCodec();

    interface StreamCodec<T> {
        void encode(RegistryFriendlyByteBuf buf, T value);

        T decode(RegistryFriendlyByteBuf buf);
    }
}
