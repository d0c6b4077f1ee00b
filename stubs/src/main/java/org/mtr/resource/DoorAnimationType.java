// Stand-in for the host rail mod's DoorAnimationType: how far a door leaf has moved sideways (X, out of the car body)
// and along the car (Z) for an opening value from 0 (closed) to 1 (open).
package org.mtr.resource;

public enum DoorAnimationType {
	STANDARD(0, 1), STANDARD_SLOW(0, 1), CONSTANT(0, 1), PLUG(0.1, 1), PLUG_SLOW(0.1, 1), NONE(0, 0);

	private final double plugOut;
	private final double slide;

	DoorAnimationType(double plugOut, double slide) {
		this.plugOut = plugOut;
		this.slide = slide;
	}

	/** Sideways offset: plug doors step out first (within the first tenth of the opening). */
	public double getDoorAnimationX(double value, boolean mirror, int sign) {
		return sign * plugOut * Math.min(1, value * 10);
	}

	/** Offset along the car: the leaf slides up to one metre. */
	public double getDoorAnimationZ(double value, boolean mirror, int sign, boolean opening) {
		final double slideValue = plugOut > 0 ? Math.max(0, (value - 0.1) / 0.9) : value;
		return sign * slide * Math.max(0, Math.min(1, slideValue));
	}
}
