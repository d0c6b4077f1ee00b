// Stand-in for the game's BlockHitResult (class_3965): a ray hit on a block face (or a miss).
package net.minecraft;

public class class_3965 extends class_239 {
	private final class_2350 side;
	private final class_2338 pos;
	private final boolean miss;
	private final boolean inside;

	public class_3965(class_243 location, class_2350 side, class_2338 pos, boolean inside) {
		this(false, location, side, pos, inside);
	}

	private class_3965(boolean miss, class_243 location, class_2350 side, class_2338 pos, boolean inside) {
		super(location);
		this.miss = miss;
		this.side = side;
		this.pos = pos;
		this.inside = inside;
	}

	public static class_3965 method_17778(class_243 location, class_2350 side, class_2338 pos) {
		return new class_3965(true, location, side, pos, false);
	}

	public class_2338 method_17777() {
		return pos;
	}

	public class_2350 method_17780() {
		return side;
	}

	public boolean method_17781() {
		return inside;
	}

	@Override
	public class_240 method_17783() {
		return miss ? class_240.field_1333 : class_240.field_1332;
	}
}
