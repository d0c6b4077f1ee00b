// Stand-in for the game's ChunkStatus (class_2806): the generation steps a chunk goes through, in order (only the
// first and the last, the ones callers name).
package net.minecraft;

public final class class_2806 {
	public static final class_2806 field_12798 = new class_2806(0);
	public static final class_2806 field_12803 = new class_2806(1);
	private final int index;

	private class_2806(int index) {
		this.index = index;
	}

	/** isOrAfter */
	public boolean method_12165(class_2806 other) {
		return index >= other.index;
	}
}
