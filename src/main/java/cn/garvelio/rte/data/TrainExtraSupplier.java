package cn.garvelio.rte.data;

import java.util.Map;

import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;

/**
 * Extra state of a host vehicle, added by {@code VehicleExtensionMixin}.
 */
public interface TrainExtraSupplier {
    Map<String, String> getCustomConfigs();

    void setCustomConfigs(Map<String, String> customConfigs);

    boolean isConfigsChanged();

    void isConfigsChanged(boolean isConfigsChanged);

    Map<String, ConfigResponder> getConfigResponders();

    void setConfigResponders(Map<String, ConfigResponder> configResponders);

    boolean getVehicleReversed();

    double getVehicleRailProgress();

    double getVehicleSpeed();

    long getManualToAutomaticTime();

    /** Roll angle in radians at a distance along the vehicle's path. */
    float getRollAngleAt(double distance);

    /**
     * Roll angle in radians at the centre of a car, counted from the head; 0 for other vehicles or a car index out of
     * range.
     */
    static float getRollAngleAt(Vehicle vehicle, int carIndex) {
        if (!(vehicle instanceof TrainExtraSupplier supplier) || carIndex < 0 || carIndex >= vehicle.vehicleExtraData.immutableVehicleCars.size()) return 0;
        double distance = supplier.getVehicleRailProgress();
        for (int i = 0; i < carIndex; i++) distance -= vehicle.vehicleExtraData.immutableVehicleCars.get(i).getLength();
        final VehicleCar car = vehicle.vehicleExtraData.immutableVehicleCars.get(carIndex);
        return supplier.getRollAngleAt(distance - car.getLength() / 2);
    }
}
