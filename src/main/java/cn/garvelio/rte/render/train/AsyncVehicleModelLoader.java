package cn.garvelio.rte.render.train;

public final class AsyncVehicleModelLoader {

    /**
     * Static members only; cannot be instantiated.
     */
    private AsyncVehicleModelLoader() {}

    /** No-op. */
    public static void clear() {}
}
