// Stand-in for Minecraft's Prediction: the members this project calls.
package net.minecraft.util;

/** Whether a change the client makes is one it predicts the server will make too. */
public enum Prediction {
    PREDICTED, NONE
}
