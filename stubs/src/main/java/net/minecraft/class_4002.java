// Stand-in for the game's SpriteSet / SpriteProvider (class_4002): the sprites of a particle type, one for an age or at
// random.
package net.minecraft;

public interface class_4002 {
	/** get(age, lifetime): the frame for that point of a particle's life. */
	class_1058 method_18138(int age, int lifetime);

	/** get(random) */
	class_1058 method_18139(class_5819 random);
}
