package cn.garvelio.rte.mapping.registry;

import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.class_3414;

/**
 * A registered sound event. There is no holder for sound events, so get returns the raw type.
 */
public final class SoundEventRegistryObject extends SupplierRegistryObject<class_3414, class_3414> {
    /**
     * Package-private, so instances come only from Registry.registerSoundEvent.
     */
    SoundEventRegistryObject(RegistrySupplier<class_3414> data) {
        super(data, soundEvent -> soundEvent);
    }
}
