/*
 * Adds per-vehicle custom configuration state to Vehicle through TrainExtraSupplier. It also
 * exposes the vehicle's reversal flag, rail progress, speed, manual-to-automatic time and the roll
 * angle at a path distance. The config map, responder map and change flag are fields owned by each
 * vehicle. The setters replace the map references and do not copy contents, so a caller keeps
 * sharing the map it passes in. The read methods go through VehicleAccessor and
 * VehicleExtraDataAccessor to reach private Vehicle state.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.ConfigResponder;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.TrainExtraSupplier;

import java.util.HashMap;
import java.util.Map;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Vehicle;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = Vehicle.class, remap = false)
public abstract class VehicleExtensionMixin implements TrainExtraSupplier {
    @Unique private Map<String, String> rte$customConfigs = new HashMap<>();
    @Unique private Map<String, ConfigResponder> rte$configResponders = new HashMap<>();

    /**
     * Starts false and, being private and unique, changes only through isConfigsChanged(boolean).
     */
    @Unique private boolean rte$isConfigsChanged = false;

    @Override
    public Map<String, String> getCustomConfigs() {
        return rte$customConfigs;
    }

    @Override
    public void setCustomConfigs(Map<String, String> customConfigs) {
        this.rte$customConfigs = customConfigs;
    }

    @Override
    public boolean isConfigsChanged() {
        return rte$isConfigsChanged;
    }

    @Override
    public void isConfigsChanged(boolean isConfigsChanged) {
        this.rte$isConfigsChanged = isConfigsChanged;
    }

    @Override
    public Map<String, ConfigResponder> getConfigResponders() {
        return rte$configResponders;
    }

    @Override
    public void setConfigResponders(Map<String, ConfigResponder> configResponders) {
        this.rte$configResponders = configResponders;
    }

    @Override
    public boolean getVehicleReversed() {
        return ((VehicleAccessor) this).getIsReversed();
    }

    @Override
    public double getVehicleRailProgress() {
        return ((VehicleAccessor) this).getRailProgress();
    }

    @Override
    public double getVehicleSpeed() {
        return ((VehicleAccessor) this).getSpeed();
    }

    @Override
    public long getManualToAutomaticTime() {
        final Vehicle vehicle = (Vehicle) (Object) this;
        // Returns 0 before the extra data exists instead of calling the invoker.
        if (vehicle.vehicleExtraData == null) return 0;
        return ((VehicleExtraDataAccessor) vehicle.vehicleExtraData).invokeGetManualToAutomaticTime();
    }

    /**
     * 给定路径距离处的倾角：找到包含该距离的路径区段（超出则取最后一段），
     * 委托 {@link RailExtraSupplier#getRollAngleForPath} 计算；非有限值或无路径时返回 0。
     */
    @Override
    public float getRollAngleAt(double distance) {
        final Vehicle vehicle = (Vehicle) (Object) this;
        if (!Double.isFinite(distance)) return 0;
        if (vehicle.vehicleExtraData == null) return 0;
        if (vehicle.vehicleExtraData.immutablePath.isEmpty()) return 0;

        // Defaults to the last segment so distances past the end of the path still resolve.
        int pathIndex = vehicle.vehicleExtraData.immutablePath.size() - 1;
        for (int i = 0; i < vehicle.vehicleExtraData.immutablePath.size(); i++) {
            // The first segment whose end reaches the distance wins, so a distance exactly on a
            // boundary belongs to the earlier segment.
            if (distance <= vehicle.vehicleExtraData.immutablePath.get(i).getEndDistance()) {
                pathIndex = i;
                break;
            }
        }

        final PathData pathData = vehicle.vehicleExtraData.immutablePath.get(pathIndex);
        final double segmentLength = Math.max(0, pathData.getEndDistance() - pathData.getStartDistance());
        // Clamps the offset into [0, segment length]. Example: segments ending at 50 and 120, the
        // second starting at 50. Distance 80 gives index 1 and offset 30, distance 200 gives index
        // 1 and offset 70, and distance -5 gives index 0 and offset 0.
        final double distanceInSegment = Math.max(0, Math.min(distance - pathData.getStartDistance(), segmentLength));
        final float rollAngle = RailExtraSupplier.getRollAngleForPath(pathData.getRail(), distanceInSegment, pathData.reversePositions);
        return Float.isFinite(rollAngle) ? rollAngle : 0;
    }
}
