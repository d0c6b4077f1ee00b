/*
 * Decides whether a server player may edit rails at given points by reducing each point to the
 * method_5687 operator check, method_7294 and the squared distance from method_5649, then handing
 * them to RailEditRules. Packed positions and rail endpoints are measured at the horizontal block
 * centre. A rail is checked at both endpoints, and a null player passes every check.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mixin.RailAccessor;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;

/**
 * Server-side gate for rail mutations requested by players.
 * Non-operators must be allowed to build and be near every referenced position.
 */
public final class RailEditPermission {
    private static final int OP_LEVEL = 2;

    private RailEditPermission() {}

    public static boolean allowed(class_3222 player, double x, double y, double z) {
        if (player == null) return true;
        return RailEditRules.allowed(
                player.method_5687(OP_LEVEL),
                player.method_7294(),
                player.method_5649(x, y, z));
    }

    public static boolean allowedAt(class_3222 player, long packedPos) {
        final class_2338 pos = class_2338.method_10092(packedPos);
        // The 0.5 offsets measure to the block's horizontal centre; y is used as stored.
        return allowed(player, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    /**
     * Each entry's first element is a packed position. A null or empty entry fails the whole
     * batch, the first failing entry stops the loop, and an empty list passes.
     */
    public static boolean allowedAll(class_3222 player, List<long[]> packedPositions) {
        for (final long[] entry : packedPositions) {
            if (entry == null || entry.length == 0 || !allowedAt(player, entry[0])) return false;
        }
        return true;
    }

    public static boolean allowedRail(class_3222 player, Rail rail) {
        if (player == null) return true;
        // With a null rail or a missing endpoint there is nothing to measure, so only operators
        // pass.
        if (rail == null) return player.method_5687(OP_LEVEL);
        final Position p1 = ((RailAccessor) rail).rte$getPosition1();
        final Position p2 = ((RailAccessor) rail).rte$getPosition2();
        if (p1 == null || p2 == null) return player.method_5687(OP_LEVEL);
        return allowed(player, p1.getX() + 0.5, p1.getY(), p1.getZ() + 0.5)
                && allowed(player, p2.getX() + 0.5, p2.getY(), p2.getZ() + 0.5);
    }

    public static boolean allowedRailId(class_3222 player, String railId) {
        if (player == null || railId == null || railId.isEmpty()) return true;
        Rail rail = null;
        // Any exception while finding the simulator is swallowed and leaves the rail unresolved.
        try {
            final Simulator simulator = MtrBridge.simulator(McCompat.serverLevel(player));
            if (simulator != null) rail = simulator.railIdMap.get(railId);
        } catch (Exception ignored) { }
        // Ids that cannot be resolved are allowed; resolved rails are checked by position.
        return rail == null || allowedRail(player, rail);
    }

    public static void logRejected(String packet, class_3222 player) {
        RTE.LOGGER.warn("[RailEdit] rejected {} from {}", packet, player == null ? "?" : player.method_7334().getName());
    }
}
