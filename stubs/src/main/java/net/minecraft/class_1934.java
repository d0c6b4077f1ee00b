// Stand-in for the game's GameType (class_1934): survival, creative, adventure or spectator.
package net.minecraft;

public enum class_1934 {
	field_9215, field_9220, field_9216, field_9219;

	/** Creative players build instantly. */
	public boolean method_8386() {
		return this == field_9220;
	}
}
