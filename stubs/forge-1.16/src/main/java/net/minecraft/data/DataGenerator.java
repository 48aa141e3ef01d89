// Stand-in for Minecraft's DataGenerator: runs its providers into the output folder.
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class DataGenerator {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path output;
    private final List<IDataProvider> providers = new ArrayList<>();

    public DataGenerator(Path output) {
        this.output = output;
    }

    public Path func_200391_b() {
        return output;
    }

    public void func_200390_a(IDataProvider provider) {
        providers.add(provider);
    }

    public void func_200392_c() throws IOException {
        // This cache keeps no hashes and writes no cache file, whereas Minecraft skips unchanged
        // outputs and saves the cache afterwards.
        DirectoryCache cache = new DirectoryCache();
        for (IDataProvider provider : providers) {
            provider.func_200398_a(cache);
        }
    }

    /** Writes one JSON file, making its folders. */
    public static void write(JsonElement json, Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
