// Stand-in for the host rail mod's Vehicle: a train running its siding's path. railProgress is the distance of its head
// along the path. Moving, it speeds up to the rail's limit and brakes for the next stop and for slower rails ahead;
// at a stop it dwells, then leaves when the rail ahead is free. A rail is taken while any part of a vehicle is on it.
// Once a riding driver moves its manual notch (where the siding allows manual driving), the notch drives it instead.
package org.mtr.core.data;

import org.mtr.core.generated.data.VehicleSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.ints.IntArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

public class Vehicle extends VehicleSchema {

	public final VehicleExtraData vehicleExtraData;
	private final boolean isClientside;
	private final Siding siding;
	private double deviationSpeedAdjustment = 1;
	private long deviation;
	private boolean finished;
	private boolean isCurrentlyManual;
	private int manualNotch;

	public Vehicle(VehicleExtraData vehicleExtraData, Siding siding, TransportMode transportMode, Data data) {
		super(transportMode, data);
		this.vehicleExtraData = vehicleExtraData;
		this.siding = siding;
		isClientside = !(data instanceof org.mtr.core.simulation.Simulator);
	}

	/**
	 * One step of the given length.
	 */
	public void simulate(long millisElapsed, ObjectArrayList<Object> ridingEntityIds) {
		if (!isOnRoute || finished) {
			return;
		}
		final ObjectArrayList<PathData> path = new ObjectArrayList<>(vehicleExtraData.immutablePath);
		final int currentIndex = getIndex(railProgress);
		if (speed <= 0 && currentIndex > 0 && railProgress == path.get(currentIndex).getStartDistance() && path.get(currentIndex - 1).getDwellTime() > 0 && elapsedDwellTime < path.get(currentIndex - 1).getDwellTime() + millisElapsed) {
			simulateStopped(millisElapsed, ridingEntityIds, currentIndex);
		} else {
			// Standing at a rail's start, the vehicle has not entered that rail yet: it is the one ahead.
			simulateMoving(millisElapsed, ridingEntityIds, currentIndex > 0 && railProgress == path.get(currentIndex).getStartDistance() ? currentIndex : currentIndex + 1);
		}
		updateDeviation();
		writeVehiclePositions(currentIndex);
		if (railProgress >= vehicleExtraData.getTotalDistance()) {
			finished = true;
			isOnRoute = false;
			data.occupiedRails.values().removeIf(id -> id == getId());
		}
	}

	/**
	 * The manual input of each riding entity (the notches its driver moved up or down, 0 for a passenger) moves the
	 * manual notch, from 7 (full power) down to -8 (the forced emergency brake), where the vehicle may be driven by hand.
	 */
	public void updateRidingEntities(IntArrayList notchChanges) {
		notchChanges.forEach((int notchChange) -> {
			if (notchChange != 0 && vehicleExtraData.getIsManualAllowed()) {
				isCurrentlyManual = true;
				manualNotch = Math.max(-8, Math.min(7, manualNotch + notchChange));
			}
		});
	}

	/**
	 * Leaves the siding.
	 */
	public void startUp(long departureIndex, long sidingDepartureTime) {
		this.departureIndex = departureIndex;
		this.sidingDepartureTime = sidingDepartureTime;
		isOnRoute = true;
		finished = false;
		speed = 0;
		elapsedDwellTime = 0;
		railProgress = vehicleExtraData.getSpawnDistance() > 0 ? vehicleExtraData.getSpawnDistance() : vehicleExtraData.immutablePath.isEmpty() ? 0 : Math.min(vehicleExtraData.getTotalVehicleLength(), vehicleExtraData.immutablePath.get(0).getEndDistance());
		setNextStoppingIndex();
	}

	private void simulateStopped(long millisElapsed, ObjectArrayList<Object> ridingEntityIds, int stopIndex) {
		final long dwellTime = vehicleExtraData.immutablePath.get(stopIndex - 1).getDwellTime();
		vehicleExtraData.openDoors();
		vehicleExtraData.setPowerLevel(-8);
		elapsedDwellTime += millisElapsed;
		if (elapsedDwellTime >= dwellTime && !checkAndBlockSignal(stopIndex, ridingEntityIds, true, false)) {
			vehicleExtraData.closeDoors();
			elapsedDwellTime = dwellTime;
			setNextStoppingIndex();
			speed = Math.min(vehicleExtraData.getAcceleration() * millisElapsed, vehicleExtraData.immutablePath.get(stopIndex).getSpeedLimitMetersPerMillisecond());
			railProgress = Math.min(railProgress + speed * millisElapsed, vehicleExtraData.getStoppingPoint());
		}
	}

