/*
 * Registry handle for blocks that pairs an Architectury supplier with the Block holder
 * constructor; package-private construction keeps creation inside the registry package.
 */
package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.Block;

import dev.architectury.registry.registries.RegistrySupplier;

public final class BlockRegistryObject extends SupplierRegistryObject<Block, net.minecraft.class_2248> {

    BlockRegistryObject(RegistrySupplier<net.minecraft.class_2248> object) {
        super(object, Block::new);
    }

}
