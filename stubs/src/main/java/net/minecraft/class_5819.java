// Stand-in for the game's RandomSource (class_5819): a source of random numbers, here over java.util.Random.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
	/** A new source with a random seed. */
	static class_5819 method_43047() {
		final Random random = new Random();
		return random::nextInt;
	}

	/** A number from 0 (inclusive) to bound (exclusive). */
	int method_43048(int bound);

	/** nextFloat, 0 (inclusive) to 1 (exclusive) (added by client). */
	default float method_43057() {
		return method_43048(1 << 24) / (float) (1 << 24);
	}

	/** nextBoolean (added by client). */
	default boolean method_43056() {
		return method_43048(2) == 1;
	}
}
