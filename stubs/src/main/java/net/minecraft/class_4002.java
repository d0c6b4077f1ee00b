// Stand-in for the game's SpriteSet / SpriteProvider (class_4002): the frames of an animated particle, by age.
package net.minecraft;

public interface class_4002 {
	/** The frame index (0..frames-1) for a particle of this age and maximum age. */
	int frameFor(int age, int maxAge);
}
