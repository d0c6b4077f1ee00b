// Stand-in for the host rail mod's Angle: the sixteen compass headings a rail end can face, measured in the XZ plane
// from +X (east) toward +Z (south), with their trigonometric values.
package org.mtr.core.tool;

public enum Angle {
	E(0), ESE(22.5F), SE(45), SSE(67.5F), S(90), SSW(112.5F), SW(135), WSW(157.5F),
	W(180), WNW(202.5F), NW(225), NNW(247.5F), N(270), NNE(292.5F), NE(315), ENE(337.5F);

	public final float angleDegrees;
	public final double angleRadians;
	public final double sin;
	public final double cos;
	public final double tan;
	public final double halfTan;

	Angle(float angleDegrees) {
		this.angleDegrees = angleDegrees;
		angleRadians = Math.toRadians(angleDegrees);
		sin = Math.sin(angleRadians);
		cos = Math.cos(angleRadians);
		tan = Math.tan(angleRadians);
		halfTan = Math.tan(angleRadians / 2);
	}

	public Angle getOpposite() {
		return add(S).add(S);
	}

	public Angle add(Angle angle) {
		return fromAngle(angleDegrees + angle.angleDegrees);
	}

	public Angle sub(Angle angle) {
		return fromAngle(angleDegrees - angle.angleDegrees);
	}

	public boolean isParallel(Angle angle) {
		return this == angle || this == angle.getOpposite();
	}

	/**
	 * The heading nearest to the given degrees.
	 */
	public static Angle fromAngle(float degrees) {
		final int index = Math.round(degrees / 22.5F);
		return values()[Math.floorMod(index, 16)];
	}

	/**
	 * Whether two headings point the same way within less than 90 degrees.
	 */
	public static boolean similarFacing(float degrees1, float degrees2) {
		final float difference = Math.abs(((degrees1 - degrees2) % 360 + 540) % 360 - 180);
		return difference < 90;
	}
}
