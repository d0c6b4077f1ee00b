// Stand-in for the game's Mirror (class_2415): none, left-right (across z) or front-back (across x).
package net.minecraft;

public enum class_2415 {
	field_11302, field_11300, field_11301;

	/** The face seen in the mirror. */
	public class_2350 method_10343(class_2350 direction) {
		return this == field_11301 && direction.method_10166() == class_2350.class_2351.field_11048
				|| this == field_11300 && direction.method_10166() == class_2350.class_2351.field_11051 ? direction.method_10153() : direction;
	}
}