	private void simulateMoving(long millisElapsed, ObjectArrayList<Object> ridingEntityIds, int checkIndex) {
		final ObjectArrayList<PathData> path = new ObjectArrayList<>(vehicleExtraData.immutablePath);
		final int currentIndex = Math.min(checkIndex - 1, path.size() - 1);
		double stoppingPoint = vehicleExtraData.getStoppingPoint();
		// A taken rail ahead is a stop at its start.
		if (checkIndex < path.size() && checkAndBlockSignal(checkIndex, ridingEntityIds, true, false)) {
			stoppingPoint = Math.min(stoppingPoint, path.get(checkIndex).getStartDistance());
		}
		final double deceleration = vehicleExtraData.getDeceleration();
		final double speedLimit = path.get(currentIndex).getSpeedLimitMetersPerMillisecond() * deviationSpeedAdjustment;
		final double upcomingSlowerSpeed = Siding.getUpcomingSlowerSpeed(path, currentIndex, railProgress, speed, deceleration);
		double targetSpeed = Math.min(speedLimit, Math.sqrt(2 * deceleration * Math.max(0, stoppingPoint - railProgress)));
		if (upcomingSlowerSpeed >= 0) {
			targetSpeed = Math.min(targetSpeed, upcomingSlowerSpeed);
		}
		vehicleExtraData.setSpeedTarget(targetSpeed);
		if (isCurrentlyManual) {
			// Driven by hand: the notch is the power level; each notch is a fifth of the full acceleration or brake, and from
			// -7 down the emergency brake (twice the full brake) acts.
			vehicleExtraData.setPowerLevel(manualNotch);
			final double rate = manualNotch <= -7 ? -2 * deceleration : manualNotch * (manualNotch > 0 ? vehicleExtraData.getAcceleration() : deceleration) / 5.0;
			speed = Math.max(0, Math.min(vehicleExtraData.getMaxManualSpeed(), speed + rate * millisElapsed));
		} else if (speed < targetSpeed) {
			speed = Math.min(targetSpeed, speed + vehicleExtraData.getAcceleration() * millisElapsed);
			vehicleExtraData.setPowerLevel(5);
		} else {
			speed = Math.max(targetSpeed, speed - deceleration * millisElapsed);
			vehicleExtraData.setPowerLevel(speed > targetSpeed ? -5 : 0);
		}
		final double previousProgress = railProgress;
		railProgress += speed * millisElapsed;
		if (railProgress >= stoppingPoint) {
			railProgress = Math.max(previousProgress, stoppingPoint);
			speed = 0;
			elapsedDwellTime = 0;
			if (isCurrentlyManual) {
				// Run onto the stopping point (a stop, a taken rail or the end) by hand: the emergency brake is forced.
				manualNotch = -8;
			}
		}
	}

	/**
	 * Whether the rail at the index is taken by another vehicle; taking it otherwise when asked to.
	 */
	private boolean checkAndBlockSignal(int checkIndex, ObjectArrayList<Object> ridingEntityIds, boolean isSignalBlocks, boolean releaseBlock) {
		final ObjectArrayList<PathData> path = new ObjectArrayList<>(vehicleExtraData.immutablePath);
		if (checkIndex < 0 || checkIndex >= path.size() || path.get(checkIndex).getRail() == null) {
			return false;
		}
		final Long occupant = data.occupiedRails.get(path.get(checkIndex).getRail().getHexId());
		return isSignalBlocks && (path.get(checkIndex).getRail().isBlocked() || occupant != null && occupant != getId());
	}

	/**
	 * How far behind its timetable the vehicle is, from the time it left its siding.
	 */
	private void updateDeviation() {
		final double maxSpeed = vehicleExtraData.immutablePath.isEmpty() ? 0 : vehicleExtraData.immutablePath.get(0).getSpeedLimitMetersPerMillisecond();
		deviation = maxSpeed <= 0 ? 0 : Math.max(0, data.getCurrentMillis() - sidingDepartureTime - Math.round(railProgress / maxSpeed));
		deviationSpeedAdjustment = 1;
	}

