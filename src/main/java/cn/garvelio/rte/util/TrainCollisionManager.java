/*
 * Builds client-side collision shapes around train cars and keeps the player moving with a car
 * they stand on. getClientShapes finds nearby cars with carsNear and turns each car's local boxes
 * into small axis-aligned world cells through addSampledBox. A car's boxes are either its override
 * layout or a generated roof, two end walls and, while doors are closed, two side walls.
 * clientTick periodically prunes overrides, then carryPlayer shifts the player by the remembered
 * car's pose change before updateStanding records the car stood on for the next tick. OVERRIDES is
 * written only through the three setters; the carried-car fields are cleared whenever a check
 * fails.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mixin.VehicleRidingMovementAccessor;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;

public final class TrainCollisionManager {
    public static final double MIN_HEIGHT = 1.0;
    public static final double MAX_HEIGHT = 8.0;
    /**
     * parseLayout stops accepting boxes once this many have been read.
     */
    public static final int MAX_LAYOUT_BOXES = 256;

    /**
     * Largest sample cell edge in addSampledBox, and the slack added around the query range when
     * trimming boxes and cells.
     */
    private static final double STEP = 0.5;
    /**
     * Thickness of generated end and side walls; ROOF is the thickness of the generated roof slab.
     */
    private static final double WALL = 0.25;
    private static final double ROOF = 0.25;
    /**
     * A box top counts as underfoot when the player's car-local height is within this of it;
     * STAND_MARGIN widens the box footprint for the same test.
     */
    private static final double STAND_TOLERANCE = 0.15;
    private static final double STAND_MARGIN = 0.3;
    /**
     * A carry step that would move the player farther than this ends the carry instead.
     */
    private static final double MAX_CARRY_DISTANCE = 8.0;
    /**
     * 1200 / 12 = 100 clientTick calls between prunes.
     */
    private static final int PRUNE_INTERVAL_TICKS = 1_200 / 12;

    /**
     * Vehicle id, then car index, to override; empty overrides are removed by update, and prune
     * drops vehicles that have gone, so a missing entry means defaults.
     */
    private static final Map<Long, Map<Integer, CarOverride>> OVERRIDES = new ConcurrentHashMap<>();

    /**
     * Set by updateStanding and read by carryPlayer on the following tick; carriedPose is the
     * car's pose when standing was recorded, and null means nothing is carried.
     */
    private static long carriedVehicleId;
    private static int carriedCar = -1;
    private static PositionAndRotation carriedPose;
    private static int ticksSincePrune;

    private TrainCollisionManager() {
    }

    /**
     * Box in car-local coordinates: x and z are the footprint centre, y is the bottom, width runs
     * along x, length along z.
     */
    public record LocalBox(double x, double y, double z, double width, double height, double length) {
        /**
         * Horizontal test only; with width 3 and margin 0.3, any focusX within 1.8 of x passes.
         */
        private boolean containsFootprint(double focusX, double focusZ, double margin) {
            return Math.abs(focusX - x) <= width / 2 + margin && Math.abs(focusZ - z) <= length / 2 + margin;
        }

        private double top() {
            return y + height;
        }
    }

    /**
     * Per-car settings; isEmpty is true once none of the three is set, which lets update discard
     * it.
     */
    private static final class CarOverride {
        private volatile Double height;
        private volatile List<LocalBox> layout;
        private volatile boolean disabled;

        private boolean isEmpty() {
            return height == null && layout == null && !disabled;
        }
    }

    private record CarPose(VehicleExtension vehicle, int car, VehicleCar data, PositionAndRotation pose) {
    }

    /**
     * Returns nothing when the feature is off, the entity is not a class_746, or riding is
     * detected. The query box's car-local range is computed once per car and reused for all its
     * boxes; any throwable yields no shapes.
     */
    public static List<class_265> getClientShapes(class_1297 entity, class_238 box) {
        if (!ClientConfig.trainCollision || !(entity instanceof class_746) || isRiding()) {
            return Collections.emptyList();
        }
        try {
            final List<class_265> shapes = new ArrayList<>();
            for (final CarPose car : carsNear(box)) {
                final double[] focus = localRange(car.pose, box);
                for (final LocalBox collisionBox : boxes(car)) {
                    addSampledBox(shapes, car.pose, collisionBox, focus);
                }
            }
            return shapes;
        } catch (Throwable ignored) {
            return Collections.emptyList();
        }
    }

    public static void clientTick() {
        // The prune counter advances on every call, even when collision is off.
        if (++ticksSincePrune >= PRUNE_INTERVAL_TICKS) {
            ticksSincePrune = 0;
            prune();
        }
        final class_746 player = class_310.method_1551().field_1724;
        // Each of these conditions clears the carry so a stale pose cannot move the player later.
        if (!ClientConfig.trainCollision || player == null || player.method_7325() || player.field_5960 || isRiding()) {
            clearCarry();
            return;
        }
        try {
            // Order matters: carryPlayer uses the pose saved on the previous tick, then
            // updateStanding replaces it with this tick's pose.
            carryPlayer(player);
            updateStanding(player);
        } catch (Throwable ignored) {
            clearCarry();
        }
    }

    public static void setLayout(long vehicleId, int car, List<LocalBox> layout) {
        // A null or empty layout clears the override; otherwise an unmodifiable copy is stored,
        // and List.copyOf throws on null elements.
        update(vehicleId, car, override -> override.layout = layout == null || layout.isEmpty() ? null : List.copyOf(layout));
    }

    public static void setHeight(long vehicleId, int car, Double height) {
        // Null clears the height; other values are clamped, so 12 becomes 8.
        update(vehicleId, car, override -> override.height = height == null ? null : clamp(height, MIN_HEIGHT, MAX_HEIGHT));
    }

    public static void setEnabled(long vehicleId, int car, boolean enabled) {
        // Enabling clears the disabled flag, which may leave the override empty and removed.
        update(vehicleId, car, override -> override.disabled = !enabled);
    }

    /**
     * Reads entries separated by ";" as six comma-separated numbers x,y,z,width,height,length.
     * Lines with another field count or any unparsable value are skipped, and each value is
     * clamped, so "0,0,0,40,2,10" gives width 32. Only accepted boxes count toward the limit.
     */
    public static List<LocalBox> parseLayout(String raw) {
        final List<LocalBox> result = new ArrayList<>();
        if (raw == null || raw.isBlank()) {
            return result;
        }
        for (final String line : raw.split(";")) {
            if (result.size() >= MAX_LAYOUT_BOXES) {
                break;
            }
            final String[] parts = line.trim().split(",");
            if (parts.length != 6) {
                continue;
            }
            try {
                final double[] values = new double[6];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Double.parseDouble(parts[i].trim());
                    // Double.parseDouble accepts "NaN" and "Infinity", so they are rejected here
                    // through the same catch.
                    if (!Double.isFinite(values[i])) {
                        throw new NumberFormatException();
                    }
                }
                result.add(new LocalBox(clamp(values[0], -32, 32), clamp(values[1], -8, 16),
                        clamp(values[2], -64, 64), clamp(values[3], 0.05, 32), clamp(values[4], 0.05, 16),
                        clamp(values[5], 0.05, 128)));
            } catch (NumberFormatException ignored) {
                // 无效行直接忽略。
            }
        }
        return result;
    }

    /**
     * Locale.ROOT keeps "." as the decimal separator, so the text splits on commas and parses back
     * through parseLayout.
     */
    public static String formatBox(double x, double y, double z, double width, double height, double length) {
        return String.format(Locale.ROOT, "%.4f,%.4f,%.4f,%.4f,%.4f,%.4f", x, y, z, width, height, length);
    }

    /**
     * Creates the vehicle map and car override on demand, applies the change, then removes the car
     * entry, and the vehicle entry if it becomes empty, when nothing is left set.
     */
    private static void update(long vehicleId, int car, Consumer<CarOverride> change) {
        final Map<Integer, CarOverride> cars = OVERRIDES.computeIfAbsent(vehicleId, ignored -> new ConcurrentHashMap<>());
        final CarOverride override = cars.computeIfAbsent(car, ignored -> new CarOverride());
        change.accept(override);
        if (override.isEmpty()) {
            cars.remove(car);
            if (cars.isEmpty()) {
                OVERRIDES.remove(vehicleId);
            }
        }
    }

    /**
     * Keeps only vehicle ids present in the client's vehicle list; car indexes inside a live
     * vehicle are not checked.
     */
    private static void prune() {
        if (OVERRIDES.isEmpty()) {
            return;
        }
        final Set<Long> alive = new HashSet<>();
        for (final VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
            alive.add(vehicle.getId());
        }
        OVERRIDES.keySet().removeIf(id -> !alive.contains(id));
    }

    /**
     * A nonzero riding vehicle id means riding; any failure reading it counts as not riding.
     */
    private static boolean isRiding() {
        try {
            return VehicleRidingMovementAccessor.rte$getRidingVehicleId() != 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Maps the player's position into the saved car frame and back out through the car's current
     * pose, so the player keeps the same spot relative to the car.
     */
    private static void carryPlayer(class_746 player) {
        if (carriedPose == null) {
            return;
        }
        final CarPose car = findCar(carriedVehicleId, carriedCar);
        if (car == null) {
            clearCarry();
            return;
        }
        final Vector local = toLocal(carriedPose, player.method_23317(), player.method_23318(), player.method_23321());
        final Vector world = toWorld(car.pose, local);
        final double dx = world.x() - player.method_23317();
        final double dy = world.y() - player.method_23318();
        final double dz = world.z() - player.method_23321();
        if (dx * dx + dy * dy + dz * dz > MAX_CARRY_DISTANCE * MAX_CARRY_DISTANCE) {
            clearCarry();
            return;
        }
        player.method_5814(world.x(), world.y(), world.z());
        // The yaw change is wrapped, negated and turned into degrees: a car yaw going from 0.1 to
        // 0.2 rad gives about -5.73, added to each of the four rotation values below.
        final float deltaYaw = (float) -Math.toDegrees(wrapRadians(car.pose.yaw - carriedPose.yaw));
        player.method_36456(player.method_36454() + deltaYaw);
        player.method_5847(player.method_5791() + deltaYaw);
        player.field_5982 += deltaYaw;
        player.field_6259 += deltaYaw;
    }

    private static void updateStanding(class_746 player) {
        // Only an on-ground player can be attached; otherwise the carry ends.
        if (!McCompat.onGround(player)) {
            clearCarry();
            return;
        }
        final class_238 feet = player.method_5829();
        // Probe spans from one unit below the player box's lower y to half a unit above it, with
        // the same horizontal extent.
        final class_238 probe = new class_238(feet.field_1323, feet.field_1322 - 1, feet.field_1321, feet.field_1320,
                feet.field_1322 + 0.5, feet.field_1324);
        for (final CarPose car : carsNear(probe)) {
            final Vector local = toLocal(car.pose, player.method_23317(), player.method_23318(), player.method_23321());
            for (final LocalBox box : boxes(car)) {
                // The first box whose footprint holds the player and whose top is within tolerance
                // wins; its car and current pose are kept for the next carry.
                if (box.containsFootprint(local.x(), local.z(), STAND_MARGIN)
                        && Math.abs(local.y() - box.top()) <= STAND_TOLERANCE) {
                    carriedVehicleId = car.vehicle.getId();
                    carriedCar = car.car;
                    carriedPose = car.pose;
                    return;
                }
            }
        }
        clearCarry();
    }

    private static void clearCarry() {
        carriedVehicleId = 0;
        carriedCar = -1;
        carriedPose = null;
    }

    /**
     * Linear search by id; null when the vehicle is gone, the index is out of range or no pose is
     * available.
     */
    private static CarPose findCar(long vehicleId, int index) {
        for (final VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
            if (vehicle.getId() != vehicleId) {
                continue;
            }
            final List<VehicleCar> cars = carsOf(vehicle);
            if (index < 0 || index >= cars.size()) {
                return null;
            }
            final PositionAndRotation pose = ScriptedTrainRenderers.getCarPositionAndRotation(vehicle, index);
            return pose == null ? null : new CarPose(vehicle, index, cars.get(index), pose);
        }
        return null;
    }

    /**
     * This is a coarse cull. The car's half-diagonal, or the farthest reach of a custom layout if
     * larger, plus the query's half-diagonal plus 2 gives a radius. A 20×3 car and a 0.6×0.6 query
     * give about 10.11 + 0.42 + 2 ≈ 12.53.
     */
    private static List<CarPose> carsNear(class_238 focus) {
        final List<CarPose> result = new ArrayList<>();
        final double centerX = (focus.field_1323 + focus.field_1320) / 2;
        final double centerZ = (focus.field_1321 + focus.field_1324) / 2;
        // Half of the query box's horizontal diagonal.
        final double focusRadius = Math.hypot(focus.field_1320 - focus.field_1323, focus.field_1324 - focus.field_1321) / 2;
        for (final VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
            final Map<Integer, CarOverride> overrides = OVERRIDES.get(vehicle.getId());
            final List<VehicleCar> cars = carsOf(vehicle);
            for (int index = 0; index < cars.size(); index++) {
                final CarOverride override = overrides == null ? null : overrides.get(index);
                // Disabled cars never produce shapes and cannot be stood on.
                if (override != null && override.disabled) {
                    continue;
                }
                final VehicleCar data = cars.get(index);
                final PositionAndRotation pose = ScriptedTrainRenderers.getCarPositionAndRotation(vehicle, index);
                if (pose == null) {
                    continue;
                }
                // A layout can widen the reach, lower bottom below 0 and raise top above
                // MAX_HEIGHT, never the reverse.
                double reach = Math.hypot(data.getLength() / 2, data.getWidth() / 2);
                double bottom = 0;
                double top = MAX_HEIGHT;
                final List<LocalBox> layout = override == null ? null : override.layout;
                if (layout != null) {
                    for (final LocalBox box : layout) {
                        reach = Math.max(reach, Math.hypot(Math.abs(box.x) + box.width / 2, Math.abs(box.z) + box.length / 2));
                        bottom = Math.min(bottom, box.y);
                        top = Math.max(top, box.top());
                    }
                }
                final double radius = reach + focusRadius + 2;
                final double dx = pose.position.x() - centerX;
                final double dz = pose.position.z() - centerZ;
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                // Vertically, the query must overlap from 2 below the car's lowest box up to 2 above
                // its highest (at least MAX_HEIGHT + 2).
                if (focus.field_1325 < pose.position.y() + bottom - 2 || focus.field_1322 > pose.position.y() + top + 2) {
                    continue;
                }
                result.add(new CarPose(vehicle, index, data, pose));
            }
        }
        return result;
    }

    /**
     * Collects car data in the order the vehicle supplies it; any failure leaves the list empty so
     * the vehicle contributes no cars.
     */
    private static List<VehicleCar> carsOf(VehicleExtension vehicle) {
        final List<VehicleCar> cars = new ArrayList<>();
        try {
            vehicle.getVehicleCarsAndPositions().forEach(pair -> cars.add(pair.left()));
        } catch (Throwable ignored) {
            // 读取车厢数据失败时返回空列表。
        }
        return cars;
    }

    /**
     * A layout override is used as is and ignores any height override. Otherwise, for a 3 by 20
     * car of height 4, the roof sits at y 3.75, end walls at z ±9.875 and side walls at x ±1.375,
     * all 0.25 thick and 3.75 high.
     */
    private static List<LocalBox> boxes(CarPose car) {
        final Map<Integer, CarOverride> overrides = OVERRIDES.get(car.vehicle.getId());
        final CarOverride override = overrides == null ? null : overrides.get(car.car);
        if (override != null && override.layout != null) {
            return override.layout;
        }
        final double height = override != null && override.height != null
                ? override.height
                : clamp(ClientConfig.trainCollisionHeight, MIN_HEIGHT, MAX_HEIGHT);
        final double width = Math.max(0.5, car.data.getWidth());
        final double length = Math.max(0.5, car.data.getLength());
        final double wallHeight = Math.max(0.05, height - ROOF);
        final List<LocalBox> result = new ArrayList<>(5);
        result.add(new LocalBox(0, height - ROOF, 0, width, ROOF, length));
        result.add(new LocalBox(0, 0, length / 2 - WALL / 2, width, wallHeight, WALL));
        result.add(new LocalBox(0, 0, -length / 2 + WALL / 2, width, wallHeight, WALL));
        // Open doors remove both side walls entirely.
        if (!doorsOpen(car.vehicle)) {
            result.add(new LocalBox(width / 2 - WALL / 2, 0, 0, WALL, wallHeight, length));
            result.add(new LocalBox(-width / 2 + WALL / 2, 0, 0, WALL, wallHeight, length));
        }
        return result;
    }

    /**
     * Any door value above zero counts as open; a failure reading it counts as closed.
     */
    private static boolean doorsOpen(VehicleExtension vehicle) {
        try {
            return vehicle.persistentVehicleData.getDoorValue() > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Transforms all eight corners of the query box into the car frame and returns min and max
     * pairs for x, y and z at indexes 0 to 5, bounding the rotated box.
     */
    private static double[] localRange(PositionAndRotation pose, class_238 focus) {
        final double[] range = {
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY
        };
        for (int corner = 0; corner < 8; corner++) {
            final Vector local = toLocal(pose,
                    (corner & 1) == 0 ? focus.field_1323 : focus.field_1320,
                    (corner & 2) == 0 ? focus.field_1322 : focus.field_1325,
                    (corner & 4) == 0 ? focus.field_1321 : focus.field_1324);
            range[0] = Math.min(range[0], local.x());
            range[1] = Math.max(range[1], local.x());
            range[2] = Math.min(range[2], local.y());
            range[3] = Math.max(range[3], local.y());
            range[4] = Math.min(range[4], local.z());
            range[5] = Math.max(range[5], local.z());
        }
        return range;
    }

    /**
     * Skips boxes whose vertical span misses the query by more than STEP. The footprint is split
     * into cells of at most 0.5: width 3 gives six 0.5 cells, width 0.25 one cell. Each cell
     * column is transformed to world space and replaced by an axis-aligned box wide enough to
     * cover it after rotation.
     */
    private static void addSampledBox(List<class_265> shapes, PositionAndRotation pose, LocalBox box, double[] focus) {
        if (box.y > focus[3] + STEP || box.top() < focus[2] - STEP) {
            return;
        }
        final int countX = Math.max(1, (int) Math.ceil(box.width / STEP));
        final int countZ = Math.max(1, (int) Math.ceil(box.length / STEP));
        final double cellX = box.width / countX;
        final double cellZ = box.length / countZ;
        // At yaw 45 degrees the scale is about 1.414, so a 0.5 cell gets a half-width of about
        // 0.354.
        final double xyScale = Math.abs(Math.cos(pose.yaw)) + Math.abs(Math.sin(pose.yaw));
        final double xyRadius = Math.max(cellX, cellZ) / 2 * xyScale;
        // Vertical padding for how far pitch tilts a cell along its length; zero when the car is
        // level.
        final double zRadius = cellZ / 2 * Math.abs(Math.sin(pose.pitch));
        for (int xi = 0; xi < countX; xi++) {
            final double localX = box.x - box.width / 2 + (xi + 0.5) * cellX;
            if (localX < focus[0] - STEP || localX > focus[1] + STEP) {
                continue;
            }
            for (int zi = 0; zi < countZ; zi++) {
                final double localZ = box.z - box.length / 2 + (zi + 0.5) * cellZ;
                if (localZ < focus[4] - STEP || localZ > focus[5] + STEP) {
                    continue;
                }
                final Vector bottom = toWorld(pose, new Vector(localX, box.y, localZ));
                final Vector top = toWorld(pose, new Vector(localX, box.top(), localZ));
                final double centerX = (bottom.x() + top.x()) / 2;
                final double centerZ = (bottom.z() + top.z()) / 2;
                // Centred on the midpoint of the transformed column ends, spanning from the lower
                // to the higher end plus padding.
                shapes.add(class_259.method_31943(centerX - xyRadius, Math.min(bottom.y(), top.y()) - zRadius,
                        centerZ - xyRadius, centerX + xyRadius, Math.max(bottom.y(), top.y()) + zRadius,
                        centerZ + xyRadius));
            }
        }
    }

    /**
     * Inverse of toWorld: both use the pose's own transform with the same rotate and add steps.
     */
    private static Vector toLocal(PositionAndRotation pose, double x, double y, double z) {
        return pose.transformBackwards(new Vector(x, y, z), Vector::rotateX, Vector::rotateY, Vector::rotateZ,
                Vector::add);
    }

    private static Vector toWorld(PositionAndRotation pose, Vector local) {
        return pose.transformForwards(local, Vector::rotateX, Vector::rotateY, Vector::rotateZ, Vector::add);
    }

    /**
     * Java's remainder keeps the sign, so 7.0 becomes about 0.717 and -4.0 becomes about 2.283.
     */
    private static double wrapRadians(double value) {
        double result = value % (Math.PI * 2);
        if (result > Math.PI) {
            result -= Math.PI * 2;
        } else if (result < -Math.PI) {
            result += Math.PI * 2;
        }
        return result;
    }

    /**
     * NaN passes through unchanged, since both Math.min and Math.max return NaN for it.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
