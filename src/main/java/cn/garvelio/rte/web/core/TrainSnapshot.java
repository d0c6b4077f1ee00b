/*
 * Holds the immutable train state read by the web layer. Each snapshot has a dimension, a build
 * time and its trains, and each train has cars with a centre, heading and size.
 */
package cn.garvelio.rte.web.core;

import java.util.List;

/**
 * Web 层列车快照的不可变视图。
 *
 * <p>角度使用弧度。</p>
 */
public record TrainSnapshot(String dimension, long builtAtMillis, List<Train> trains) {
	/** 车辆中心坐标、朝向（弧度）与尺寸。 */
	public record Car(String vehicleId, double x, double y, double z, double yaw, double length, double width) {
	}

	/** 由转向架坐标（每三个数为 x/y/z）求车辆中心，并由首尾转向架推导朝向。 */
	public static Car carFromBogies(String vehicleId, double length, double width, double[] points) {
		// Integer division ignores a trailing partial triple. With no bogies the centre stays at
		// the origin and yaw stays 0. For example, bogies (0,64,0) and (10,64,10) give centre
		// (5,64,5) and yaw atan2(10,10) ≈ 0.785.
		final int bogieCount = points.length / 3;
		double cx = 0;
		double cy = 0;
		double cz = 0;
		for (int index = 0; index < bogieCount; index++) {
			cx += points[index * 3];
			cy += points[index * 3 + 1];
			cz += points[index * 3 + 2];
		}
		if (bogieCount > 0) {
			cx /= bogieCount;
			cy /= bogieCount;
			cz /= bogieCount;
		}
		double yaw = 0;
		if (bogieCount >= 2) {
			final double dx = points[(bogieCount - 1) * 3] - points[0];
			final double dz = points[(bogieCount - 1) * 3 + 2] - points[2];
			if (dx != 0 || dz != 0) {
				yaw = Math.atan2(dz, dx);
			}
		}
		return new Car(vehicleId, cx, cy, cz, yaw, length, width);
	}

	public record Train(String id, String routeId, int color, String routeName, String destination, String nextStation,
						String mode, double speedKph, boolean dwelling, List<Car> cars, String depotId, int flags,
						double limitKph) {
		/**
		 * The shorter constructor defaults to no depot, no flags and a NaN limit, which meta
		 * leaves out.
		 */
		public Train(String id, String routeId, int color, String routeName, String destination, String nextStation,
					 String mode, double speedKph, boolean dwelling, List<Car> cars) {
			this(id, routeId, color, routeName, destination, nextStation, mode, speedKph, dwelling, cars, "", 0,
					Double.NaN);
		}

		/**
		 * Bit 0 is set while dwelling and is ORed with flags.
		 */
		public int status() {
			return (dwelling ? 1 : 0) | flags;
		}
	}

	/** 无列车的空快照。 */
	public static TrainSnapshot empty(String dimension) {
		return new TrainSnapshot(dimension, 0, List.of());
	}
}
