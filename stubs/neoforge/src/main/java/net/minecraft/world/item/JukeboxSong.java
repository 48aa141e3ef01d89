// Stand-in for Minecraft's JukeboxSong: a song loaded from data, and the song an item plays.
package net.minecraft.world.item;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;

/**
 * The game's record also holds a description text between the sound and the length, and its codec
 * reads that field; this stub has neither.
 */
public record JukeboxSong(Holder<SoundEvent> soundEvent, float lengthInSeconds, int comparatorOutput) {
    private static final Codec<Holder<SoundEvent>> SOUND = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.SOUND_EVENT.get(ResourceKey.create(Registries.SOUND_EVENT, id))
                    .<DataResult<Holder<SoundEvent>>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown sound event " + id)),
            holder -> BuiltInRegistries.SOUND_EVENT.getKey(holder.value()));

    public static final Codec<JukeboxSong> DIRECT_CODEC = RecordCodecBuilder.create(inst -> inst.group(
                    SOUND.fieldOf("sound_event").forGetter(JukeboxSong::soundEvent),
                    Codec.FLOAT.fieldOf("length_in_seconds").forGetter(JukeboxSong::lengthInSeconds))
            .and(Codec.INT.fieldOf("comparator_output").forGetter(JukeboxSong::comparatorOutput))
            .apply(inst, JukeboxSong::new));

    /** The song that a stack plays in a jukebox, looked up in the level's registries. */
    public static Optional<Holder<JukeboxSong>> fromStack(RegistryAccess registries, ItemStack stack) {
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        return playable == null ? Optional.empty()
                : registries.lookupOrThrow(Registries.JUKEBOX_SONG).get(playable.song()).map(h -> h);
    }
}
