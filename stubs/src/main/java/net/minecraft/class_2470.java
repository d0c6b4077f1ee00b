// Stand-in for the game's Rotation (class_2470): quarter turns about the vertical axis.
package net.minecraft;

public enum class_2470 {
	field_11467, field_11463, field_11464, field_11465;

	/** Turns index i of n steps per full circle. */
	public int method_10502(int i, int n) {
		return (i + n * ordinal() / 4) % n;
	}

	public class_2470 method_10501(class_2470 other) {
		return values()[(ordinal() + other.ordinal()) % 4];
	}

	public class_2350 method_10503(class_2350 direction) {
		if (direction.method_10166() == class_2350.class_2351.field_11052) {
			return direction;
		}
		for (int i = 0; i < ordinal(); i++) {
			direction = direction.method_10170();
		}
		return direction;
	}

	public static class_2470 method_16548(class_5819 random) {
		return values()[random.method_43048(4)];
	}
}
