// Stand-in for the game's BlockRenderDispatcher / BlockRenderManager (class_776): draws blocks; nothing is drawn here.
package net.minecraft;

public class class_776 {
	/** renderSingleBlock: draws one block state with the given light and overlay; nothing is drawn here. */
	public void method_3353(class_2680 state, class_4587 pose, class_4597 buffers, int light, int overlay) {
	}
}
