/*
 * Holds per-thread rendering context: callers set the vehicle and car number before drawing, and
 * the query methods derive the car's id, cab ends and neighbours from the vehicle's
 * immutableVehicleCars list. Values stay on the thread until the next set call. Each query falls
 * back to -1, null or false when context is absent or reading the list throws.
 */
package cn.garvelio.rte.render.train;

import org.mtr.data.VehicleExtension;

/**
 * 记录当前线程正在渲染的 vehicle 与 car 编号；未设置 car 时 {@link #getCar()} 返回 -1。
 */
public final class CurrentVehicleTracker {
    private static final ThreadLocal<VehicleExtension> CURRENT =
            new ThreadLocal<>();
    /**
     * Boxed so an unset car reads as null, which getCar turns into -1.
     */
    private static final ThreadLocal<Integer> CURRENT_CAR =
            new ThreadLocal<>();
    private CurrentVehicleTracker() {}

    public static void set(VehicleExtension vehicle) {
        CURRENT.set(vehicle);
    }

    public static VehicleExtension get() {
        return CURRENT.get();
    }

    public static void setCar(int carNumber) {
        CURRENT_CAR.set(carNumber);
    }

    public static int getCar() {
        final Integer v = CURRENT_CAR.get();
        return v == null ? -1 : v;
    }

    /**
     * 返回当前 car 的 vehicleId。
     * 无 tracker 上下文、car 越界或出错时返回 null。
     */
    public static String currentVehicleId() {
        final VehicleExtension vehicle = CURRENT.get();
        final int carNumber = getCar();
        // The negative check also covers the unset -1 case.
        if (vehicle == null || carNumber < 0) return null;
        try {
            final var cars = vehicle.vehicleExtraData.immutableVehicleCars;
            // With four cars, car number 4 is out of range and yields null rather than throwing.
            return carNumber < cars.size() ? cars.get(carNumber).getVehicleId() : null;
        } catch (final Exception ignored) {
            return null;
        }
    }

    /** true 当前 car 在车组 front 端是司机台（vehicleId 末段 _cab_1 / _cab_3）。 */
    public static boolean frontIsCabEnd() {
        final String id = currentVehicleId();
        return id != null && (id.endsWith("_cab_1") || id.endsWith("_cab_3"));
    }

    /** true 当前 car 在车组 rear 端是司机台（vehicleId 末段 _cab_2 / _cab_3）。 */
    public static boolean rearIsCabEnd() {
        final String id = currentVehicleId();
        return id != null && (id.endsWith("_cab_2") || id.endsWith("_cab_3"));
    }

    /** 车组编组总数；tracker 空/异常时返回 -1。 */
    public static int getCarCount() {
        final VehicleExtension vehicle = CURRENT.get();
        if (vehicle == null) return -1;
        try {
            return vehicle.vehicleExtraData.immutableVehicleCars.size();
        } catch (final Exception ignored) {
            return -1;
        }
    }

    /** 当前 car 前面还有别的车（非车组头）。 */
    public static boolean hasCarBefore() {
        // Needs no vehicle: with no car set, getCar is -1, so this is false.
        return getCar() > 0;
    }

    /** 当前 car 后面还有别的车（非车组尾）。 */
    public static boolean hasCarAfter() {
        final VehicleExtension vehicle = CURRENT.get();
        final int carNumber = getCar();
        if (vehicle == null || carNumber < 0) return false;
        try {
            // For four cars, car 3 gives 3 < 3, which is false, since it is the last car.
            return carNumber < vehicle.vehicleExtraData.immutableVehicleCars.size() - 1;
        } catch (final Exception ignored) {
            return false;
        }
    }
}
