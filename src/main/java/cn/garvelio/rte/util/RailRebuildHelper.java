package cn.garvelio.rte.util;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mixin.RailAccessor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.tool.Angle;
import org.mtr.data.RailType;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

/* Helper that rebuilds MTR Rail objects from endpoint data or the current world node state. */
public final class RailRebuildHelper {
    private RailRebuildHelper() {
    }

    /* Rebuild a rail from its stored endpoint positions and angles. */
    public static Rail rebuildFromCurrentState(Rail rail) {
        RailExtraSupplier extra = (RailExtraSupplier) rail;
        return rebuildWithEndpoints(rail, extra.getExtraPosition1(), extra.getExtraAngle1(), extra.getExtraPosition2(), extra.getExtraAngle2());
    }

    /* Look up a client rail by endpoint BlockPos values. */
    @Nullable
    public static Rail findClientRail(@Nullable class_2338 posStart, @Nullable class_2338 posEnd) {
        if (posStart == null || posEnd == null) {
            return null;
        }
        return findClientRail(new Position(posStart.method_10263(), posStart.method_10264(), posStart.method_10260()), new Position(posEnd.method_10263(), posEnd.method_10264(), posEnd.method_10260()));
    }

    /* Look up a client rail by endpoint positions. */
    @Nullable
    public static Rail findClientRail(@Nullable Position posStart, @Nullable Position posEnd) {
        if (posStart == null || posEnd == null) {
            return null;
        }
        // The lookup is keyed from start to end. No reverse lookup is tried.
        Object2ObjectOpenHashMap<Position, Rail> railsAtPos = MinecraftClientData.getInstance().positionsToRail.get(posStart);
        return railsAtPos == null ? null : railsAtPos.get(posEnd);
    }

    /* Resolve a client rail by endpoints, falling back to the supplied object if the client map is missing it. */
    /** {@link #resolveClientRail(class_2338, class_2338, Rail)} for holder positions. */
    public static Rail resolveClientRail(@Nullable cn.garvelio.rte.mapping.holder.BlockPos posStart, @Nullable cn.garvelio.rte.mapping.holder.BlockPos posEnd, Rail fallback) {
        return resolveClientRail(posStart == null ? null : posStart.data, posEnd == null ? null : posEnd.data, fallback);
    }

    public static Rail resolveClientRail(@Nullable class_2338 posStart, @Nullable class_2338 posEnd, Rail fallback) {
        Rail rail = findClientRail(posStart, posEnd);
        return rail == null ? fallback : rail;
    }

    /* Replace a rebuilt rail in the client rail collections and evict its cached render data. */
    public static void replaceClientRail(Rail rebuilt) {
        if (!(rebuilt instanceof RailExtraSupplier rebuiltExtra)) {
            return;
        }
        Position position1 = rebuiltExtra.getExtraPosition1();
        Position position2 = rebuiltExtra.getExtraPosition2();
        if (position1 == null || position2 == null) {
            return;
        }

        MinecraftClientData clientData = MinecraftClientData.getInstance();
        String hexId = rebuilt.getHexId();
        Rail existing = clientData.railIdMap.get(hexId);
        if (existing != null) {
            // The old instance is removed by ID first, so the collection never holds two rails
            // with the same hex ID.
            clientData.rails.remove(existing);
        }
        clientData.rails.add(rebuilt);
        clientData.railIdMap.put(hexId, rebuilt);
        // Wrapper entries are dropped so that they are built again from the new rail.
        clientData.railWrapperList.remove(hexId);
        try {
            RTEClient.railRenderDispatcher.evictRailByHexId(hexId);
            // The reversed rail can have a different hex ID, so render data under both IDs is
            // evicted.
            String transHexId = rebuiltExtra.getTransposition().getHexId();
            if (!transHexId.equals(hexId)) {
                RTEClient.railRenderDispatcher.evictRailByHexId(transHexId);
            }
        } catch (Exception ignored) {
        }
        // Sync runs last, after every collection is updated. Eviction errors are swallowed so that
        // it is always reached.
        clientData.sync();
    }

