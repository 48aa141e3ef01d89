// Stand-in for Forge's ExistingFileHelper (disabled checks: every file is taken to exist).
package net.minecraftforge.common.data;

import java.nio.file.Path;
import java.util.Collection;

public class ExistingFileHelper {
    private final boolean enabled;

    public ExistingFileHelper(Collection<Path> existingPacks, boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
