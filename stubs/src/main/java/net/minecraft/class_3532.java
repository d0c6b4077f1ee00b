// Stand-in for the game's Mth (class_3532): small math helpers.
package net.minecraft;

public class class_3532 {

	/** clamp */
	public static double method_15350(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	/** floor: the greatest int not above the value (added by clientB). */
	public static int method_15357(double value) {
		final int truncated = (int) value;
		return value < truncated ? truncated - 1 : truncated;
	}

	/** sin */
	public static float method_15374(float value) {
		return (float) Math.sin(value);
	}

	/** cos */
	public static float method_15362(float value) {
		return (float) Math.cos(value);
	}

	/** angleBetween: the absolute difference of two angles in degrees, wrapped to 0..180 (added by client). */
	public static float method_15356(float a, float b) {
		return Math.abs(((b - a) % 360 + 540) % 360 - 180);
	}

	/** lerp */
	public static float method_16439(float delta, float start, float end) {
		return start + delta * (end - start);
	}
}