    /* Remove a rail from the client rail collections and evict its cached render data. */
    public static void removeClientRail(Rail rail) {
        if (rail == null || !(rail instanceof RailExtraSupplier extra)) {
            return;
        }
        Position position1 = extra.getExtraPosition1();
        Position position2 = extra.getExtraPosition2();
        if (position1 == null || position2 == null) {
            return;
        }

        MinecraftClientData clientData = MinecraftClientData.getInstance();
        String hexId = rail.getHexId();
        Rail existing = clientData.railIdMap.get(hexId);
        if (existing != null) {
            clientData.rails.remove(existing);
        }
        // Unlike the replace path, the ID entry is removed here, not overwritten.
        clientData.railIdMap.remove(hexId);
        clientData.railWrapperList.remove(hexId);
        try {
            RTEClient.railRenderDispatcher.evictRailByHexId(hexId);
            String transHexId = extra.getTransposition().getHexId();
            if (!transHexId.equals(hexId)) {
                RTEClient.railRenderDispatcher.evictRailByHexId(transHexId);
            }
        } catch (Exception ignored) {
        }
        clientData.sync();
    }

    /* Rebuild a new rail from endpoint positions and angles while carrying style/state forward from the source. */
    public static Rail rebuildWithEndpoints(Rail source, @Nullable Position position1, @Nullable Angle angle1, @Nullable Position position2, @Nullable Angle angle2) {
        // Any missing endpoint or angle returns the same source instance. Callers detect failure
        // by that identity.
        if (position1 == null || angle1 == null || position2 == null || angle2 == null) {
            return source;
        }

        // The source must implement RailExtraSupplier, or this cast throws ClassCastException.
        RailExtraSupplier extra = (RailExtraSupplier) source;
        String railTypeName = getStoredOrInferredRailTypeName(source);
        RailType railType = parseRailType(railTypeName);
        Integer legacySpeedTypeKph = parseLegacySpeedTypeKph(railTypeName);
        int storedSpeedLimitKph = getStoredSpeedLimitKph(source);
        // The order of precedence is: a stored limit ≥ 0, then a legacy "Pxxx" speed, then the
        // RailType speed, then the faster of the two current directions.
        int effectiveSpeedLimitKph = storedSpeedLimitKph >= 0
                ? storedSpeedLimitKph
                : legacySpeedTypeKph != null
                ? legacySpeedTypeKph
                : railType != null
                ? railType.speedLimit
                : (int) Math.max(source.getSpeedLimitKilometersPerHour(false), source.getSpeedLimitKilometersPerHour(true));
        // Preserve zero-speed one-way directions, mapped onto the rebuilt endpoint order.
        RailAccessor sourceAccessor = (RailAccessor) source;
        Position srcP1 = sourceAccessor.rte$getPosition1();
        Position srcP2 = sourceAccessor.rte$getPosition2();
        boolean endpointsSwapped = srcP1 != null && srcP2 != null && srcP1.equals(position2) && srcP2.equals(position1);
        long rawSpeed1 = sourceAccessor.rte$getSpeedLimit1();
        long rawSpeed2 = sourceAccessor.rte$getSpeedLimit2();
        // True when either side is zero or negative, including when both are. A side that is
        // blocked keeps speed 0, and an open side gets the effective limit.
        boolean isOneWay = rawSpeed1 <= 0 || rawSpeed2 <= 0;
        int speedParam1;
        int speedParam2;
        if (isOneWay) {
            // The raw limits are read in source endpoint order. When the rebuild swaps the
            // endpoints, they are swapped too. For example, raw (0, 80) with swapped endpoints
            // becomes params (effective, 0).
            long mapped1 = endpointsSwapped ? rawSpeed2 : rawSpeed1;
            long mapped2 = endpointsSwapped ? rawSpeed1 : rawSpeed2;
            speedParam1 = mapped1 <= 0 ? 0 : effectiveSpeedLimitKph;
            speedParam2 = mapped2 <= 0 ? 0 : effectiveSpeedLimitKph;
        } else {
            speedParam1 = effectiveSpeedLimitKph;
            speedParam2 = effectiveSpeedLimitKph;
        }
        // A new list, so style edits on the rebuilt rail do not change the source list.
        ObjectArrayList<String> styles = new ObjectArrayList<>(extra.getExtraStyles());
        // Only rebuild from the Bezier curve when the source already had one.
        boolean sourceHasBezier = extra.getBezierCurve() != null;
        // Normalize the angles before constructing the rail; the requested angles are reapplied afterwards.
        ObjectObjectImmutablePair<Angle, Angle> mtrAngles = Rail.getAngles(position1, angle1.angleDegrees, position2, angle2.angleDegrees);
        Angle mtrAngle1 = mtrAngles.left();
        Angle mtrAngle2 = mtrAngles.right();

        Rail rebuilt;
        if (railType != null) {
            rebuilt = createRail(position1, mtrAngle1, position2, mtrAngle2, extra, styles, railType, speedParam1, speedParam2);
        } else {
            rebuilt = createRail(position1, mtrAngle1, position2, mtrAngle2, extra, styles, source, speedParam1, speedParam2);
        }
        // Fall back to straight rail math only when the initial result is invalid.
        if (!rebuilt.isValid()) {
            RailAngleExtra.correctStraightRailMath(rebuilt, angle1.angleRadians);
        }
        // Checked again after the straight-math correction. A rail that is still invalid never
        // replaces the source.
        if (!rebuilt.isValid()) {
            // Keep the original rail instance instead of replacing it with a dead conversion result.
            return source;
        }
        // Signal colours are copied before the extra state, so that only the extra-state copy
        // depends on endpoint orientation.
        rebuilt.copySignalColors(source);

        copyExtraState(source, rebuilt);

        RailExtraSupplier rebuiltExtra = (RailExtraSupplier) rebuilt;
        // Restore the requested angles as the persisted endpoint angles.
        rebuiltExtra.setExtraAngle1Rad(angle1.angleRadians);
        rebuiltExtra.setExtraAngle2Rad(angle2.angleRadians);
        // The Bezier curve is used only when the source had one and copyExtraState left one on the
        // target. Otherwise, the angled math is used, but only for finite angles.
        if (sourceHasBezier && rebuiltExtra.getBezierCurve() != null) {
            // Geometry comes from the curve here, not from the requested angles.
            RailAngleExtra.rebuildRailMathFromBezier(rebuilt, rebuiltExtra.getBezierCurve());
            if (!rebuilt.isValid()) {
                // Keep the source when the Bezier rebuild is invalid.
                return source;
            }
        } else if (Double.isFinite(angle1.angleRadians) && Double.isFinite(angle2.angleRadians)) {
            RailAngleExtra.rebuildRailMath(rebuilt, angle1.angleRadians, angle2.angleRadians);
            if (!rebuilt.isValid()) {
                // Keep the rail valid with straight math if the angled math fails, while still persisting the angles.
                RailAngleExtra.correctStraightRailMath(rebuilt, angle1.angleRadians);
            }
        }
        return rebuilt;
    }

