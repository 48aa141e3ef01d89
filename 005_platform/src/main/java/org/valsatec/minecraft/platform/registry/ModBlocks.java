/*
 * Declares every platform block as a deferred registration in the corail_platform namespace, so
 * instances are created only when Forge fires block registration. ModBlockEntityTypes and ModItems
 * read these holders inside their own suppliers, so they depend on the blocks being registered
 * first. Paired "_end" variants reuse the same block class as their base block with a different
 * name.
 */
package org.valsatec.minecraft.platform.registry;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.platform.block.BlockChuck;
import org.valsatec.minecraft.platform.block.BlockControl;
import org.valsatec.minecraft.platform.block.BlockCrown;
import org.valsatec.minecraft.platform.block.BlockFridge;
import org.valsatec.minecraft.platform.block.BlockGenerator;
import org.valsatec.minecraft.platform.block.BlockOutline;
import org.valsatec.minecraft.platform.block.BlockRotor;
import org.valsatec.minecraft.platform.block.BlockTransformer;

public class ModBlocks {
    /**
     * Holds no blocks until it is attached to the mod event bus; every holder below stays empty
     * until then.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "corail_platform");

    /**
     * Unlike the other blocks, BlockTransformer is built with its no-argument constructor, so no
     * name string is passed in.
     */
    public static final RegistryObject<Block> TRANSFORMER = register("transformer", BlockTransformer::new);
    /**
     * The string handed to the constructor repeats the registry name; changing one without the
     * other makes them differ, e.g. "control" here against "control_end" on the next line.
     */
    public static final RegistryObject<Block> CONTROL = register("control", () -> new BlockControl("control"));
    public static final RegistryObject<Block> CONTROL_END = register("control_end", () -> new BlockControl("control_end"));
    public static final RegistryObject<Block> ROTOR = register("rotor", () -> new BlockRotor("rotor"));
    public static final RegistryObject<Block> ROTOR_END = register("rotor_end", () -> new BlockRotor("rotor_end"));
    public static final RegistryObject<Block> OUTLINE = register("outline", () -> new BlockOutline("outline"));
    public static final RegistryObject<Block> OUTLINE_END = register("outline_end", () -> new BlockOutline("outline_end"));
    public static final RegistryObject<Block> CHUCK = register("chuck", () -> new BlockChuck("chuck"));
    public static final RegistryObject<Block> CROWN = register("crown", () -> new BlockCrown("crown"));
    public static final RegistryObject<Block> FRIDGE = register("fridge", () -> new BlockFridge("fridge"));
    public static final RegistryObject<Block> GENERATOR = register("generator", () -> new BlockGenerator("generator"));

    /**
     * Returns the holder right away; calling get() on it before registration has run throws.
     */
    static <T extends Block> RegistryObject<T> register(String name, Supplier<T> supplier) {
        return BLOCKS.register(name, supplier);
    }
}
