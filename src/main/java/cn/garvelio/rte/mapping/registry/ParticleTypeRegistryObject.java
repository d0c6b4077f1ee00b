/*
 * Registry handle for default particle types that gives the shared supplier base the
 * DefaultParticleType holder constructor as its wrapping function.
 */
package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.DefaultParticleType;

import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.class_2400;

public final class ParticleTypeRegistryObject extends SupplierRegistryObject<DefaultParticleType, net.minecraft.class_2400>{


    ParticleTypeRegistryObject(RegistrySupplier<class_2400> data) {
        super(data, DefaultParticleType::new);
    }
}
