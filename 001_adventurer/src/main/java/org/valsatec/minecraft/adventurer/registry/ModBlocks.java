/*
 * Registers the mod's two blocks when the block registry fires its register event, and keeps
 * holders to them in static fields that stay null until then. The np block has no collision, ticks
 * randomly, has strength -1 (which Minecraft treats as unbreakable), gives a fixed light level of
 * 11 and cannot be pushed. The hot sponge gives light level 15 only while its ABSORBED property is
 * above zero, and 0 otherwise.
 */
package org.valsatec.minecraft.adventurer.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valsatec.minecraft.adventurer.block.BlockHotSponge;
import org.valsatec.minecraft.adventurer.block.BlockNetherPortal;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ModBlocks {
    public static Holder<Block> NP;
    public static Holder<Block> HOT_SPONGE;

    public static void handleRegisterEvent(final RegisterEvent event) {
        // The register event fires once for each registry, so events for any other registry key
        // are ignored here.
        if (event.getRegistryKey() != Registries.BLOCK)
            return;
        Registry<Block> registry = event.getRegistry(Registries.BLOCK);

        // The same key goes both to the registry and to the block properties through setId, so the
        // two names must match.
        NP = Registry.registerForHolder(registry, ResourceKey.create(Registries.BLOCK, Utils.modResource("np")),
                new BlockNetherPortal(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Utils.modResource("np"))).noCollision().randomTicks().strength(-1.0F).sound(SoundType.GLASS).lightLevel(p -> 11).pushReaction(PushReaction.IMMOVEABLE)));

        HOT_SPONGE = Registry.registerForHolder(registry, ResourceKey.create(Registries.BLOCK, Utils.modResource("hot_sponge")),
                new BlockHotSponge(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Utils.modResource("hot_sponge"))).mapColor(MapColor.COLOR_ORANGE).strength(0.6F).sound(SoundType.WET_SPONGE)
                        .lightLevel(p -> p.getValue(BlockHotSponge.ABSORBED) > 0 ? 15 : 0))
        );
    }
}
