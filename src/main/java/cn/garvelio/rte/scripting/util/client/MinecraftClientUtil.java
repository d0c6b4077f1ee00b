package cn.garvelio.rte.scripting.util.client;

import cn.garvelio.rte.gfx.math.Vector3f;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;

/**
 * Client-side queries scripts make about the world around a vehicle.
 */
public final class MinecraftClientUtil {
    /** How far (in blocks) from a platform's rail a car end may be for its doors to open there. */
    private static final double PLATFORM_REACH = 3.5;

    private MinecraftClientUtil() {
    }

    /** For each of the two car ends, whether a platform rail of the client's network is within reach. */
    public static boolean[] canOpenDoorsAt(Vector3f end1, Vector3f end2) {
        return new boolean[]{nearPlatform(end1), nearPlatform(end2)};
    }

    private static boolean nearPlatform(Vector3f point) {
        for (final Platform platform : MinecraftClientData.getInstance().platforms) {
            final Position a = platform.getPosition1();
            final Position b = platform.getPosition2();
            final double ax = a.getX() + 0.5, az = a.getZ() + 0.5, bx = b.getX() + 0.5, bz = b.getZ() + 0.5;
            final double dx = bx - ax, dz = bz - az;
            final double lengthSquared = dx * dx + dz * dz;
            final double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((point.x() - ax) * dx + (point.z() - az) * dz) / lengthSquared));
            final double px = ax + t * dx - point.x(), pz = az + t * dz - point.z();
            if (px * px + pz * pz <= PLATFORM_REACH * PLATFORM_REACH && Math.abs(point.y() - Math.min(a.getY(), b.getY())) <= PLATFORM_REACH) {
                return true;
            }
        }
        return false;
    }
}
