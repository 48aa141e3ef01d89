// Stand-in for Forge's FMLPaths: the config folder, under the run directory (system property "standin.gamedir", default target/run).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        Path dir = Paths.get(System.getProperty("standin.gamedir", "target/run"), "config");
        dir.toFile().mkdirs();
        return dir;
    }
}
