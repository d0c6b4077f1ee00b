package cn.garvelio.rte.data;

import cn.garvelio.rte.mechanism.MechanismTransform;
import cn.garvelio.rte.mixin.RailAccessor;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import net.minecraft.class_243;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * Extra state of a host rail, added by {@code RailMixin}: model keys, node offsets, roll, vertical curve, bezier path,
 * collision box, mechanism and script settings. Path modes: 0 the host's rail math, 1 an automatic bezier, 2 the rail
 * math without a bezier, 3 a kept (manual) bezier.
 */
public interface RailExtraSupplier {
    /**
     * For a rail and one of its nodes, the single other rail meeting there (null when none or several); set by the
     * client, which holds the rails by position.
     */
    AtomicReference<BiFunction<Rail, Position, Rail>> ROLL_NEIGHBOR_RESOLVER = new AtomicReference<>();

    String getModelKey();
    void setModelKey(String modelKey);
    List<String> getModelKeys();
    void setModelKeys(List<String> modelKeys);
    boolean getRenderReversed();
    void setRenderReversed(boolean value);
    float getVerticalCurveRadius();
    void setVerticalCurveRadius(float radius);
    int getHeight();
    Map<Double, Float> getRollAngleMap();
    void setRollAngleMap(Map<Double, Float> rollAngleMap);
    Map<String, String> getCustomConfigs();
    void setCustomConfigs(Map<String, String> customConfigs);
    Map<String, ConfigResponder> getCustomResponders();
    void setCustomResponders(Map<String, ConfigResponder> customResponders);
    void setOpeningDirectionRaw(int direction);
    void setOpeningDirection(int direction);
    int getOpeningDirection();
    int getOpeningDirectionRaw();
    void setRailType(String railType);
    String getRailType();
    void setSpeedLimitKph(int speedLimitKph);
    int getSpeedLimitKph();
    boolean isCollisionEnabled();
    void setCollisionEnabled(boolean value);
    float getCollisionWidth();
    void setCollisionWidth(float value);
    float getCollisionHeight();
    void setCollisionHeight(float value);
    float getCollisionLength();
    void setCollisionLength(float value);
    float getCollisionSpacing();
    void setCollisionSpacing(float value);
    float getCollisionYOffset();
    void setCollisionYOffset(float value);
    float getCollisionSideOffset();
    void setCollisionSideOffset(float value);
    void setRollingOffset(float offset);
    float getRollingOffset();
    double getNodeXOffset1();
    void setNodeXOffset1(double value);
    double getNodeYOffset1();
    void setNodeYOffset1(double value);
    double getNodeZOffset1();
    void setNodeZOffset1(double value);
    double getNodeXOffset2();
    void setNodeXOffset2(double value);
    double getNodeYOffset2();
    void setNodeYOffset2(double value);
    double getNodeZOffset2();
    void setNodeZOffset2(double value);
    double getNodePitch1();
    void setNodePitch1(double value);
    double getNodePitch2();
    void setNodePitch2(double value);
    String getMechanismGroup();
    void setMechanismGroup(String mechanismGroup);
    String getRailScriptId();
    void setRailScriptId(String railScriptId);
    MechanismTransform getMechanismTransform();
    void setMechanismTransform(MechanismTransform transform);
    boolean isMechanismHidden();
    void setMechanismHidden(boolean hidden);
    boolean hasNodeYOffset();
    boolean hasNodeOffset();
    double getLength();
    double getBaseLength();
    boolean railMathStartsAtPosition1();
    Vector railMathPositionFromP1(double distance);
    class_243 getPosition(double rawValue);
    boolean isStraightOnly();
    int getPathMode();
    void setPathModeRaw(int pathMode);
    void changePathMode(int pathMode);
    void regenerateAutoBezier();
    void setBezier(BezierCurve curve);
    BezierCurve getBezierCurve();
    boolean isBetween(double x, double y, double z, double radius);
    boolean couldSwitchModeTo(int pathMode);
    void sendUpdateC2S();
    void partialCopyFrom(Object other);
    Rail getTransposition();
    double getPositionY(double rawValue);
    void setExtraAngle1Rad(double rad);
    void setExtraAngle2Rad(double rad);
    double getExtraAngle1Rad();
    double getExtraAngle2Rad();
    Position getExtraPosition1();
    Position getExtraPosition2();
    Angle getExtraAngle1();
    Angle getExtraAngle2();
    Angle getOriginalAngle1();
    Angle getOriginalAngle2();
    Rail.Shape getExtraShape();
    double getExtraVerticalRadius();
    TransportMode getExtraTransportMode();
    boolean getExtraCanTurnBack();
    boolean getExtraCanHaveSignal();
    ObjectArrayList<String> getExtraStyles();

    /**
     * Whether positions or length differ from the host's rail math, so path sampling must use {@link #getPosition}.
     */
    default boolean usesExtendedGeometry() {
        return usesBezierCurve(getPathMode()) && getBezierCurve() != null || hasNodeOffset() || getVerticalCurveRadius() != 0
                || getRollAngleMap() != null && !getRollAngleMap().isEmpty() || !getMechanismTransform().isIdentity();
    }

    static boolean usesBezierCurve(int pathMode) {
        return pathMode == 1 || pathMode == 3;
    }

    static boolean requiresBezierCurve(int pathMode) {
        return pathMode == 1 || pathMode == 3;
    }