    /* Rebuild a rail using the node angles currently found in the world; null if that fails. */
    @Nullable
    public static Rail rebuildFromWorldNodeAngles(class_1937 world, @Nullable class_2338 posStart, @Nullable class_2338 posEnd, Rail source) {
        if (world == null || posStart == null || posEnd == null || source == null) {
            return null;
        }
        if (!(source instanceof RailExtraSupplier extra)) {
            return null;
        }

        double[] angles = getWorldNodeAngles(world, extra);
        if (angles == null) {
            return null;
        }

        Position position1 = extra.getExtraPosition1();
        Position position2 = extra.getExtraPosition2();

        double angle1 = angles[0];
        double angle2 = angles[1];
        double rad1 = angles[2];
        double rad2 = angles[3];
        // The lambda cannot assign a local variable, so a one-slot array carries the result out.
        Rail[] rebuiltHolder = new Rail[1];
        RailAngleExtra.withAngles(rad1, rad2, (a1, a2) ->
                rebuiltHolder[0] = rebuildWithEndpoints(source, position1, a1, position2, a2));
        Rail rebuilt = rebuiltHolder[0];
        // An identity comparison is needed, because a failed rebuild hands back the unchanged
        // source.
        if (rebuilt == null || rebuilt == source) {
            // rebuildWithEndpoints returns the source when reconstruction fails; report that as no result.
            return null;
        }
        RailExtraSupplier rebuiltExtra = (RailExtraSupplier) rebuilt;
        // The facing angles from the world nodes replace what the rebuild stored.
        rebuiltExtra.setExtraAngle1Rad(rad1);
        rebuiltExtra.setExtraAngle2Rad(rad2);
        if (rebuiltExtra.getBezierCurve() == null) {
            // Bezier rails keep their geometry; others get the straight-math correction where applicable.
            RailAngleExtra.correctStraightRailMathIfApplicable(rebuilt, rad1, rad2);
        }
        // Returns null rather than an invalid rail.
        return rebuilt.isValid() ? rebuilt : null;
    }

