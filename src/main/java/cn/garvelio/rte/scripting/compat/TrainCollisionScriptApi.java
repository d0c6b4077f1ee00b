/*
 * Lets scripts change collision settings of one train unit. Each method resolves the passed object
 * to a vehicle id, a first car index and a car count, then forwards per-car calls to
 * TrainCollisionManager at absolute index start plus offset. Methods return false without changing
 * anything when the object is not a recognized train type.
 */
package cn.garvelio.rte.scripting.compat;

import cn.garvelio.rte.scripting.train.TrainWrapper;
import cn.garvelio.rte.util.TrainCollisionManager;

import java.util.List;

import org.mtr.core.data.Vehicle;

/**
 * Script-facing facade for RTE train collision controls.
 */
public final class TrainCollisionScriptApi {
    private TrainCollisionScriptApi() {
    }

    public static String box(double x, double y, double z, double width, double height, double length) {
        return TrainCollisionManager.formatBox(x, y, z, width, height, length);
    }

    /**
     * carIndex is relative to the unit: with start 2 and count 3, index 1 sets car 3, while index
     * 3 or -1 returns false.
     */
    public static boolean setCarLayout(Object train, int carIndex, String boxes) {
        Unit unit = resolve(train);
        if (unit == null || carIndex < 0 || carIndex >= unit.count) return false;
        List<TrainCollisionManager.LocalBox> parsed = TrainCollisionManager.parseLayout(boxes);
        TrainCollisionManager.setLayout(unit.vehicleId, unit.start + carIndex, parsed);
        return true;
    }

    public static boolean clearCarLayout(Object train, int carIndex) {
        Unit unit = resolve(train);
        if (unit == null || carIndex < 0 || carIndex >= unit.count) return false;
        TrainCollisionManager.setLayout(unit.vehicleId, unit.start + carIndex, null);
        return true;
    }

    /**
     * Applies the same height to every car of the unit; NaN or infinite heights are rejected
     * before any car is touched.
     */
    public static boolean setHeight(Object train, double heightMeters) {
        Unit unit = resolve(train);
        if (unit == null || !Double.isFinite(heightMeters)) return false;
        for (int i = 0; i < unit.count; i++) {
            TrainCollisionManager.setHeight(unit.vehicleId, unit.start + i, heightMeters);
        }
        return true;
    }

    public static boolean resetHeight(Object train) {
        Unit unit = resolve(train);
        if (unit == null) return false;
        for (int i = 0; i < unit.count; i++) {
            TrainCollisionManager.setHeight(unit.vehicleId, unit.start + i, null);
        }
        return true;
    }

    public static boolean setEnabled(Object train, boolean enabled) {
        Unit unit = resolve(train);
        if (unit == null) return false;
        for (int i = 0; i < unit.count; i++) {
            TrainCollisionManager.setEnabled(unit.vehicleId, unit.start + i, enabled);
        }
        return true;
    }

    /**
     * A TrainWrapper supplies its own unit range, while a raw Vehicle covers all its cars from
     * index 0; anything else, including null, yields null.
     */
    private static Unit resolve(Object train) {
        if (train instanceof TrainWrapper wrapper) return new Unit(wrapper.id(), wrapper.unitStart(), wrapper.unitCount());
        if (train instanceof Vehicle vehicle) return new Unit(vehicle.getId(), 0, vehicle.vehicleExtraData.immutableVehicleCars.size());
        return null;
    }

    private record Unit(long vehicleId, int start, int count) {
    }
}
