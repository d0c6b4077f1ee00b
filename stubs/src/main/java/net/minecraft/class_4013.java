// Stand-in for the game's SynchronousResourceReloader (class_4013): reloads at once, with the new resource manager.
package net.minecraft;

public interface class_4013 extends class_3302 {
	void method_14491(class_3300 manager);
}
