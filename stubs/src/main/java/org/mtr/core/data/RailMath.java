// Stand-in for the host rail mod's RailMath: the horizontal path of a rail as up to two sections, each a straight line or
// a circular arc, fitted between two block positions and the headings at their ends, plus the height profile.
// A straight section runs along (h, k) = (cos, sin) of its heading with parameter t (one block per unit of t) and offset
// r; an arc has centre (h, k), radius r and angle parameter t. Positions are block centres in X and Z.
package org.mtr.core.data;

import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;

public class RailMath {

	private double h1, k1, r1, tStart1, tEnd1;
	private boolean reverseT1, isStraight1;
	private double h2, k2, r2, tStart2, tEnd2;
	private boolean reverseT2, isStraight2;
	private final long yStart, yEnd;
	private final Rail.Shape shape;
	private final double verticalRadius;
	public final double minX, minY, minZ, maxX, maxY, maxZ;

	/**
	 * @param angle1 the heading at position 1 into the rail
	 * @param angle2 the heading at position 2 into the rail
	 */
	public RailMath(Position position1, Angle angle1, Position position2, Angle angle2, Rail.Shape shape, double verticalRadius) {
		this.shape = shape;
		this.verticalRadius = verticalRadius;
		yStart = position1.getY();
		yEnd = position2.getY();
		final double[][] sections = fit(position1.getX(), position1.getZ(), position2.getX(), position2.getZ(), angle1.angleRadians, angle2.angleRadians + Math.PI);
		if (sections != null) {
			h1 = sections[0][0];
			k1 = sections[0][1];
			r1 = sections[0][2];
			tStart1 = sections[0][3];
			tEnd1 = sections[0][4];
			isStraight1 = sections[0][5] != 0;
			reverseT1 = tStart1 > tEnd1;
			h2 = sections[1][0];
			k2 = sections[1][1];
			r2 = sections[1][2];
			tStart2 = sections[1][3];
			tEnd2 = sections[1][4];
			isStraight2 = sections[1][5] != 0;
			reverseT2 = tStart2 > tEnd2;
		}
		double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, z1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE, z2 = -Double.MAX_VALUE;
		final double length = getLength();
		for (int i = 0; i <= 32; i++) {
			final Vector vector = i == 0 && length == 0 ? new Vector(position1.getX() + 0.5, yStart, position1.getZ() + 0.5) : getPosition(length * i / 32, false);
			x1 = Math.min(x1, vector.x());
			y1 = Math.min(y1, vector.y());
			z1 = Math.min(z1, vector.z());
			x2 = Math.max(x2, vector.x());
			y2 = Math.max(y2, vector.y());
			z2 = Math.max(z2, vector.z());
		}
		minX = x1;
		minY = y1;
		minZ = z1;
		maxX = x2;
		maxY = y2;
		maxZ = z2;
	}

	public boolean isValid() {
		return getLength() > 0 && Double.isFinite(getLength());
	}

	public double getLength() {
		return sectionLength(r1, tStart1, tEnd1, isStraight1) + sectionLength(r2, tStart2, tEnd2, isStraight2);
	}

	/**
	 * The point at a distance along the rail from position 1 (from position 2 when reversed).
	 */
	public Vector getPosition(double rawValue, boolean reverse) {
		final double length = getLength();
		final double value = Math.max(0, Math.min(length, reverse ? length - rawValue : rawValue));
		final double length1 = sectionLength(r1, tStart1, tEnd1, isStraight1);
		final double[] xz = value <= length1 || length1 == length
				? point(h1, k1, r1, tStart1, reverseT1, isStraight1, value)
				: point(h2, k2, r2, tStart2, reverseT2, isStraight2, value - length1);
		return new Vector(xz[0] + 0.5, getHeight(value, length), xz[1] + 0.5);
	}

	public DoubleDoubleImmutablePair getHorizontalRadii() {
		return new DoubleDoubleImmutablePair(isStraight1 ? 0 : Math.abs(r1), isStraight2 ? 0 : Math.abs(r2));
	}

	public double getVerticalRadius() {
		return verticalRadius;
	}

	public Rail.Shape getShape() {
		return shape;
	}

	private double getHeight(double value, double length) {
		if (length <= 0 || yStart == yEnd) {
			return yStart;
		}
		// Two parabolas meeting at mid-length, level at both ends.
		final double half = length / 2;
		final double rise = (yEnd - yStart) / 2D;
		return value < half ? yStart + rise * (value / half) * (value / half) : yEnd - rise * ((length - value) / half) * ((length - value) / half);
	}

	private static double sectionLength(double r, double tStart, double tEnd, boolean isStraight) {
		return isStraight ? Math.abs(tEnd - tStart) : Math.abs(r * (tEnd - tStart));
	}

