// Stand-in for the game's Options / GameOptions (class_315): the client options the mod reads.
package net.minecraft;

public class class_315 {
	private final class_7172<Integer> viewDistance = new class_7172<>(12);
	private final class_7172<Integer> fov = new class_7172<>(70);
	private final class_7172<Double> guiScale = new class_7172<>(0.0);
	public boolean field_1842;

	public class_7172<Integer> method_42503() {
		return viewDistance;
	}

	public class_7172<Integer> method_41808() {
		return fov;
	}
}
