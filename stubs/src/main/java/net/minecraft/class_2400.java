// Stand-in for the game's SimpleParticleType (class_2400): a particle type without options, which is its own options.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
	private final boolean overrideLimiter;

	public class_2400(boolean overrideLimiter) {
		this.overrideLimiter = overrideLimiter;
	}

	public class_2400 method_29140() {
		return this;
	}

	@Override
	public class_2400 method_10295() {
		return this;
	}

	/** Whether the particle shows even when the client limits particles. */
	public boolean method_10299() {
		return overrideLimiter;
	}
}
