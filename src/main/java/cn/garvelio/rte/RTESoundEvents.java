/*
 * Registers the bell sound event under the "rte" namespace.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.registry.SoundEventRegistryObject;

public final class RTESoundEvents {
    public static final SoundEventRegistryObject BELL = RTE.REGISTRY.registerSoundEvent(new Identifier("rte", "bell"));

    private RTESoundEvents() {
    }

    /**
     * Calling this empty method loads the class, which registers BELL.
     */
    public static void init() {
    }
}