	private static double[] point(double h, double k, double r, double tStart, boolean reverseT, boolean isStraight, double distance) {
		if (isStraight) {
			final double t = tStart + (reverseT ? -distance : distance);
			return Math.abs(h) >= 0.5 && Math.abs(k) >= 0.5 ? new double[]{h * t, k * t + h * r} : new double[]{h * t + k * r, k * t + h * r};
		} else {
			final double t = tStart + (reverseT ? -distance : distance) / Math.abs(r);
			return new double[]{h + Math.abs(r) * Math.cos(t), k + Math.abs(r) * Math.sin(t)};
		}
	}

	/**
	 * Fits the sections from (x1, z1) leaving at heading a1 to (x2, z2) arriving at heading a2: a straight line, an arc
	 * and a straight line meeting where the two end tangents cross, or two equal arcs between parallel headings. Each
	 * row is {h, k, r, tStart, tEnd, isStraight}; null when no such path exists.
	 */
	static double[][] fit(double x1, double z1, double x2, double z2, double a1, double a2) {
		final double dx = x2 - x1, dz = z2 - z1;
		final double c1 = Math.cos(a1), s1 = Math.sin(a1), c2 = Math.cos(a2), s2 = Math.sin(a2);
		final double cross = c1 * s2 - s1 * c2;
		if (dx == 0 && dz == 0) {
			return null;
		}
		if (Math.abs(cross) < 1E-9) {
			if (c1 * c2 + s1 * s2 < 0) {
				return null;
			}
			final double along = dx * c1 + dz * s1;
			final double side = dz * c1 - dx * s1;
			if (along <= 0) {
				return null;
			}
			if (Math.abs(side) < 1E-6) {
				return new double[][]{straight(x1, z1, x2, z2, a1), straight(x2, z2, x2, z2, a1)};
			}
			// S-curve of two equal arcs, turning towards the side and back.
			final double radius = (along * along + side * side) / (4 * Math.abs(side));
			final double midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
			final double turn = Math.signum(side);
			return new double[][]{arc(x1, z1, a1, midX, midZ, radius, turn), arc(midX, midZ, Math.atan2(midZ - z1, midX - x1) * 2 - a1, x2, z2, radius, -turn)};
		}
		// Where the end tangents cross: x1 + d1 * (c1, s1) = x2 - d2 * (c2, s2).
		final double d1 = (dx * s2 - dz * c2) / cross;
		final double d2 = (dz * c1 - dx * s1) / cross;
		if (d1 <= 0 || d2 <= 0) {
			return null;
		}
		final double turn = Math.signum(cross);
		final double halfTurn = Math.abs(Math.atan2(cross, c1 * c2 + s1 * s2)) / 2;
		final double cornerX = x1 + d1 * c1, cornerZ = z1 + d1 * s1;
		if (d1 <= d2) {
			final double radius = d1 / Math.tan(halfTurn);
			final double joinX = cornerX + d1 * c2, joinZ = cornerZ + d1 * s2;
			return new double[][]{arc(x1, z1, a1, joinX, joinZ, radius, turn), straight(joinX, joinZ, x2, z2, a2)};
		} else {
			final double radius = d2 / Math.tan(halfTurn);
			final double joinX = cornerX - d2 * c1, joinZ = cornerZ - d2 * s1;
			return new double[][]{straight(x1, z1, joinX, joinZ, a1), arc(joinX, joinZ, a1, x2, z2, radius, turn)};
		}
	}

	private static double[] straight(double x1, double z1, double x2, double z2, double angle) {
		final double h = Math.cos(angle), k = Math.sin(angle);
		if (Math.abs(h) >= 0.5 && Math.abs(k) >= 0.5) {
			return new double[]{h, k, (h * z1 - k * x1) / (h * h), x1 / h, x2 / h, 1};
		} else {
			final double denominator = h * h - k * k;
			return new double[]{h, k, (h * z1 - k * x1) / denominator, (h * x1 - k * z1) / denominator, (h * x2 - k * z2) / denominator, 1};
		}
	}

	private static double[] arc(double x1, double z1, double heading, double x2, double z2, double radius, double turn) {
		// The centre lies a radius to the side of the start heading that the rail turns to.
		final double centreX = x1 - turn * radius * Math.sin(heading), centreZ = z1 + turn * radius * Math.cos(heading);
		final double tStart = Math.atan2(z1 - centreZ, x1 - centreX);
		double sweep = Math.atan2(z2 - centreZ, x2 - centreX) - tStart;
		if (turn > 0) {
			sweep = sweep < 0 ? sweep + 2 * Math.PI : sweep;
		} else {
			sweep = sweep > 0 ? sweep - 2 * Math.PI : sweep;
		}
		return new double[]{centreX, centreZ, radius, tStart, tStart + sweep, 0};
	}
}
