// Stand-in for the game's Fluid (class_3611): a kind of fluid. The stand-in world has no fluids, so no subclass exists;
// only the members the mod's holder calls are declared.
package net.minecraft;

public abstract class class_3611 {
	public abstract int method_15779(class_3610 state);

	public abstract boolean method_15793(class_3610 state);

	public boolean method_15780(class_3611 other) {
		return other == this;
	}

	public abstract float method_15788(class_3610 state, class_1922 level, class_2338 pos);

	public abstract float method_20784(class_3610 state);

	public abstract class_265 method_17775(class_3610 state, class_1922 level, class_2338 pos);

	public abstract class_3610 method_15785();

	public abstract class_1792 method_15774();
}
