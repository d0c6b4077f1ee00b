// Stand-in for the host rail mod's Siding: where a depot keeps its vehicles. Once the depot's path is generated, the
// siding finds its way to the first platform and back from the last one; it sends a vehicle at each departure time and
// moves its vehicles along the whole path, dropping them when they are back.
package org.mtr.core.data;

import org.mtr.core.path.SidingPathFinder;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectList;

public class Siding extends SavedRailBase<Siding, Depot> {

	private final Long2ObjectOpenHashMap<Vehicle> vehicleIdMap = new Long2ObjectOpenHashMap<>();
	private PathData defaultPathData;
	private final ObjectArrayList<PathData> pathMainRoute = new ObjectArrayList<>();
	private final ObjectArrayList<PathData> pathSidingToMainRoute = new ObjectArrayList<>();
	private final ObjectArrayList<PathData> pathMainRouteToSiding = new ObjectArrayList<>();
	private final ObjectArrayList<VehicleCar> vehicleCars = new ObjectArrayList<>();
	private final LongArrayList departures = new LongArrayList();
	private double acceleration = 0.001 / 1000;
	private double deceleration = 0.001 / 1000;
	private double maxManualSpeed;
	private long manualToAutomaticTime = 10000;
	private boolean isManual;
	private long departureIndex;
	private long maxVehicles = -1;

	public Siding(Position position1, Position position2, TransportMode transportMode, Data data) {
		super(position1, position2, transportMode, data);
	}

