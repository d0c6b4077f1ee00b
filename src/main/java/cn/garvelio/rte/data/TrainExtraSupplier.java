package cn.garvelio.rte.data;

import java.util.Map;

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
}
