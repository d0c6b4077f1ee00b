// Stand-in for the game's BlockEntityRenderer (class_827): draws the block entities of one type. The stand-in client
// draws no frames, so here it is the type a renderer factory makes.
package net.minecraft;

public interface class_827<T extends class_2586> extends net.minecraft.client.renderer.blockentity.BlockEntityRenderer<T> {
}
