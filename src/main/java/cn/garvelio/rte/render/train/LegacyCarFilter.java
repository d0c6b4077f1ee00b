/*
 * Maps a requested car position to the position a legacy variation resource expects, and is active
 * only while ClientConfig.legacyVariationCarFilter is on. The tracker's vehicle is used only when
 * the request names the tracked car or is a one-car request, and then TrainUnits.layout supplies
 * the unit boundaries. Resolution records raw and mapped values so callers can spot a pair where
 * only one half was mapped.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.ClientConfig;

import org.mtr.data.VehicleExtension;

/**
 * 为旧版变体资源重映射 (carIndex, carCount)。
 * 有 tracker 上下文时使用该 car 在所属编组单元内的位置；
 * 否则对单车请求按资源名后缀合成 0 到 2 的索引。
 */
public final class LegacyCarFilter {
    private LegacyCarFilter() {}
    private static final int SYNTHETIC_CAR_COUNT = 3; // cab_2 = 2, trailer = 1, cab_1 & cab_3 = 0

    /**
     * 重映射 carIndex：
     *  - 若 tracker 有值则优先使用之（单元内相对索引）
     *  - 否则用 resource 名合成 carIndex（0 到 2）
     *  - 都不适用时原样返回
     */
    public static int mapIndex(final String resourceId, final int carIndex, final int carCount) {
        if (!ClientConfig.legacyVariationCarFilter) return carIndex;
        final VehicleExtension ve = currentCarVehicle(carIndex, carCount);
        if (ve != null) {
            final int realIndex = CurrentVehicleTracker.getCar();
            // Example: if the layout says the unit holding car 6 starts at car 4, the mapped index
            // is 2.
            return realIndex - TrainUnits.layout(ve).start(realIndex);
        }
        final int syntheticIndex = syntheticCarIndex(resourceId, carIndex, carCount);
        // A negative synthetic index means no suffix matched, so the caller's index is kept.
        return syntheticIndex < 0 ? carIndex : syntheticIndex;
    }

    public static int mapCount(final String resourceId, int carIndex, final int carCount) {
        if (!ClientConfig.legacyVariationCarFilter) return carCount;
        final VehicleExtension ve = currentCarVehicle(carIndex, carCount);
        if (ve != null) {
            return TrainUnits.layout(ve).count(CurrentVehicleTracker.getCar());
        }

        final int syntheticIndex = syntheticCarIndex(resourceId, carIndex, carCount);
        // Synthetic indices run from 0 to 2, so the matching count is the constant three.
        return syntheticIndex < 0 ? carCount : SYNTHETIC_CAR_COUNT;
    }

    private static VehicleExtension currentCarVehicle(final int carIndex, final int carCount) {
        final VehicleExtension tracked = CurrentVehicleTracker.get();
        final int currentCar = CurrentVehicleTracker.getCar();
        final int trackedCarCount = CurrentVehicleTracker.getCarCount();
        // Context counts only when the tracked car lies inside the vehicle's car list.
        if (tracked != null
                && currentCar >= 0
                && trackedCarCount > 0
                && currentCar < trackedCarCount) {
            final boolean matchesTrackedCar =
                    carIndex == currentCar && carCount == trackedCarCount;
            // A one-car request takes the tracker's context even when it names a different car, so
            // with context present the resource-name suffix is never consulted.
            final boolean singleCarRequest =
                    carIndex == 0 && carCount == 1;
            return matchesTrackedCar || singleCarRequest ? tracked : null;
        }
        return null;
    }

    private static int syntheticCarIndex(
            final String resourceId,
            final int carIndex,
            final int carCount
    ) {
        if (carCount != 1 || carIndex != 0 || resourceId == null) {
            return -1;
        }
        // Fallback: derive a car index from the resource name suffix.
        if (resourceId.endsWith("_cab_2")) return 2;
        if (resourceId.endsWith("_trailer")) return 1;
        if (resourceId.endsWith("_cab_1") || resourceId.endsWith("_cab_3")) return 0;
        return -1;
    }

    public static final class Resolution {
        public final Object owner;
        public final int rawIndex;
        public final int rawCount;
        public final int index;
        public final int count;

        public Resolution(
                final Object owner,
                final int rawIndex,
                final int rawCount,
                final int index,
                final int count
        ) {
            this.owner = owner;
            this.rawIndex = rawIndex;
            this.rawCount = rawCount;
            this.index = index;
            this.count = count;
        }

        /**
         * Example: raw (5, 8) mapped to (1, 3); (1, 8) and (5, 3) are half applied, while (1, 3)
         * and (5, 8) are not.
         */
        public boolean isHalfApplied(final int carIndex, final int carCount) {
            return (carIndex == index && carCount == rawCount)
                    || (carIndex == rawIndex && carCount == count);
        }
    }
}
