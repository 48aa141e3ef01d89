// Stand-in for Minecraft's Axis: the members this project calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: turning about it by degrees gives a quaternion. */
@FunctionalInterface
public interface Axis {
    Axis XP = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));
    Axis YP = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    Axis ZP = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
