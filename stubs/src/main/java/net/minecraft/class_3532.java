// Stand-in for the game's Mth (class_3532): small math helpers.
package net.minecraft;

public class class_3532 {

	/** clamp */
	public static double method_15350(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	/** sin */
	public static float method_15374(float value) {
		return (float) Math.sin(value);
	}

	/** cos */
	public static float method_15362(float value) {
		return (float) Math.cos(value);
	}
}
