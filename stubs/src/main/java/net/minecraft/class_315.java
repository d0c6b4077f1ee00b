// Stand-in for the game's Options / GameOptions (class_315): the client options the mod reads.
package net.minecraft;

public class class_315 {
	private final class_7172<Integer> viewDistance = new class_7172<>(12);
	private final class_7172<Integer> fov = new class_7172<>(70);
	private final class_7172<Double> guiScale = new class_7172<>(0.0);
	public boolean field_1842;
	/** The attack, use and pick keys on mouse buttons 0, 1, 2 (added by mixA). */
	public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
	public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
	public final class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.field_1672, 2, "key.categories.gameplay");
	/** The forward and back keys, W and S. */
	public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
	public final class_304 field_1881 = new class_304("key.back", 83, "key.categories.movement");

	public class_7172<Integer> method_42503() {
		return viewDistance;
	}

	public class_7172<Integer> method_41808() {
		return fov;
	}
}
