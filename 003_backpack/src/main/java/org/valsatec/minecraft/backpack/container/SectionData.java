package org.valsatec.minecraft.backpack.container;

import net.minecraft.world.inventory.ContainerData;

/**
 * The data slots of one backpack section, named by the id of the content they belong to.
 */
public interface SectionData extends ContainerData {
    /**
     * The id of the content this section belongs to; CLICK messages sent to the server name the
     * section by it.
     */
    String getId();
}
