package cn.garvelio.rte.data;

/**
 * Horizontal rail geometry between two points for any pair of headings, in the section form of the host's rail math:
 * a straight section runs along (h, k) = (cos, sin) of its heading with parameter t and offset r, an arc has centre
 * (h, k), radius r and angle parameter t. Headings are radians from +X toward +Z, both in the direction of travel.
 */
public final class RailCalculator {
    private RailCalculator() {
    }

    public static final class Section {
        public double h, k, r, tStart, tEnd;
        public boolean reverseT, isStraight;

        public boolean isValid() {
            final double length = getLength();
            return Double.isFinite(h) && Double.isFinite(k) && Double.isFinite(r) && Double.isFinite(length) && length > 1e-6;
        }

        public double getLength() {
            return isStraight ? Math.abs(tEnd - tStart) : Math.abs(r * (tEnd - tStart));
        }
    }

    public static final class Group {
        public final Section first;
        public final Section second;

        public Group(Section first, Section second) {
            this.first = first;
            this.second = second;
        }
    }

    public static final class Vec2 {
        public final double x, z;

        public Vec2(double x, double z) {
            this.x = x;
            this.z = z;
        }

        public Vec2 rotateRad(double rad) {
            final double cos = Math.cos(rad), sin = Math.sin(rad);
            return new Vec2(x * cos - z * sin, x * sin + z * cos);
        }
    }

    /**
     * Leaving (x1, z1) at heading a1 and arriving at (x2, z2) at heading a2: straight, arc, straight meeting where the
     * end tangents cross, or two equal arcs between parallel offset headings. Null when the headings allow neither.
     */
    public static Group calculate(double x1, double z1, double x2, double z2, double a1, double a2) {
        final double dx = x2 - x1, dz = z2 - z1;
        final double c1 = Math.cos(a1), s1 = Math.sin(a1), c2 = Math.cos(a2), s2 = Math.sin(a2);
        final double cross = c1 * s2 - s1 * c2;
        if (dx == 0 && dz == 0) return null;
        if (Math.abs(cross) < 1e-9) {
            final double along = dx * c1 + dz * s1, side = dz * c1 - dx * s1;
            if (c1 * c2 + s1 * s2 < 0 || along <= 0) return null;
            if (Math.abs(side) < 1e-6) return new Group(straight(x1, z1, x2, z2, a1), new Section());
            final double radius = (along * along + side * side) / (4 * Math.abs(side));
            final double midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2, turn = Math.signum(side);
            return new Group(arc(x1, z1, a1, midX, midZ, radius, turn), arc(midX, midZ, 2 * Math.atan2(midZ - z1, midX - x1) - a1, x2, z2, radius, -turn));
        }
        final double d1 = (dx * s2 - dz * c2) / cross, d2 = (dz * c1 - dx * s1) / cross;
        if (d1 <= 0 || d2 <= 0) return null;
        final double turn = Math.signum(cross), halfTurn = Math.abs(Math.atan2(cross, c1 * c2 + s1 * s2)) / 2;
        final double cornerX = x1 + d1 * c1, cornerZ = z1 + d1 * s1;
        if (d1 <= d2) {
            final double joinX = cornerX + d1 * c2, joinZ = cornerZ + d1 * s2;
            return new Group(arc(x1, z1, a1, joinX, joinZ, d1 / Math.tan(halfTurn), turn), straight(joinX, joinZ, x2, z2, a2));
        }
        final double joinX = cornerX - d2 * c1, joinZ = cornerZ - d2 * s1;
        return new Group(straight(x1, z1, joinX, joinZ, a1), arc(joinX, joinZ, a1, x2, z2, d2 / Math.tan(halfTurn), turn));
    }

    /** A straight rail along the chord. */
    public static Group segment(double x1, double z1, double x2, double z2) {
        return new Group(straight(x1, z1, x2, z2, Math.atan2(z2 - z1, x2 - x1)), new Section());
    }

    /**
     * The arrival heading in degrees of the single arc that leaves (x1, z1) at heading rad1 and ends at (x2, z2), or
     * null when the end lies behind or level with the start heading.
     */
    public static Double calculateMaxRadiusAngle(double x1, double z1, double x2, double z2, double rad1) {
        final double dx = x2 - x1, dz = z2 - z1;
        if (dx * Math.cos(rad1) + dz * Math.sin(rad1) <= 1e-9) return null;
        return Math.toDegrees(2 * Math.atan2(dz, dx) - rad1);
    }

    private static Section straight(double x1, double z1, double x2, double z2, double angle) {
        final Section section = new Section();
        final double h = Math.cos(angle), k = Math.sin(angle);
        section.h = h;
        section.k = k;
        section.isStraight = true;
        if (Math.abs(h) >= 0.5 && Math.abs(k) >= 0.5) {
            section.tStart = x1 / h;
            section.tEnd = x2 / h;
            section.r = (h * z1 - k * x1) / (h * h);
        } else {
            final double denominator = h * h - k * k;
            section.tStart = (h * x1 - k * z1) / denominator;
            section.tEnd = (h * x2 - k * z2) / denominator;
            section.r = (h * z1 - k * x1) / denominator;
        }
        section.reverseT = section.tStart > section.tEnd;
        return section;
    }

    private static Section arc(double x1, double z1, double heading, double x2, double z2, double radius, double turn) {
        final Section section = new Section();
        section.h = x1 - turn * radius * Math.sin(heading);
        section.k = z1 + turn * radius * Math.cos(heading);
        section.r = radius;
        section.tStart = Math.atan2(z1 - section.k, x1 - section.h);
        double sweep = Math.atan2(z2 - section.k, x2 - section.h) - section.tStart;
        if (turn > 0 && sweep < 0) sweep += 2 * Math.PI;
        if (turn < 0 && sweep > 0) sweep -= 2 * Math.PI;
        section.tEnd = section.tStart + sweep;
        section.reverseT = sweep < 0;
        return section;
    }
}
