package cn.garvelio.rte.mapping.registry;

import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.class_1761;
import net.minecraft.class_2960;

/**
 * A creative tab registered by Registry.createCreativeModeTabHolder. Items registered with this
 * holder are appended to the tab.
 */
public final class CreativeModeTabHolder {
    public final class_2960 identifier;
    final RegistrySupplier<class_1761> creativeModeTab;

    CreativeModeTabHolder(class_2960 identifier, RegistrySupplier<class_1761> creativeModeTab) {
        this.identifier = identifier;
        this.creativeModeTab = creativeModeTab;
    }
}
