// Stand-in for the game's ItemBlockRenderTypes / RenderLayers (class_4696): the render type an item is drawn in. The
// stand-in keeps no render layers per block: every item is drawn from the block atlas, cut out, or (drawn directly, as
// in a screen) translucent with culling.
package net.minecraft;

public final class class_4696 {
	private static final class_2960 BLOCK_ATLAS = class_2960.method_60656("textures/atlas/blocks.png");

	private class_4696() {
	}

	/** getItemLayer / getRenderType(stack, direct) */
	public static class_1921 method_23678(class_1799 stack, boolean direct) {
		return direct ? class_1921.method_23689(BLOCK_ATLAS) : class_1921.method_23576(BLOCK_ATLAS);
	}
}
