// Stand-in for the game's EmptyLevelChunk (class_2812): the placeholder for a chunk that is not loaded.
package net.minecraft;

public class class_2812 extends class_2818 {
	public class_2812(class_1937 level, class_1923 pos) {
		super(level, pos);
	}
}