    /* Decide whether the stored angles of this rail differ from the current bound world nodes. */
    /** {@link #needsWorldNodeAngleRebuild(class_1937, class_2338, class_2338, Rail)} for holders. */
    public static boolean needsWorldNodeAngleRebuild(cn.garvelio.rte.mapping.holder.World world, @Nullable cn.garvelio.rte.mapping.holder.BlockPos posStart, @Nullable cn.garvelio.rte.mapping.holder.BlockPos posEnd, Rail source) {
        return needsWorldNodeAngleRebuild(world.data, posStart == null ? null : posStart.data, posEnd == null ? null : posEnd.data, source);
    }

    public static boolean needsWorldNodeAngleRebuild(class_1937 world, @Nullable class_2338 posStart, @Nullable class_2338 posEnd, Rail source) {
        if (world == null || posStart == null || posEnd == null || source == null) {
            return false;
        }
        if (!(source instanceof RailExtraSupplier extra)) {
            return false;
        }
        /* Only rails in path mode 0 are repaired from the current bound nodes. */
        if (extra.getPathMode() != 0) {
            return false;
        }

        double[] angles = getWorldNodeAngles(world, extra);
        if (angles == null) {
            return false;
        }

        // The radian field wins when it is finite, then the Angle. If neither is usable the value
        // is NaN, which forces a rebuild.
        double stored1 = getStoredAngle(extra.getExtraAngle1Rad(), extra.getExtraAngle1());
        double stored2 = getStoredAngle(extra.getExtraAngle2Rad(), extra.getExtraAngle2());
        // A missing or non-finite stored angle always asks for a rebuild. Otherwise, either end
        // must differ by more than 0.25° (about 0.00436 rad) from its node.
        return !Double.isFinite(stored1)
                || !Double.isFinite(stored2)
                || angleDelta(stored1, angles[2]) > Math.toRadians(0.25)
                || angleDelta(stored2, angles[3]) > Math.toRadians(0.25);
    }

    /* Returns raw node rotations and the rotation of each endpoint turned to face toward the other endpoint. */
    @Nullable
    private static double[] getWorldNodeAngles(class_1937 world, RailExtraSupplier extra) {
        Position position1 = extra.getExtraPosition1();
        Position position2 = extra.getExtraPosition2();
        if (position1 == null || position2 == null) {
            return null;
        }

        double raw1 = getNodeAngleRadians(world, position1, extra.getExtraAngle1Rad());
        double raw2 = getNodeAngleRadians(world, position2, extra.getExtraAngle2Rad());
        // The heading is measured in the horizontal X/Z plane only, and height is ignored.
        double direction = Math.atan2(position2.getZ() - position1.getZ(), position2.getX() - position1.getX());
        // The layout is [raw1, raw2, facing1, facing2]. Callers read the facing values at indices
        // 2 and 3.
        return new double[]{raw1, raw2, faceToward(direction, raw1), faceAway(direction, raw2)};
    }

    private static double getStoredAngle(double radians, @Nullable Angle angle) {
        if (Double.isFinite(radians)) {
            return radians;
        }
        return angle == null ? Double.NaN : angle.angleRadians;
    }

    private static double angleDelta(double first, double second) {
        // Wraps the difference into [0, π] so it does not matter which way around the circle it is
        // measured. For example, 359° against 1° gives 2°, not 358°.
        return Math.abs(Math.atan2(Math.sin(first - second), Math.cos(first - second)));
    }

