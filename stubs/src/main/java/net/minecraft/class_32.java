// Stand-in for the game's LevelStorageSource (class_32): the saves folder; class_5143 is one world's access to it.
package net.minecraft;

public class class_32 {
	public static class class_5143 {
	}
}
