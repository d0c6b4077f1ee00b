// Stand-in for the game's Block (class_2248): builds its states from the properties it declares.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
	/** Every state of every block, its index being its raw id. */
	private static final java.util.List<class_2680> STATE_IDS = new java.util.ArrayList<>();
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		final class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		field_10647 = builder.build(class_2680::new);
		STATE_IDS.addAll(field_10647.method_11662());
		defaultState = field_10647.method_11664();
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public class_2689<class_2248, class_2680> method_9595() {
		return field_10647;
	}

	public final class_2680 method_9564() {
		return defaultState;
	}

	protected final void method_9590(class_2680 state) {
		defaultState = state;
	}

	/** The state a block item places; the default state unless the block says otherwise. */
	public class_2680 method_9605(class_1750 context) {
		return method_9564();
	}

	/** Called after a block item placed this block. */
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
	}

	/** The block's item, or air when it has none. */
	@Override
	public class_1792 method_8389() {
		return class_1747.BLOCK_ITEMS.getOrDefault(this, class_1802.field_8162);
	}

	// items: the members the holder Block calls. The stand-in world drops no items and has no entities landing,
	// breaking or display ticks, so those are empty.

	public static int method_9507(class_2680 state) {
		return state == null ? 0 : Math.max(0, STATE_IDS.indexOf(state));
	}

	public static class_2680 method_9531(int id) {
		return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : class_2246.field_10124.method_9564();
	}

	public static class_2248 method_9503(class_1792 item) {
		return item instanceof class_1747 blockItem ? blockItem.method_7711() : class_2246.field_10124;
	}

	/** A box from pixel coordinates (0 to 16). */
	public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new class_265(java.util.List.of(new class_238(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)));
	}

	public static boolean method_9614(class_265 shape) {
		if (shape.method_1110()) {
			return false;
		}
		final class_238 box = shape.method_1107();
		return box.field_1323 <= 0 && box.field_1322 <= 0 && box.field_1321 <= 0 && box.field_1320 >= 1 && box.field_1325 >= 1 && box.field_1324 >= 1;
	}

	public static boolean method_9501(class_265 shape, class_2350 side) {
		return method_9614(shape);
	}

	public static boolean method_16361(class_1922 level, class_2338 pos) {
		return level.method_8320(pos).method_26212(level, pos);
	}

	public static class_2680 method_9510(class_2680 state, class_1936 level, class_2338 pos) {
		return state;
	}

	public static void method_30094(class_2680 state, class_2680 newState, class_1936 level, class_2338 pos, int flags) {
		method_9611(state, newState, level, pos, flags, 512);
	}

	public static void method_9611(class_2680 state, class_2680 newState, class_1936 level, class_2338 pos, int flags, int maxUpdateDepth) {
		if (state != newState) {
			level.method_8652(pos, newState, flags);
		}
	}

	public static void method_9497(class_2680 state, class_1937 level, class_2338 pos) {
	}

	public static void method_9610(class_2680 state, class_1936 level, class_2338 pos, class_2586 blockEntity) {
	}

	public static void method_9511(class_2680 state, class_1937 level, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
	}

	public static void method_9577(class_1937 level, class_2338 pos, class_1799 stack) {
	}

	public void method_9502(class_1922 level, class_1297 entity) {
	}

	public void method_9585(class_1936 level, class_2338 pos, class_2680 state) {
	}

	public void method_9586(class_1937 level, class_2338 pos, class_1927 explosion) {
	}

	public boolean method_9533(class_1927 explosion) {
		return true;
	}

	public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
	}

	public void method_9556(class_1937 level, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
	}

	public class_3620 method_26403() {
		return field_23155.mapColor;
	}

	/** block.namespace.path, from the registered id. */
	public String method_9539() {
		final class_2960 id = class_7923.field_41175.method_10221(this);
		return id == null ? "block.unregistered" : "block." + id.method_12836() + "." + id.method_12832();
	}

	public class_5250 method_9518() {
		return (class_5250) class_2561.method_43471(method_9539());
	}

	@Override
	public String toString() {
		return "Block{" + class_7923.field_41175.method_10221(this) + "}";
	}
}
