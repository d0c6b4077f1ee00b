// Stand-in for the game's MultiBufferSource under its Mojang name, as Forge code names it: the same type as the
// intermediary class_4597, which extends it.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
