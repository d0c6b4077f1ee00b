// Stand-in for the game's ServerChunkCache (class_3215): a server level's chunks. The stand-in world holds every
// chunk in memory, so each one is loaded and complete.
package net.minecraft;

public class class_3215 {
	private final class_3218 level;

	public class_3215(class_3218 level) {
		this.level = level;
	}

	/** getChunkNow: the loaded chunk (every chunk is). */
	public class_2818 method_21730(int x, int z) {
		return new class_2818(level, new class_1923(x, z));
	}

	/** getChunk at a status; the stand-in's chunks have reached every status. */
	public class_2791 method_12121(int x, int z, class_2806 status, boolean create) {
		return method_21730(x, z);
	}
}
