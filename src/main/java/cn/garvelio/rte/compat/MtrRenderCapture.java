/*
 * Holds the vehicle, car number and poses of the car being captured in static fields so other code
 * can look them up by vehicle and car. begin records them and end clears them, so the two must be
 * paired around each car. Lookups match the vehicle by reference and the car by number and give
 * null otherwise. The render pose is kept only when the transformations' useDefaultOffset flag
 * reads true.
 */
package cn.garvelio.rte.compat;

import java.lang.reflect.Field;

import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;
import org.mtr.render.StoredMatrixTransformations;

public final class MtrRenderCapture {
	private static VehicleExtension vehicle;
	/**
	 * -1 means nothing is captured; end resets it to this.
	 */
	private static int carNumber = -1;
	private static PositionAndRotation absolute;
	private static PositionAndRotation render;
	/**
	 * Looked up once and reused for later calls.
	 */
	private static Field useDefaultOffsetField;
	/**
	 * Once true, usesDefaultOffset returns false without trying again.
	 */
	private static boolean useDefaultOffsetFailed;

	private MtrRenderCapture() {
	}

	public static void begin(
			StoredMatrixTransformations transformations,
			VehicleExtension currentVehicle,
			int currentCar,
			PositionAndRotation currentAbsolute,
			PositionAndRotation currentRender) {
		vehicle = currentVehicle;
		carNumber = currentCar;
		absolute = currentAbsolute;
		// A null transformations or an unreadable flag leaves render null, while absolute is still
		// recorded.
		render = usesDefaultOffset(transformations) ? currentRender : null;
	}

	public static void end() {
		vehicle = null;
		carNumber = -1;
		absolute = null;
		render = null;
	}

	public static PositionAndRotation absoluteFor(VehicleExtension currentVehicle, int currentCar) {
		// Reference comparison: after begin with car 2, asking with the same VehicleExtension
		// instance and car 2 returns absolute, while any other instance or car gives null.
		return currentVehicle == vehicle && currentCar == carNumber ? absolute : null;
	}

	public static PositionAndRotation renderFor(VehicleExtension currentVehicle, int currentCar) {
		return currentVehicle == vehicle && currentCar == carNumber ? render : null;
	}

	// Reads the private useDefaultOffset flag by reflection; gives up for good after the first failure
	private static boolean usesDefaultOffset(StoredMatrixTransformations transformations) {
		if (transformations == null || useDefaultOffsetFailed) {
			return false;
		}
		try {
			if (useDefaultOffsetField == null) {
				// A missing field or a refused setAccessible is caught below as any Throwable.
				useDefaultOffsetField = StoredMatrixTransformations.class.getDeclaredField("useDefaultOffset");
				useDefaultOffsetField.setAccessible(true);
			}
			return useDefaultOffsetField.getBoolean(transformations);
		} catch (Throwable e) {
			useDefaultOffsetFailed = true;
			return false;
		}
	}
}
