// Stand-in for the game's WorldData / SaveProperties (class_5219): the saved world's settings (its name).
package net.minecraft;

public interface class_5219 {
	String method_150();
}
