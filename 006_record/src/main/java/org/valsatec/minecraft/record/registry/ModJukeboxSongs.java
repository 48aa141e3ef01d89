/*
 * Defines the resource keys of the nine jukebox songs that the disc items in ModItems play, each
 * in the corail_record namespace through modResource.
 */
package org.valsatec.minecraft.record.registry;

import static org.valsatec.minecraft.record.util.Utils.modResource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.JukeboxSong;

public class ModJukeboxSongs {
    /**
     * A ResourceKey only pairs a registry with an id, here jukebox_song with
     * corail_record:c64revival. Creating it registers nothing, so a song with this id has to exist
     * in the jukebox song registry for the disc to play.
     */
    public static final ResourceKey<JukeboxSong> C64REVIVAL = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("c64revival"));
    public static final ResourceKey<JukeboxSong> CRAZY = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("crazy"));
    public static final ResourceKey<JukeboxSong> EUROVISION = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("eurovision"));
    public static final ResourceKey<JukeboxSong> DESIGN = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("design"));
    public static final ResourceKey<JukeboxSong> GENESIS = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("genesis"));
    public static final ResourceKey<JukeboxSong> HRLUEBKE = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("hrluebke"));
    public static final ResourceKey<JukeboxSong> PLINKEPLANKE = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("plinkeplanke"));
    public static final ResourceKey<JukeboxSong> SCHIZOPHRENIA = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("schizophrenia"));
    public static final ResourceKey<JukeboxSong> SORROW = ResourceKey.create(Registries.JUKEBOX_SONG, modResource("sorrow"));
}
