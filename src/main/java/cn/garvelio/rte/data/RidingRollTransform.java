/*
 * Holds a per-thread roll angle set by begin for one car of a vehicle. rollLocalForwards and
 * rollLocalBackwards rotate vectors about the Z axis around a pivot one unit above the origin, and
 * return them unchanged when no state is set. Callers bracket work with begin and end. begin
 * clears the state when the vehicle lacks train extras, the car index is negative, or the roll is
 * not finite or is nearly zero.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.mapping.holder.Vector3d;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;

/** 乘坐态车厢旋转补偿器，将车内局部向前向量旋回车转未滚转时的方向。 */
public final class RidingRollTransform {
    private static final ThreadLocal<State> STATE = new ThreadLocal<>();

    private RidingRollTransform() {
    }

    public static void begin(VehicleExtension vehicle, int carIndex) {
        if (!(vehicle instanceof TrainExtraSupplier) || carIndex < 0) {
            STATE.remove();
            return;
        }
        float roll = TrainExtraSupplier.getRollAngleAt(vehicle, carIndex);
        // A roll below 1e-6 in magnitude is treated as no roll, and the state is cleared.
        if (!Float.isFinite(roll) || Math.abs(roll) < 1.0e-6F) {
            STATE.remove();
            return;
        }
        // The stored angle uses the roll as-is for a reversed vehicle and its negation otherwise.
        STATE.set(new State(((TrainExtraSupplier) vehicle).getVehicleReversed() ? roll : -roll));
    }

    public static void begin(long vehicleId, int carIndex) {
        VehicleExtension vehicle = null;
        // Linear search by id; if none matches, vehicle stays null and begin clears the state
        // through its instanceof check.
        for (VehicleExtension candidate : MinecraftClientData.getInstance().vehicles) {
            if (candidate.getId() == vehicleId) {
                vehicle = candidate;
                break;
            }
        }
        begin(vehicle, carIndex);
    }

    public static void end() {
        STATE.remove();
    }

    public static Vector rollLocalForwards(Vector forwards) {
        State state = STATE.get();
        return state == null ? forwards : rollAroundPivot(forwards, state.roll);
    }

    public static Vector3d rollLocalForwards(Vector3d forwards) {
        State state = STATE.get();
        return state == null ? forwards : toVector3d(rollAroundPivot(toVector(forwards), state.roll));
    }

    public static Vector3d rollLocalBackwards(Vector3d backwards) {
        State state = STATE.get();
        // The opposite angle is used here, so a backwards call undoes a forwards rotation.
        return state == null ? backwards : toVector3d(rollAroundPivot(toVector(backwards), -state.roll));
    }

    private static Vector rollAroundPivot(Vector vector, double roll) {
        // Shifting down by 1, rotating, then shifting back pivots about (0,1,0); for example
        // (0,1,0) stays where it is for any roll.
        return vector.add(0D, -1D, 0D).rotateZ(roll).add(0D, 1D, 0D);
    }

    private static Vector toVector(Vector3d vector) {
        return new Vector(vector.getXMapped(), vector.getYMapped(), vector.getZMapped());
    }

    private static Vector3d toVector3d(Vector vector) {
        return new Vector3d(vector.x(), vector.y(), vector.z());
    }

    private static final class State {
        private final double roll;

        private State(double roll) {
            this.roll = roll;
        }
    }
}
