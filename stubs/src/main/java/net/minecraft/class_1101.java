// Stand-in for the game's AbstractTickableSoundInstance (class_1101): a sound updated every tick until it is done.
package net.minecraft;

public abstract class class_1101 extends class_1102 {
	private boolean done;

	protected class_1101(class_3414 sound, class_3419 category, class_5819 random) {
		super(sound, category, random);
	}

	public abstract void method_16896();

	public boolean method_4793() {
		return done;
	}

	protected final void method_24876() {
		done = true;
	}
}
