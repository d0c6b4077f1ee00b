// Stand-in for the game's ParticleOptions (class_2394): a particle to spawn, with its type and options.
package net.minecraft;

public interface class_2394 {
	class_2396<?> method_10295();
}
