// Stand-in for the game's LevelChunk (class_2818): a chunk that is part of a running level.
package net.minecraft;

public class class_2818 extends class_2791 {
	public class_2818(class_1937 level, class_1923 pos) {
		super(level, pos);
	}
}
