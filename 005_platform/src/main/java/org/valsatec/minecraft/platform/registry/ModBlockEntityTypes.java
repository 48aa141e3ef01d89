/*
 * Declares deferred block-entity-type registrations in the corail_platform namespace for
 * transformer, chuck and crown, each bound to the block of the same name in ModBlocks. Nothing is
 * built until BLOCK_ENTITY_TYPES is registered on the mod event bus, and get() on a holder fails
 * before then.
 */
package org.valsatec.minecraft.platform.registry;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.platform.block.BlockChuckEntity;
import org.valsatec.minecraft.platform.block.BlockCrownEntity;
import org.valsatec.minecraft.platform.block.util.BlockEntityTransformer;

public class ModBlockEntityTypes {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "corail_platform");

    /**
     * The supplier runs lazily during registration, so ModBlocks.TRANSFORMER.get() resolves only
     * once blocks exist; the resulting type is valid for that single block alone.
     */
    public static final RegistryObject<BlockEntityType<BlockEntityTransformer>> TRANSFORMER = register("transformer", () -> BlockEntityType.Builder.m_155273_(BlockEntityTransformer::new, new Block[]{ModBlocks.TRANSFORMER.get()}).m_58966_(null));
    public static final RegistryObject<BlockEntityType<BlockChuckEntity>> CHUCK = register("chuck", () -> BlockEntityType.Builder.m_155273_(BlockChuckEntity::new, new Block[]{ModBlocks.CHUCK.get()}).m_58966_(null));
    public static final RegistryObject<BlockEntityType<BlockCrownEntity>> CROWN = register("crown", () -> BlockEntityType.Builder.m_155273_(BlockCrownEntity::new, new Block[]{ModBlocks.CROWN.get()}).m_58966_(null));

    /**
     * The name becomes the path of corail_platform:<name>; registering the same name twice makes
     * the DeferredRegister throw.
     */
    static <T extends BlockEntityType<?>> RegistryObject<T> register(String name, Supplier<T> supplier) {
        return BLOCK_ENTITY_TYPES.register(name, supplier);
    }
}