    /**
     * Roll in radians at a distance from node 1, linear between the roll points. Before the first point and after the
     * last, the roll blends to the neighbour rail's roll at that node, or stays at the end point's value. No points
     * and no neighbour roll give 0.
     */
    static float getRollAngle(Rail rail, double distance) {
        if (!(rail instanceof RailExtraSupplier extra)) return 0;
        final Map<Double, Float> map = extra.getRollAngleMap();
        final TreeMap<Double, Float> points = new TreeMap<>();
        if (map != null) map.forEach((key, value) -> {
            if (key != null && value != null && Double.isFinite(key) && Float.isFinite(value)) points.put(key, value);
        });
        final double length = extra.getLength();
        if (!points.containsKey(0D)) {
            final Float edge = neighborEdgeRoll(rail, true);
            if (edge != null) points.put(0D, edge);
        }
        if (!points.containsKey(length)) {
            final Float edge = neighborEdgeRoll(rail, false);
            if (edge != null) points.put(length, edge);
        }
        if (points.isEmpty()) return 0;
        final Map.Entry<Double, Float> below = points.floorEntry(distance);
        final Map.Entry<Double, Float> above = points.ceilingEntry(distance);
        if (below == null) return above.getValue();
        if (above == null || above.getKey().equals(below.getKey())) return below.getValue();
        final double ratio = (distance - below.getKey()) / (above.getKey() - below.getKey());
        return (float) (below.getValue() + (above.getValue() - below.getValue()) * ratio);
    }

    /**
     * Roll seen by a vehicle on a path segment over the rail. Travelling from node 2 to node 1 reads the rail from its
     * far end and mirrors the roll, as the vehicle's left and right are swapped.
     */
    static float getRollAngleForPath(Rail rail, double distanceInSegment, boolean reversePositions) {
        if (!(rail instanceof RailExtraSupplier extra)) return 0;
        final Position position1 = extra.getExtraPosition1();
        final Position position2 = extra.getExtraPosition2();
        final boolean railReversed = position1 != null && position2 != null && position1.compareTo(position2) > 0;
        return reversePositions == railReversed ? getRollAngle(rail, distanceInSegment) : -getRollAngle(rail, extra.getLength() - distanceInSegment);
    }

    /**
     * The roll the neighbour rail has where it meets this rail at node 1 (or node 2), in this rail's direction; null
     * without a neighbour or when the neighbour has no roll points.
     */
    static Float neighborEdgeRollForAlignment(Rail rail, boolean atPosition1) {
        return neighborEdgeRoll(rail, atPosition1);
    }

    private static Float neighborEdgeRoll(Rail rail, boolean atPosition1) {
        final BiFunction<Rail, Position, Rail> resolver = ROLL_NEIGHBOR_RESOLVER.get();
        if (resolver == null || !(rail instanceof RailExtraSupplier extra)) return null;
        final Position node = atPosition1 ? extra.getExtraPosition1() : extra.getExtraPosition2();
        final Rail neighbor = node == null ? null : resolver.apply(rail, node);
        if (!(neighbor instanceof RailExtraSupplier neighborExtra) || neighbor == rail) return null;
        final Map<Double, Float> map = neighborExtra.getRollAngleMap();
        if (map == null || map.isEmpty()) return null;
        final TreeMap<Double, Float> points = new TreeMap<>(map);
        final boolean neighborAtPosition1 = node.equals(neighborExtra.getExtraPosition1());
        final float roll = neighborAtPosition1 ? points.firstEntry().getValue() : points.lastEntry().getValue();
        // Leaving a node and arriving at it are opposite directions: two rails meeting at the same kind of node run
        // opposite ways, so the roll changes sign.
        return neighborAtPosition1 == atPosition1 ? -roll : roll;
    }

    /**
     * Angle in radians at which the vertical curve of the given radius meets the straight grade between the two end
     * heights, found by bisection on H cos θ - L sin θ = 2R (cos θ - 1); NaN when no such angle exists.
     */
    static float getVTheta(Object rail, double verticalCurveRadius) {
        if (!(rail instanceof RailExtraSupplier extra) || !(rail instanceof RailAccessor accessor)) return Float.NaN;
        final Position position1 = accessor.rte$getPosition1();
        final Position position2 = accessor.rte$getPosition2();
        if (position1 == null || position2 == null || verticalCurveRadius <= 0) return Float.NaN;
        final double height = Math.abs(position2.getY() - position1.getY());
        final double length = extra.getBaseLength();
        if (height == 0 || !(length > 0)) return Float.NaN;
        double low = 1e-9, high = Math.atan2(2 * height, length);
        if (function(low, height, length, verticalCurveRadius) * function(high, height, length, verticalCurveRadius) > 0) return Float.NaN;
        for (int i = 0; i < 60; i++) {
            final double middle = (low + high) / 2;
            if (function(low, height, length, verticalCurveRadius) * function(middle, height, length, verticalCurveRadius) <= 0) high = middle;
            else low = middle;
        }
        final double theta = (low + high) / 2;
        return Math.sin(theta) * verticalCurveRadius * 2 <= length ? (float) theta : Float.NaN;
    }

    private static double function(double theta, double height, double length, double radius) {
        return height * Math.cos(theta) - length * Math.sin(theta) - 2 * radius * (Math.cos(theta) - 1);
    }
}