    /* Use the current world node rotation as the source of truth for the rebuilt Rail endpoint angle. */
    private static double getNodeAngleRadians(class_1937 world, Position position, double fallback) {
        if (world == null || position == null) {
            return fallback;
        }

        class_2338 blockPos = new class_2338((int) position.getX(), (int) position.getY(), (int) position.getZ());
        // Sources are tried in order: a bound direct-node block entity, then an MTR node block
        // state (in degrees), then the stored fallback. Lookup exceptions drop through to the next
        // source.
        try {
            class_2586 blockEntity = world.method_8321(blockPos);
            if (blockEntity instanceof BlockDirectNode.BlockEntityDirectNode directNode && directNode.isBound()) {
                return directNode.getAngleRadians();
            }
        } catch (Exception ignored) {
        }

        try {
            class_2680 state = world.method_8320(blockPos);
            if (state != null && MtrBridge.isNode(state)) {
                return Math.toRadians(MtrBridge.nodeAngle(state));
            }
        } catch (Exception ignored) {
        }
        // A non-finite fallback becomes 0.0, so callers always get a finite angle here.
        return Double.isFinite(fallback) ? fallback : 0.0;
    }

    /* Return the equivalent radian in [0, 2π) that faces toward the given direction. */
    private static double faceToward(double direction, double radians) {
        // Keeps the angle if it already faces roughly along the direction, and otherwise turns it
        // by π. Java's % keeps the sign of the dividend, so a negative result needs 2π added. For
        // example, -π/2 becomes 3π/2.
        double result = Angle.similarFacing((float) Math.toDegrees(direction), (float) Math.toDegrees(radians)) ? radians : radians + Math.PI;
        result %= Math.PI * 2;
        if (result < 0) {
            result += Math.PI * 2;
        }
        return result;
    }

    /* Return the equivalent radian in [0, 2π) that faces away from the given direction. */
    private static double faceAway(double direction, double radians) {
        // This is the inverse choice of faceToward: an angle that faces along the direction is
        // turned by π.
        double result = Angle.similarFacing((float) Math.toDegrees(direction), (float) Math.toDegrees(radians)) ? radians + Math.PI : radians;
        result %= Math.PI * 2;
        if (result < 0) {
            result += Math.PI * 2;
        }
        return result;
    }

