/*
 * Registry handle for block entity types. It passes the Architectury supplier, with the
 * BlockEntityType holder constructor as the wrapping function, to the shared supplier base. Its
 * package-private constructor limits creation to the registry package.
 */
package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.BlockEntityType;
import cn.garvelio.rte.mapping.mapper.BlockEntityExtension;

import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.class_2591;

public final class BlockEntityTypeRegistryObject<T extends BlockEntityExtension> extends SupplierRegistryObject<BlockEntityType<T>, net.minecraft.class_2591<T>>{

    BlockEntityTypeRegistryObject(RegistrySupplier<class_2591<T>> data) {
        super(data, BlockEntityType::new);
    }

}
