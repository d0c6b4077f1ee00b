// Stand-in for the game's ParticleProvider / ParticleFactory (class_707): makes a particle of a type at a place.
package net.minecraft;

public interface class_707<T> {
	class_703 method_3090(T options, class_638 level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);
}
