// Stand-in for the game's CustomData (class_9279): an NBT compound held by an item stack. It keeps its own copy.
package net.minecraft;

public final class class_9279 {
	private final class_2487 tag;

	private class_9279(class_2487 tag) {
		this.tag = tag;
	}

	public static class_9279 method_57456(class_2487 tag) {
		return new class_9279(tag.method_10553());
	}

	/** A copy of the compound. */
	public class_2487 method_57461() {
		return tag.method_10553();
	}

	/** The compound itself: changes to it change this data. */
	public class_2487 method_57463() {
		return tag;
	}
}
