// Stand-in for the host rail mod's VehicleExtraData: what a vehicle carries from its siding (cars, path, performance)
// and its driving state (stopping point, power level, doors, the route and platform it is at).
package org.mtr.core.data;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;

public class VehicleExtraData {

	public final ObjectImmutableList<VehicleCar> immutableVehicleCars;
	public final ObjectImmutableList<PathData> immutablePath;
	private final long sidingId;
	private final long depotId;
	private final double acceleration;
	private final double deceleration;
	private final double maxManualSpeed;
	private final long manualToAutomaticTime;
	private final boolean isManualAllowed;
	private final double totalVehicleLength;
	private final double totalDistance;
	private double spawnDistance;
	private double stoppingPoint;
	private double speedTarget;
	private int powerLevel;
	private double doorTarget;
	private long thisRouteId;
	private String thisRouteName = "";
	private String thisRouteDestination = "";
	private int thisRouteColor;
	private String thisStationName = "";
	private String nextStationName = "";

	public VehicleExtraData(long sidingId, long depotId, ObjectArrayList<VehicleCar> vehicleCars, ObjectArrayList<PathData> path, double acceleration, double deceleration, double maxManualSpeed, long manualToAutomaticTime, boolean isManualAllowed) {
		this.sidingId = sidingId;
		this.depotId = depotId;
		immutableVehicleCars = new ObjectImmutableList<>(vehicleCars);
		immutablePath = new ObjectImmutableList<>(path);
		this.acceleration = acceleration;
		this.deceleration = deceleration;
		this.maxManualSpeed = maxManualSpeed;
		this.manualToAutomaticTime = manualToAutomaticTime;
		this.isManualAllowed = isManualAllowed;
		totalVehicleLength = Siding.getTotalVehicleLength(vehicleCars);
		totalDistance = path.isEmpty() ? 0 : path.get(path.size() - 1).getEndDistance();
	}

	/**
	 * For a vehicle that runs from its siding to the main route, the main route, and back; it starts at the given
	 * distance along the joined path (0 for the default).
	 */
	public static VehicleExtraData create(long depotId, long sidingId, double spawnDistance, ObjectArrayList<VehicleCar> vehicleCars, ObjectArrayList<PathData> pathSidingToMainRoute, ObjectArrayList<PathData> pathMainRoute, ObjectArrayList<PathData> pathMainRouteToSiding, PathData defaultPathData, boolean repeatInfinitely, double acceleration, double deceleration, boolean isManualAllowed, double maxManualSpeed, long manualToAutomaticTime) {
		final ObjectArrayList<PathData> path = new ObjectArrayList<>(pathSidingToMainRoute);
		path.addAll(pathMainRoute);
		path.addAll(pathMainRouteToSiding);
		final VehicleExtraData vehicleExtraData = new VehicleExtraData(sidingId, depotId, vehicleCars, path, acceleration, deceleration, maxManualSpeed, manualToAutomaticTime, isManualAllowed);
		vehicleExtraData.spawnDistance = spawnDistance;
		return vehicleExtraData;
	}

	double getSpawnDistance() {
		return spawnDistance;
	}

	public double getTotalVehicleLength() {
		return totalVehicleLength;
	}

	double getTotalDistance() {
		return totalDistance;
	}

	public double getStoppingPoint() {
		return stoppingPoint;
	}

	void setStoppingPoint(double stoppingPoint) {
		this.stoppingPoint = stoppingPoint;
	}

	double getSpeedTarget() {
		return speedTarget;
	}

	void setSpeedTarget(double speedTarget) {
		this.speedTarget = speedTarget;
	}

	public int getPowerLevel() {
		return powerLevel;
	}

	void setPowerLevel(int powerLevel) {
		this.powerLevel = powerLevel;
	}

	void openDoors() {
		doorTarget = 1;
	}

	void closeDoors() {
		doorTarget = 0;
	}

	public double getDoorTarget() {
		return doorTarget;
	}

	public double getAcceleration() {
		return acceleration;
	}

	public double getDeceleration() {
		return deceleration;
	}

	public double getMaxManualSpeed() {
		return maxManualSpeed;
	}

	long getManualToAutomaticTime() {
		return manualToAutomaticTime;
	}

	public boolean getIsManualAllowed() {
		return isManualAllowed;
	}

	public long getSidingId() {
		return sidingId;
	}

	public long getDepotId() {
		return depotId;
	}

	/**
	 * Shows the route the depot runs and the station of the platform at the given index of its route.
	 */
	void setRoutePlatformInfo(Depot depot, int platformIndexInRoute) {
		final Route route = depot == null ? null : ((NameColorDataBase) depot).data().routeIdMap.get(depot.getRouteIds().isEmpty() ? 0 : depot.getRouteIds().getLong(0));
		if (route == null) {
			thisRouteId = 0;
			thisRouteName = thisRouteDestination = thisStationName = nextStationName = "";
			thisRouteColor = 0;
			return;
		}
		final ObjectArrayList<RoutePlatformData> platforms = route.getRoutePlatforms();
		thisRouteId = route.getId();
		thisRouteName = route.getName();
		thisRouteColor = route.getColor();
		thisRouteDestination = platforms.isEmpty() || platforms.get(platforms.size() - 1).getPlatform() == null ? "" : platforms.get(platforms.size() - 1).getPlatform().getStationName();
		thisStationName = stationName(platforms, platformIndexInRoute);
		nextStationName = stationName(platforms, platformIndexInRoute + 1);
	}

	private static String stationName(ObjectArrayList<RoutePlatformData> platforms, int index) {
		return index >= 0 && index < platforms.size() && platforms.get(index).getPlatform() != null ? platforms.get(index).getPlatform().getStationName() : "";
	}

	public long getThisRouteId() {
		return thisRouteId;
	}

	public String getThisRouteName() {
		return thisRouteName;
	}

	public String getThisRouteDestination() {
		return thisRouteDestination;
	}

	public int getThisRouteColor() {
		return thisRouteColor;
	}

	public String getThisStationName() {
		return thisStationName;
	}

	public String getNextStationName() {
		return nextStationName;
	}
}
