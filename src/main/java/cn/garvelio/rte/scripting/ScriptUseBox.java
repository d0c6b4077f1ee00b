package cn.garvelio.rte.scripting;

/**
 * An axis-aligned box in a script's local space that answers the player's use action.
 */
public final class ScriptUseBox {

    public final String id;
    public final int car;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    /** The corners may be given in any order. */
    public ScriptUseBox(String id, int car, double x1, double y1, double z1, double x2, double y2, double z2) {
        this.id = id;
        this.car = car;
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    /**
     * Distance along the ray (slab test) at which it enters the box, 0 when it starts inside, or -1 when it misses
     * or the entry lies beyond maxDistance.
     */
    public double intersect(double ox, double oy, double oz, double dx, double dy, double dz, double maxDistance) {
        final double[] range = {0, maxDistance};
        if (!slab(ox, dx, minX, maxX, range) || !slab(oy, dy, minY, maxY, range) || !slab(oz, dz, minZ, maxZ, range)) {
            return -1;
        }
        return range[0];
    }

    private static boolean slab(double origin, double direction, double min, double max, double[] range) {
        if (Math.abs(direction) < 1e-12) {
            return origin >= min && origin <= max;
        }
        double t1 = (min - origin) / direction;
        double t2 = (max - origin) / direction;
        range[0] = Math.max(range[0], Math.min(t1, t2));
        range[1] = Math.min(range[1], Math.max(t1, t2));
        return range[0] <= range[1];
    }
}
