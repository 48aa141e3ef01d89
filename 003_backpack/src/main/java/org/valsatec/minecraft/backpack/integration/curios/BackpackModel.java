/*
 * Holds the backpack model for humanoid render states. It adds no parts or posing of its own, so
 * everything drawn comes from the root part passed to the constructor.
 */
package org.valsatec.minecraft.backpack.integration.curios;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.valsatec.minecraft.backpack.util.Utils;

/**
 * The worn backpack's model, baked from the BACKPACK layer.
 */
public class BackpackModel<S extends HumanoidRenderState> extends EntityModel<S> {
    /**
     * Layer key that pairs the mod's backpack resource with the main layer name.
     */
    public static final ModelLayerLocation BACKPACK = new ModelLayerLocation(Utils.modResource("backpack"), "main");

    public BackpackModel(ModelPart root) {
        super(root);
    }
}