	/**
	 * The next stop is the next rail with a dwell time, or the end of the path.
	 */
	private void setNextStoppingIndex() {
		final ObjectArrayList<PathData> path = new ObjectArrayList<>(vehicleExtraData.immutablePath);
		int next = path.size() - 1;
		for (int i = getIndex(railProgress); i < path.size(); i++) {
			if (path.get(i).getDwellTime() > 0 && path.get(i).getEndDistance() > railProgress) {
				next = i;
				break;
			}
		}
		nextStoppingIndexAto = next;
		nextStoppingIndexManual = next;
		vehicleExtraData.setStoppingPoint(next >= path.size() - 1 ? vehicleExtraData.getTotalDistance() : path.get(next).getEndDistance());
	}

	/**
	 * Marks the rails the vehicle is on as taken.
	 */
	private void writeVehiclePositions(int currentIndex) {
		data.occupiedRails.values().removeIf(id -> id == getId());
		final double tail = railProgress - vehicleExtraData.getTotalVehicleLength();
		vehicleExtraData.immutablePath.forEach(pathData -> {
			if (pathData.getRail() != null && pathData.getEndDistance() > tail && pathData.getStartDistance() <= railProgress) {
				data.occupiedRails.put(pathData.getRail().getHexId(), getId());
			}
		});
		vehicleExtraData.setRoutePlatformInfo(siding == null ? null : siding.area, (int) vehicleExtraData.immutablePath.get(currentIndex).getStopIndex());
	}

	/**
	 * Each car with the positions of its bogies, found along the path behind the head.
	 */
	public ObjectArrayList<ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<BogiePosition>>> getVehicleCarsAndPositions() {
		final ObjectArrayList<ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<BogiePosition>>> result = new ObjectArrayList<>();
		double front = railProgress;
		for (int i = 0; i < vehicleExtraData.immutableVehicleCars.size(); i++) {
			final VehicleCar vehicleCar = vehicleExtraData.immutableVehicleCars.get(i);
			front -= vehicleCar.getCouplingPadding1(i == 0);
			final double centre = front - vehicleCar.getLength() / 2;
			final ObjectArrayList<BogiePosition> bogiePositions = new ObjectArrayList<>();
			final double bogie1 = centre - vehicleCar.getBogie1Position();
			final double bogie2 = centre - vehicleCar.getBogie2Position();
			bogiePositions.add(new BogiePosition(getPositionAndTiltAngle(bogie1 + 1), getPositionAndTiltAngle(bogie1 - 1)));
			if (!vehicleCar.hasOneBogie) {
				bogiePositions.add(new BogiePosition(getPositionAndTiltAngle(bogie2 + 1), getPositionAndTiltAngle(bogie2 - 1)));
			}
			result.add(new ObjectObjectImmutablePair<>(vehicleCar, bogiePositions));
			front -= vehicleCar.getLength() + vehicleCar.getCouplingPadding2(i == vehicleExtraData.immutableVehicleCars.size() - 1);
		}
		return result;
	}

	public PositionAndTiltAngle getHeadPositionAndTiltAngle() {
		return getPositionAndTiltAngle(railProgress);
	}

	private PositionAndTiltAngle getPositionAndTiltAngle(double distance) {
		final ObjectArrayList<PathData> path = new ObjectArrayList<>(vehicleExtraData.immutablePath);
		if (path.isEmpty()) {
			return new PositionAndTiltAngle(new org.mtr.core.tool.Vector(0, 0, 0), 0);
		}
		final double clamped = Math.max(0, Math.min(distance, path.get(path.size() - 1).getEndDistance()));
		return path.get(getIndex(clamped)).getPositionAndTiltAngle(clamped);
	}

	private int getIndex(double distance) {
		final ObjectArrayList<PathData> path = new ObjectArrayList<>(vehicleExtraData.immutablePath);
		for (int i = 0; i < path.size(); i++) {
			if (distance < path.get(i).getEndDistance()) {
				return i;
			}
		}
		return Math.max(0, path.size() - 1);
	}

	public boolean getIsOnRoute() {
		return isOnRoute;
	}

	boolean isFinished() {
		return finished;
	}

	public double getSpeed() {
		return speed;
	}

	public double getRailProgress() {
		return railProgress;
	}

	public boolean getReversed() {
		return reversed;
	}

	/**
	 * The two points a bogie spans on the path.
	 */
	public record BogiePosition(PositionAndTiltAngle positionAndTiltAngle1, PositionAndTiltAngle positionAndTiltAngle2) {
	}

	public long getDeviation() {
		return deviation;
	}
}
