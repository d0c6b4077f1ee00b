// Stand-in for the game's ParticleType (class_2396): the type of a particle, registered in the particle type registry.
package net.minecraft;

public abstract class class_2396<T> {
}
