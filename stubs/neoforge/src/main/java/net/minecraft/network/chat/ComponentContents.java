// Stand-in for Minecraft's ComponentContents: the members this project calls.
package net.minecraft.network.chat;

/** The own text of a component, without its siblings. */
public interface ComponentContents {
    String text();
}
