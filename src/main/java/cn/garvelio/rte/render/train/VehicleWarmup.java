/*
 * Static hooks for scheduling, clearing and ticking vehicle resource warmup; all three methods
 * have empty bodies, so calls have no effect.
 */
package cn.garvelio.rte.render.train;

import java.util.Collection;

import org.mtr.resource.VehicleResource;

public final class VehicleWarmup {
    private VehicleWarmup() {
    }

    public static void schedule(Collection<VehicleResource> vehicleResources) {
    }

    public static void clear() {
    }

    public static void tick() {
    }
}