    private static double distance(Position position1, Position position2) {
        double dx = position2.getX() - position1.getX();
        double dy = position2.getY() - position1.getY();
        double dz = position2.getZ() - position1.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /* Prefer the persisted RailType; only infer it when no rail type is stored. */
    public static String getStoredOrInferredRailTypeName(Rail rail) {
        RailExtraSupplier extra = rail instanceof RailExtraSupplier supplier ? supplier : null;
        String stored = extra == null ? "" : normalizeRailTypeName(extra.getRailType());
        // A missing or blank stored type falls back to inference, which can also return an empty
        // string.
        return stored.isEmpty() ? inferRailTypeName(rail) : stored;
    }

    /* Prefer the speed limit persisted on the rail; fall back to the current MTR speed when none is stored. */
    public static int getStoredOrCurrentSpeedLimitKph(Rail rail) {
        int stored = getStoredSpeedLimitKph(rail);
        return stored >= 0 ? stored : (int) Math.max(rail.getSpeedLimitKilometersPerHour(false), rail.getSpeedLimitKilometersPerHour(true));
    }

    /* Return the persisted custom speed limit, or -1 when the rail has no extra state. */
    public static int getStoredSpeedLimitKph(Rail rail) {
        if (!(rail instanceof RailExtraSupplier)) {
            return -1;
        }
        // Callers treat any negative stored value as "not set", not only the -1 returned above.
        return ((RailExtraSupplier) rail).getSpeedLimitKph();
    }

    /* A rail type name is valid if it names a RailType or a legacy Pxxx speed type. */
    public static boolean isRailTypeValid(String railTypeName) {
        return parseRailType(railTypeName) != null || parseLegacySpeedTypeKph(railTypeName) != null;
    }

    /* Parse the persisted rail type name into the RailType enum when possible. */
    @Nullable
    public static RailType parseRailType(String railTypeName) {
        String normalized = normalizeRailTypeName(railTypeName);
        if (normalized.isEmpty()) {
            return null;
        }
        try {
            // valueOf needs an exact constant name after normalization. For example, " platform "
            // resolves to PLATFORM.
            return RailType.valueOf(normalized);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /* Infer the underlying RailType from Rail flags when the extra node does not carry a persisted rail-type value. */
    public static String inferRailTypeName(Rail rail) {
        RailExtraSupplier extra = (RailExtraSupplier) rail;
        if (rail.isPlatform()) {
            return RailType.PLATFORM.name();
        }
        if (rail.isSiding()) {
            return RailType.SIDING.name();
        }
        if (extra.getExtraCanTurnBack()) {
            return RailType.TURN_BACK.name();
        }

        // The (int) cast truncates the faster of the two directions before it is compared.
        int speedLimit = (int) Math.max(rail.getSpeedLimitKilometersPerHour(false), rail.getSpeedLimitKilometersPerHour(true));
        for (RailType railType : RailType.values()) {
            if (railType == RailType.PLATFORM || railType == RailType.SIDING || railType == RailType.TURN_BACK) {
                continue;
            }
            // The first non-special RailType, in enum order, that matches every flag wins. RUNWAY
            // is the only type that needs canConnectRemotely to be true.
            if (railType.speedLimit == speedLimit
                    && railType.canAccelerate == rail.canAccelerate()
                    && railType.hasSignal == extra.getExtraCanHaveSignal()
                    && railType.railShape == extra.getExtraShape()
                    && (railType == RailType.RUNWAY) == rail.canConnectRemotely()) {
                return railType.name();
            }
        }
        // An empty result means no type matched. Callers then resolve the type from the rail's own
        // flags.
        return "";
    }

    /* Dispatch rebuilding to the matching Rail factory based on the resolved RailType. */
    private static Rail createRail(Position position1, Angle angle1, Position position2, Angle angle2, RailExtraSupplier extra, ObjectArrayList<String> styles, RailType railType, int speedParam1, int speedParam2) {
        // Platform, siding and turn-back rails take the shape stored on the source and have no
        // speed parameters. Every other type takes its shape and flags from the RailType itself.
        return switch (railType) {
            case PLATFORM -> RailFactory.newPlatformRail(
                    position1,
                    angle1,
                    position2,
                    angle2,
                    extra.getExtraShape(),
                    extra.getExtraVerticalRadius(),
                    styles,
                    extra.getExtraTransportMode()
            );
            case SIDING -> RailFactory.newSidingRail(
                    position1,
                    angle1,
                    position2,
                    angle2,
                    extra.getExtraShape(),
                    extra.getExtraVerticalRadius(),
                    styles,
                    extra.getExtraTransportMode()
            );
            case TURN_BACK -> RailFactory.newTurnBackRail(
                    position1,
                    angle1,
                    position2,
                    angle2,
                    extra.getExtraShape(),
                    extra.getExtraVerticalRadius(),
                    styles,
                    extra.getExtraTransportMode()
            );
            default -> RailFactory.newRail(
                    position1,
                    angle1,
                    position2,
                    angle2,
                    railType.railShape,
                    extra.getExtraVerticalRadius(),
                    styles,
                    speedParam1,
                    speedParam2,
                    false,
                    false,
                    railType.canAccelerate,
                    railType == RailType.RUNWAY,
                    railType.hasSignal,
                    extra.getExtraTransportMode()
            );
        };
    }

    /* Create a rail of the same kind as the source rail when no RailType could be resolved. */
    private static Rail createRail(Position position1, Angle angle1, Position position2, Angle angle2, RailExtraSupplier extra, ObjectArrayList<String> styles, Rail source, int speedParam1, int speedParam2) {
        // Checks run in the order platform, siding, turn-back, so a rail that matches more than
        // one becomes the first kind in that order.
        if (source.isPlatform()) {
            return RailFactory.newPlatformRail(
                    position1,
                    angle1,
                    position2,
                    angle2,
                    extra.getExtraShape(),
                    extra.getExtraVerticalRadius(),
                    styles,
                    extra.getExtraTransportMode()
            );
        }
        if (source.isSiding()) {
            return RailFactory.newSidingRail(
                    position1,
                    angle1,
                    position2,
                    angle2,
                    extra.getExtraShape(),
                    extra.getExtraVerticalRadius(),
                    styles,
                    extra.getExtraTransportMode()
            );
        }
        if (extra.getExtraCanTurnBack()) {
            return RailFactory.newTurnBackRail(
                    position1,
                    angle1,
                    position2,
                    angle2,
                    extra.getExtraShape(),
                    extra.getExtraVerticalRadius(),
                    styles,
                    extra.getExtraTransportMode()
            );
        }
        // With no RailType resolved, the flags are copied from the source rail itself.
        return RailFactory.newRail(
                position1,
                angle1,
                position2,
                angle2,
                extra.getExtraShape(),
                extra.getExtraVerticalRadius(),
                styles,
                speedParam1,
                speedParam2,
                false,
                false,
                source.canAccelerate(),
                source.canConnectRemotely(),
                extra.getExtraCanHaveSignal(),
                extra.getExtraTransportMode()
        );
    }

    /* Copy extra-side node state from one Rail to another, mirroring it when the endpoints are swapped. */
    public static void copyExtraState(Rail source, Rail target) {
        if (!(source instanceof RailExtraSupplier) || !(target instanceof RailExtraSupplier)) {
            return;
        }

        RailExtraSupplier sourceExtra = (RailExtraSupplier) source;
        RailExtraSupplier targetExtra = (RailExtraSupplier) target;
        boolean transposed = isOrientationTransposed(source, target);

        // Flip the render direction when the rebuilt endpoints are swapped.
        targetExtra.setRenderReversed(sourceExtra.getRenderReversed() != transposed);
        // The mirrored fields below are set after partialCopyFrom, so their values are the ones
        // that stay on the target.
        targetExtra.partialCopyFrom(sourceExtra);
        if (transposed) {
            // Opening directions 1 and 2 trade places with the endpoints. Other raw values do not
            // depend on side.
            int raw = targetExtra.getOpeningDirectionRaw();
            if (raw == 1) {
                targetExtra.setOpeningDirectionRaw(2);
            } else if (raw == 2) {
                targetExtra.setOpeningDirectionRaw(1);
            }
            targetExtra.setNodeXOffset1(sourceExtra.getNodeXOffset2());
            targetExtra.setNodeYOffset1(sourceExtra.getNodeYOffset2());
            targetExtra.setNodeZOffset1(sourceExtra.getNodeZOffset2());
            targetExtra.setNodeXOffset2(sourceExtra.getNodeXOffset1());
            targetExtra.setNodeYOffset2(sourceExtra.getNodeYOffset1());
            targetExtra.setNodeZOffset2(sourceExtra.getNodeZOffset1());
            targetExtra.setNodePitch1(sourceExtra.getNodePitch2());
            targetExtra.setNodePitch2(sourceExtra.getNodePitch1());
            // Swapping the endpoints mirrors the side, so the offset changes sign.
            targetExtra.setCollisionSideOffset(-sourceExtra.getCollisionSideOffset());
            // The configs are edited in a new HashMap and set back afterwards. Only the two
            // collision keys are mirrored, and the layout is mirrored along the source length.
            Map<String, String> configs = new HashMap<>(targetExtra.getCustomConfigs());
            if (configs.containsKey("rte_collision_columns")) {
                configs.put("rte_collision_columns", RailCollisionManager.mirrorColumns(configs.get("rte_collision_columns")));
            }
            if (configs.containsKey("rte_collision_layout")) {
                configs.put("rte_collision_layout", RailCollisionManager.mirrorLayout(
                        configs.get("rte_collision_layout"), sourceExtra.getLength()));
            }
            targetExtra.setCustomConfigs(configs);
        }
        // The rail type and speed limit are copied unchanged whether or not the endpoints are
        // swapped.
        targetExtra.setRailType(sourceExtra.getRailType());
        targetExtra.setSpeedLimitKph(sourceExtra.getSpeedLimitKph());
        // Swap the persisted angles along with swapped endpoints.
        targetExtra.setExtraAngle1Rad(transposed ? sourceExtra.getExtraAngle2Rad() : sourceExtra.getExtraAngle1Rad());
        targetExtra.setExtraAngle2Rad(transposed ? sourceExtra.getExtraAngle1Rad() : sourceExtra.getExtraAngle2Rad());
        if (RailExtraSupplier.usesBezierCurve(sourceExtra.getPathMode())) {
            BezierCurve bezier = sourceExtra.getBezierCurve();
            targetExtra.setPathModeRaw(sourceExtra.getPathMode());
            if (bezier != null) {
                // A swapped target gets the reversed curve so that its start matches the new first
                // endpoint. Otherwise it gets its own copy, so the two rails do not share one
                // curve.
                targetExtra.setBezier(isOrientationTransposed(source, target) ? bezier.getTransposition() : bezier.copy());
            } else if ((sourceExtra.getPathMode() == 1 || sourceExtra.getPathMode() == 3)
                    && targetExtra.couldSwitchModeTo(sourceExtra.getPathMode())) {
                // Without a source curve, let the target build its own for that mode.
                targetExtra.changePathMode(sourceExtra.getPathMode());
            }
            // If the path mode needs a Bezier curve but none exists, fall back to mode 0.
            if (RailExtraSupplier.requiresBezierCurve(targetExtra.getPathMode()) && targetExtra.getBezierCurve() == null) {
                RTE.LOGGER.warn("[CopyExtra] pathMode={} but bezier still null after copy, resetting to ORIGINAL",
                        targetExtra.getPathMode());
                targetExtra.setPathModeRaw(0);
            }
        } else {
            targetExtra.setPathModeRaw(sourceExtra.getPathMode());
        }
    }

    /* Clear a leftover render-reversed flag on one-way rails and flip the opening direction to match. */
    public static void clearLegacyOneWayRenderReversed(Rail rail, RailAccessor acc) {
        // This is true when both sides are blocked (≤ 0) or both are open. Only a rail with
        // exactly one blocked side goes on to be cleared.
        boolean singleLimitPair = (acc.rte$getSpeedLimit1() <= 0) == (acc.rte$getSpeedLimit2() <= 0);
        if (singleLimitPair) {
            return;
        }

        RailExtraSupplier extra = (RailExtraSupplier) rail;
        if (!extra.getRenderReversed()) {
            return;
        }

        int raw = extra.getOpeningDirectionRaw();
        // Turning the flag off is paired with swapping opening direction 1 and 2. Any other raw
        // value stays as it is.
        extra.setRenderReversed(false);
        if (raw == 1) {
            extra.setOpeningDirectionRaw(2);
        } else if (raw == 2) {
            extra.setOpeningDirectionRaw(1);
        }
    }

    /* Detect whether the target rail has its endpoints swapped relative to the source one. */
    private static boolean isOrientationTransposed(Rail source, Rail target) {
        RailExtraSupplier sourceExtra = (RailExtraSupplier) source;
        RailExtraSupplier targetExtra = (RailExtraSupplier) target;
        Position sourcePosition1 = sourceExtra.getExtraPosition1();
        Position sourcePosition2 = sourceExtra.getExtraPosition2();
        Position targetPosition1 = targetExtra.getExtraPosition1();
        Position targetPosition2 = targetExtra.getExtraPosition2();
        return sourcePosition1 != null
                && sourcePosition2 != null
                && sourcePosition1.equals(targetPosition2)
                && sourcePosition2.equals(targetPosition1);
    }

    /* Normalize MTR rail type strings so config values are matched case-insensitively. */
    private static String normalizeRailTypeName(String railTypeName) {
        // Locale.ROOT keeps the upper-casing independent of the default locale, so enum and "P"
        // matching behave the same everywhere.
        return railTypeName == null ? "" : railTypeName.trim().toUpperCase(Locale.ROOT);
    }

    /* Parse a legacy Pxxx rail type name into its speed in km/h, or null if it is not a valid legacy value. */
    @Nullable
    public static Integer parseLegacySpeedTypeKph(String railTypeName) {
        String normalized = normalizeRailTypeName(railTypeName);
        if (!normalized.startsWith("P")) {
            return null;
        }
        try {
            // A bare "P" leaves an empty string, which makes parseInt throw, so the method returns
            // null. parseInt also accepts a sign, so "P-1" parses to -1.
            int speed = Integer.parseInt(normalized.substring(1));
            // Accepts -1 through 600, plus 1000 through 10000 in steps of 500. For example "P80"
            // gives 80, "P1500" gives 1500, and "P700" or "P1250" give null.
            if ((speed < -1 || speed > 600)
                    && !(speed >= 1_000 && speed <= 10_000 && speed % 500 == 0)) {
                return null;
            }
            return speed;
        } catch (Exception ignored) {
            return null;
        }
    }
}
