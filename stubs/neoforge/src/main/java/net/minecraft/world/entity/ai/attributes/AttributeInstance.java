// Stand-in for Minecraft's AttributeInstance: an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * Gives the base value alone in this stub, unlike Minecraft, which applies the instance's
     * modifiers to it.
     */
    public double getValue() {
        return baseValue;
    }

    public record Packed(Holder<Attribute> attribute, double baseValue) {
        private static final Codec<Holder<Attribute>> ATTRIBUTE = Identifier.CODEC.comapFlatMap(
                id -> BuiltInRegistries.ATTRIBUTE.get(ResourceKey.create(Registries.ATTRIBUTE, id))
                        .<DataResult<Holder<Attribute>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown attribute " + id)),
                holder -> holder.unwrapKey().orElseThrow().location());
        public static final Codec<Packed> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                ATTRIBUTE.fieldOf("id").forGetter(Packed::attribute),
                Codec.DOUBLE.fieldOf("base").forGetter(Packed::baseValue)).apply(inst, Packed::new));
        public static final Codec<List<Packed>> LIST_CODEC = CODEC.listOf();
    }
}
