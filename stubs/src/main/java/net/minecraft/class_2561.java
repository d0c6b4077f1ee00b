// Stand-in for the game's Component (class_2561): chat text, literal or translated by key with arguments.
package net.minecraft;

public interface class_2561 extends class_5348 {
	/** Literal text. */
	static class_5250 method_43470(String text) {
		return new class_5250(text, null, new Object[0]);
	}

	/** Translated text. */
	static class_5250 method_43471(String key) {
		return new class_5250(null, key, new Object[0]);
	}

	/** Translated text with arguments. */
	static class_5250 method_43469(String key, Object... args) {
		return new class_5250(null, key, args);
	}

	String getString();
}
