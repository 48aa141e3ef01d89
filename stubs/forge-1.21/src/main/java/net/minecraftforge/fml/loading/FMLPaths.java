// Stand-in for Forge's paths: the config folder of the stand-in host's game folder, target/run under the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR("target/run/config");

    private final String relative;
    private Path override;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return override != null ? override : Paths.get(relative).toAbsolutePath();
    }

    /** Points the folder elsewhere (tests use a temporary folder). */
    public void set(Path path) {
        override = path;
    }
}
