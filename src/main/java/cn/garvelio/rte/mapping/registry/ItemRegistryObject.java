/*
 * Registry handle for items that gives the shared supplier base the Architectury supplier and the
 * Item holder constructor as its conversion.
 */
package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.Item;

import dev.architectury.registry.registries.RegistrySupplier;

public final class ItemRegistryObject extends SupplierRegistryObject<Item, net.minecraft.class_1792> {


    ItemRegistryObject(RegistrySupplier<net.minecraft.class_1792> data) {
        super(data, Item::new);
    }

}