	public Siding(ReaderBase readerBase, Data data) {
		super(readerBase, data);
		updateData(readerBase);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.iterateReaderArray("vehicleCars", vehicleCars::clear, child -> vehicleCars.add(new VehicleCar(child)));
		readerBase.unpackDouble("acceleration", value -> acceleration = value);
		readerBase.unpackDouble("deceleration", value -> deceleration = value);
		readerBase.unpackDouble("maxManualSpeed", value -> maxManualSpeed = value);
		readerBase.unpackLong("manualToAutomaticTime", value -> manualToAutomaticTime = value);
		readerBase.unpackBoolean("isManual", value -> isManual = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		writerBase.writeDataset(vehicleCars, "vehicleCars");
		writerBase.writeDouble("acceleration", acceleration);
		writerBase.writeDouble("deceleration", deceleration);
		writerBase.writeDouble("maxManualSpeed", maxManualSpeed);
		writerBase.writeLong("manualToAutomaticTime", manualToAutomaticTime);
		writerBase.writeBoolean("isManual", isManual);
	}

	/**
	 * Finds the way from this siding to the first platform and, unless the depot repeats its routes, from the last
	 * platform back to this siding; the whole path is then siding, depot path, siding.
	 */
	public void generateRoute(Platform firstPlatform, Platform lastPlatform, int stopIndex, long cruisingAltitude) {
		pathSidingToMainRoute.clear();
		pathMainRouteToSiding.clear();
		pathMainRoute.clear();
		final ObjectArrayList<PathData> toMainRoute = new SidingPathFinder<Depot, Siding, Station, Platform>(data, this, firstPlatform, -1).tickAll();
		final ObjectArrayList<PathData> fromMainRoute = lastPlatform == null ? new ObjectArrayList<>() : new SidingPathFinder<Station, Platform, Depot, Siding>(data, lastPlatform, this, stopIndex).tickAll();
		final boolean successful = !toMainRoute.isEmpty() && (lastPlatform == null || !fromMainRoute.isEmpty());
		if (successful) {
			pathSidingToMainRoute.addAll(toMainRoute);
			pathMainRouteToSiding.addAll(fromMainRoute);
			pathMainRoute.addAll(pathSidingToMainRoute);
			area.getPath().forEach(pathData -> {
				if (!pathMainRoute.isEmpty() && pathMainRoute.get(pathMainRoute.size() - 1).isSameRail(pathData)) {
					pathMainRoute.remove(pathMainRoute.size() - 1);
				}
				pathMainRoute.add(pathData);
			});
			fromMainRoute.forEach(pathData -> {
				if (!pathMainRoute.get(pathMainRoute.size() - 1).isSameRail(pathData)) {
					pathMainRoute.add(pathData);
				}
			});
			PathData.writePathCache(pathMainRoute, data, transportMode);
			defaultPathData = pathMainRoute.get(0);
		}
		area.finishGeneratingSiding(getId(), successful);
	}

	/**
	 * Sends a vehicle at each departure time that has come, moves the vehicles and drops those that are back.
	 */
	public void simulateVehicles(long millisElapsed, ObjectArrayList<Object> vehiclePositions) {
		final ObjectArraySet<Vehicle> vehiclesToRemove = new ObjectArraySet<>();
		vehicleIdMap.values().forEach(vehicle -> {
			vehicle.simulate(millisElapsed, new ObjectArrayList<>());
			if (vehicle.isFinished()) {
				vehiclesToRemove.add(vehicle);
			}
		});
		vehiclesToRemove.forEach(vehicle -> vehicleIdMap.remove(vehicle.getId()));
		if (!pathMainRoute.isEmpty() && !vehicleCars.isEmpty() && !departures.isEmpty() && departures.getLong(0) <= data.getCurrentMillis() && (maxVehicles < 0 || vehicleIdMap.size() < maxVehicles)) {
			final long departure = departures.removeLong(0);
			final Vehicle vehicle = new Vehicle(new VehicleExtraData(getId(), area.getId(), vehicleCars, pathMainRoute, acceleration, deceleration, maxManualSpeed, manualToAutomaticTime, isManual), this, transportMode, data);
			vehicle.startUp(departureIndex++, departure);
			vehicleIdMap.put(vehicle.getId(), vehicle);
		}
	}

	/**
	 * The lowest speed a vehicle at the given progress must brake for on the rails ahead within its braking distance, or
	 * -1 when none is lower than its speed.
	 */
	public static double getUpcomingSlowerSpeed(ObjectList<PathData> path, int currentIndex, double railProgress, double movementVelocity, double brakingDeceleration) {
		double slowest = -1;
		for (int i = currentIndex + 1; i < path.size(); i++) {
			final double distance = path.get(i).getStartDistance() - railProgress;
			if (brakingDeceleration <= 0 || distance > movementVelocity * movementVelocity / (2 * brakingDeceleration) + 1) {
				break;
			}
			final double speedLimit = path.get(i).getSpeedLimitMetersPerMillisecond();
			final double allowed = Math.sqrt(speedLimit * speedLimit + 2 * brakingDeceleration * Math.max(0, distance));
			if (allowed < movementVelocity && (slowest < 0 || allowed < slowest)) {
				slowest = allowed;
			}
		}
		return slowest;
	}

	public static double getTotalVehicleLength(ObjectArrayList<VehicleCar> vehicleCars) {
		double length = 0;
		for (int i = 0; i < vehicleCars.size(); i++) {
			length += vehicleCars.get(i).getTotalLength(i == 0, i == vehicleCars.size() - 1);
		}
		return length;
	}

	/**
	 * Stand-in only: the vehicles out of this siding (sent to the client by PacketVehicles).
	 */
	public java.util.Collection<Vehicle> getVehicles() {
		return vehicleIdMap.values();
	}

	/**
	 * Drops all vehicles.
	 */
	public void clearVehicles() {
		vehicleIdMap.clear();
	}

	public void addDeparture(long departureMillis) {
		departures.add(departureMillis);
		departures.sort(Long::compare);
	}

	public ObjectArrayList<VehicleCar> getVehicleCars() {
		return vehicleCars;
	}

	public void setVehicleCars(ObjectArrayList<VehicleCar> vehicleCars) {
		this.vehicleCars.clear();
		this.vehicleCars.addAll(vehicleCars);
	}

	public double getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(double acceleration) {
		this.acceleration = acceleration;
	}

	public double getDeceleration() {
		return deceleration;
	}

	public void setDeceleration(double deceleration) {
		this.deceleration = deceleration;
	}

	public double getMaxManualSpeed() {
		return maxManualSpeed;
	}

	public void setMaxManualSpeed(double maxManualSpeed) {
		this.maxManualSpeed = maxManualSpeed;
	}

	public long getManualToAutomaticTime() {
		return manualToAutomaticTime;
	}

	/**
	 * At most this many vehicles at once; -1 for no limit.
	 */
	public long getMaxVehicles() {
		return maxVehicles;
	}

	public void setMaxVehicles(long maxVehicles) {
		this.maxVehicles = maxVehicles;
	}

	public boolean getIsManual() {
		return isManual;
	}
}
