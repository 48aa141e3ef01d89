// Stand-in for Minecraft's VaultServerData: the players a vault has rewarded.
package net.minecraft.world.level.block.entity.vault;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class VaultServerData {
    public final Set<UUID> rewardedPlayers = new HashSet<>();
}
