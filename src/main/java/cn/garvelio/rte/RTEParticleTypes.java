/*
 * Registers the steam_smoke particle type and gives access to the registered type.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.registry.ParticleTypeRegistryObject;

import net.minecraft.class_2396;

public final class RTEParticleTypes {
    public static final ParticleTypeRegistryObject STEAM_SMOKE = RTE.REGISTRY.registerParticleType(
            new Identifier("rte", "steam_smoke"),
            true
    );

    private RTEParticleTypes() {
    }

    /**
     * Empty on purpose: calling it loads this class, which runs the STEAM_SMOKE registration in
     * its static initializer.
     */
    public static void init() {
    }

    /**
     * Calls STEAM_SMOKE.get() each time rather than caching the result.
     */
    public static class_2396<?> steamSmoke() {
        return STEAM_SMOKE.get().data;
    }
}
