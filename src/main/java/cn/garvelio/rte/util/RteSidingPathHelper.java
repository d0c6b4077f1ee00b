/*
 * Builds the outgoing edges of one node for a siding path search, with depot rail rules applied. A
 * static initializer resolves the PositionAndAngle and ConnectionDetails classes by name once and
 * opens their members. The small reflection helpers below read node fields and construct node and
 * edge objects through those members. getConnections takes an opaque node object and reads its
 * position and angle. It turns every permitted rail leaving that position into a ConnectionDetails
 * edge weighted by travel time, and adds runway jumps for airplanes.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.data.DepotRailRules;
import cn.garvelio.rte.data.RailExtraSupplier;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

/**
 * SidingPathFinder 路由辅助。
 * 反射访问 {@code SidingPathFinder$PositionAndAngle} 与 {@code PathFinder$ConnectionDetails}；
 * {@link #getConnections} 按车厂铁轨规则生成邻边。
 */
public final class RteSidingPathHelper {

    private RteSidingPathHelper() {}

    /** 某 rail 的 id，取不到返回 null。 */
    private static String railIdOf(Rail rail) {
        // Any exception from getHexId yields null, which is then passed as the rail id to
        // DepotRailRules.get.
        try {
            return rail.getHexId();
        } catch (Exception ignored) {
            return null;
        }
    }

    // ── 反射缓存 ────────────────────────────────────────────────────────────────
    private static final Field POSITION_FIELD;
    private static final Field ANGLE_FIELD;
    private static final Constructor<?> POSITION_AND_ANGLE_CONSTRUCTOR;
    private static final Constructor<?> CONNECTION_DETAILS_CONSTRUCTOR;

    static {
        // If a class, field or constructor is not found, the wrapped RuntimeException makes this
        // class fail to initialize, so none of its methods can be used.
        try {
            // ── PositionAndAngle ──
            final Class<?> nodeClass = Class.forName("org.mtr.core.path.SidingPathFinder$PositionAndAngle");

            POSITION_FIELD = nodeClass.getDeclaredField("position");
            ANGLE_FIELD = nodeClass.getDeclaredField("angle");

            POSITION_AND_ANGLE_CONSTRUCTOR = nodeClass.getDeclaredConstructor(Position.class, Angle.class);

            POSITION_FIELD.setAccessible(true);
            ANGLE_FIELD.setAccessible(true);
            POSITION_AND_ANGLE_CONSTRUCTOR.setAccessible(true);

            // ── ConnectionDetails ──
            final Class<?> connClass = Class.forName("org.mtr.core.path.PathFinder$ConnectionDetails");
            // The constructor takes the node as Object plus three longs; newConnectionDetails
            // passes the cost and zeros for the last two.
            CONNECTION_DETAILS_CONSTRUCTOR = connClass.getDeclaredConstructor(Object.class, long.class, long.class, long.class);
            CONNECTION_DETAILS_CONSTRUCTOR.setAccessible(true);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 核心逻辑
    // ═══════════════════════════════════════════════════════════════════════════

    /** 途经代价折算：VIA 规则的边代价 = 自由通行代价 / VIA_COST_DIVISOR（至少为 1）。 */
    private static final int VIA_COST_DIVISOR = 16;

    /**
     * Returns a raw list of ConnectionDetails objects, empty when the node position has no rails
     * and no runway jump applies. nodeObject must be a PositionAndAngle instance, or the field
     * reads throw.
     */
    public static ObjectArrayList getConnections(
            final TransportMode transportMode,
            final Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> positionsToRail,
            final Object2ObjectOpenHashMap<Position, Rail> runwaysInbound,
            final ObjectOpenHashSet<Position> runwaysOutbound,
            final Object nodeObject,
            final long depotId
    ) {
        final ObjectArrayList connections = new ObjectArrayList();
        final Position positionObject = getPosition(nodeObject);
        final Object2ObjectOpenHashMap<Position, Rail> railConnections = positionsToRail.get(positionObject);

        if (railConnections != null) {
            railConnections.forEach((position, rail) -> {
                final Position positionObject2 = positionObject;
                final Angle angleObject = getAngle(nodeObject);
                final Angle startAngle1 = rail.getStartAngle(positionObject2);
                final Angle startAngle2 = rail.getStartAngle(position);
                final double speedLimit = rail.getSpeedLimitMetersPerMillisecond(positionObject2);

                // A rail is usable only with a positive speed limit from this end and a known
                // angle at the far end. It is entered when the node has no angle, the rail allows
                // turning back, or the node angle is similar to the rail's start angle here.
                if (speedLimit > 0 && startAngle2 != null) {
                    if (angleObject == null || rail.canTurnBack() || (startAngle1 != null && Angle.similarFacing(angleObject.angleDegrees, startAngle1.angleDegrees))) {
                        // ── 车厂规则：BANNED 禁行，VIA 折算代价 ──
                        final DepotRailRules.Rule rule = depotId == 0 ? DepotRailRules.Rule.NONE
                                : DepotRailRules.get(depotId, railIdOf(rail));
                        // Depot id 0 skips the rule lookup and treats the rail as NONE. Returning
                        // from the lambda drops only this one BANNED rail.
                        if (rule == DepotRailRules.Rule.BANNED) {
                            return;   // 禁行
                        }
                        // 优先取 RailExtraSupplier 提供的长度
                        final double length = (rail instanceof RailExtraSupplier railExtra)
                                ? railExtra.getLength() : rail.railMath.getLength();
                        // Cost is travel time: length divided by speed in meters per millisecond,
                        // e.g. 100 m at 0.02 gives 5000. Under VIA it becomes 5000/16 = 312, and a
                        // base cost below 16 is clamped to 1 instead of 0.
                        final long cost0 = Math.round(length / speedLimit);
                        // The new node sits at the far end of the rail, facing the reverse of the
                        // rail's start angle at that end.
                        connections.add(newConnectionDetails(newNode(position, startAngle2.getOpposite()),
                                rule == DepotRailRules.Rule.VIA ? Math.max(1, cost0 / VIA_COST_DIVISOR) : cost0));
                    }
                }
            });
        }

        // Only for AIRPLANE, and only from an outbound runway position: every inbound runway
        // becomes an edge of fixed cost 1, with its angle taken from that runway rail's start
        // angle.
        if (transportMode == TransportMode.AIRPLANE && runwaysOutbound.contains(positionObject)) {
            runwaysInbound.forEach((position, rail) -> connections.add(newConnectionDetails(newNode(position, rail.getStartAngle(position)), 1)));
        }

        return connections;
    }

    // ── 反射工具 ─────────────────────────────────────────────────────────────────

    private static Object newConnectionDetails(Object node, long cost) {
        // Each reflection helper rethrows any failure as an unchecked RuntimeException.
        try {
            return CONNECTION_DETAILS_CONSTRUCTOR.newInstance(node, cost, 0L, 0L);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Position getPosition(Object nodeObject) {
        try {
            return (Position) POSITION_FIELD.get(nodeObject);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Angle getAngle(Object nodeObject) {
        try {
            return (Angle) ANGLE_FIELD.get(nodeObject);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object newNode(Position position, Angle angle) {
        try {
            return POSITION_AND_ANGLE_CONSTRUCTOR.newInstance(position, angle);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
