package cn.garvelio.rte.scripting.train;

import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.data.VehicleExtension;

/**
 * What a train script sees of its unit of a vehicle: door state, whether it is drawn, and each
 * car's last world pose. The renderer writes one copy while the script reads the other.
 */
public class TrainWrapper {
	/** Path hash per vehicle id, to tell when a vehicle's path changed. */
	private static final Map<Long, Integer> PATH_HASHES = new ConcurrentHashMap<>();

	public volatile VehicleExtension vehicle;
	private final int unitStart;
	private final int unitCount;
	public double previousDoorValue;
	public double currentDoorValue;
	public boolean shouldRender;
	public boolean isInDetailDistance;
	public final boolean[] doorLeftOpen;
	public final boolean[] doorRightOpen;
	public final Matrix4f[] lastWorldPose;
	public final Vector3f[] lastCarPosition;
	public final Vector3f[] lastCarRotation;
	private boolean pathChanged;
	private int pathHash;

	public TrainWrapper(VehicleExtension vehicle, int unitStart, int unitCount) {
		this.vehicle = vehicle;
		this.unitStart = unitStart;
		this.unitCount = unitCount;
		doorLeftOpen = new boolean[unitCount];
		doorRightOpen = new boolean[unitCount];
		lastWorldPose = new Matrix4f[unitCount];
		lastCarPosition = new Vector3f[unitCount];
		lastCarRotation = new Vector3f[unitCount];
		pathHash = pathHashOf(vehicle);
	}

	public static void clearGlobalCaches() {
		PATH_HASHES.clear();
	}

	public long id() {
		return vehicle.getId();
	}

	public int unitStart() {
		return unitStart;
	}

	public int unitCount() {
		return unitCount;
	}

	/** Compares the vehicle's path with the one seen last; a change is kept until consumed. */
	public void rte$probeConnAngles() {
		final int hash = pathHashOf(vehicle);
		if (hash != pathHash) {
			pathHash = hash;
			pathChanged = true;
		}
		PATH_HASHES.put(vehicle.getId(), hash);
	}

	public boolean rte$consumePathChanged() {
		final boolean changed = pathChanged;
		pathChanged = false;
		return changed;
	}

	public void rte$invalidatePathSnapshot() {
		for (int i = 0; i < unitCount; i++) {
			lastWorldPose[i] = null;
			lastCarPosition[i] = null;
			lastCarRotation[i] = null;
		}
	}

	private static int pathHashOf(VehicleExtension vehicle) {
		return vehicle == null || vehicle.vehicleExtraData == null ? 0 : vehicle.vehicleExtraData.immutablePath.hashCode();
	}
}
