// Stand-in for the game's SoundInstance (class_1113): a sound being played, with how its volume falls off.
package net.minecraft;

public interface class_1113 {
	boolean method_4785();

	boolean method_26273();

	enum class_1114 {
		field_5478, field_5476
	}
}
