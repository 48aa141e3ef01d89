// Stand-in for Minecraft's MerchantContainer: the two payment slots and the result slot of a trade.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class MerchantContainer extends SimpleContainer {
    public MerchantContainer() {
        super(3);
    }
}
