// Stand-in for the game's RenderBuffers / BufferBuilderStorage (class_4599): the frame's shared buffer source.
package net.minecraft;

public class class_4599 {
	private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

	public class_4599(int threads) {
	}

	public class_4597.class_4598 method_23000() {
		return entityVertexConsumers;
	}
}
