/*
 * Decides on the server whether a player's position lies over any car of any vehicle in the
 * level's simulator. isStandingOnTrain walks every siding's vehicles and asks isAboveVehicle,
 * which estimates each car's centre as the mean of its bogie end points and tests a horizontal
 * circle and a vertical band around it. A missing simulator or any failure yields false.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.compat.VehicleCompat;

import net.minecraft.class_3222;

import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

public final class TrainCollisionServer {
    /**
     * Added to half the car length for the horizontal radius; BELOW_MARGIN pads the vertical band
     * at both ends.
     */
    private static final double HORIZONTAL_MARGIN = 1.5;
    private static final double BELOW_MARGIN = 1;

    private TrainCollisionServer() {
    }

    public static boolean isStandingOnTrain(class_3222 player) {
        try {
            final Simulator simulator = MtrBridge.simulator(McCompat.serverLevel(player));
            if (simulator == null) {
                return false;
            }
            for (final Siding siding : simulator.sidings) {
                for (final Vehicle vehicle : SidingCompat.vehicles(siding)) {
                    if (isAboveVehicle(vehicle, player.method_23317(), player.method_23318(), player.method_23321())) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
            // 任何异常都视为未站在列车上。
        }
        return false;
    }

    /**
     * Averages both points of every bogie, skipping cars with none. A car of length 20 accepts
     * positions within 11.5 horizontally and from 1 below to 9 above the mean bogie height.
     */
    private static boolean isAboveVehicle(Vehicle vehicle, double x, double y, double z) {
        for (final ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<ObjectObjectImmutablePair<Vector, Vector>>> car
                : VehicleCompat.carsAndBogies(vehicle)) {
            double sumX = 0;
            double sumY = 0;
            double sumZ = 0;
            int count = 0;
            for (final ObjectObjectImmutablePair<Vector, Vector> bogie : car.right()) {
                sumX += bogie.left().x() + bogie.right().x();
                sumY += bogie.left().y() + bogie.right().y();
                sumZ += bogie.left().z() + bogie.right().z();
                count += 2;
            }
            if (count == 0) {
                continue;
            }
            final double radius = car.left().getLength() / 2 + HORIZONTAL_MARGIN;
            final double dx = sumX / count - x;
            final double dz = sumZ / count - z;
            final double bogieY = sumY / count;
            final boolean within = dx * dx + dz * dz <= radius * radius;
            final boolean vertical = y >= bogieY - BELOW_MARGIN && y <= bogieY + 8 + BELOW_MARGIN;
            if (within && vertical) {
                return true;
            }
        }
        return false;
    }
}
