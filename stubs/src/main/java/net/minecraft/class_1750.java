// Stand-in for the game's BlockPlaceContext (class_1750): where a used block item puts its block. A replaceable
// (air) clicked block is replaced; otherwise the block goes against the clicked face.
package net.minecraft;

public class class_1750 extends class_1838 {
	private final class_2338 placePos;

	public class_1750(class_1838 context) {
		super(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(), context.method_30344());
		final class_2338 clicked = context.method_8037();
		placePos = context.method_8045().method_8320(clicked).method_26215() ? clicked : clicked.method_10093(context.method_8038());
	}

	@Override
	public class_2338 method_8037() {
		return placePos;
	}
}
