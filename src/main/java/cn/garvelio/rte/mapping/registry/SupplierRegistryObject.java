package cn.garvelio.rte.mapping.registry;

import dev.architectury.registry.registries.RegistrySupplier;

import java.util.function.Function;

/**
 * A registered game object, resolved on each get and wrapped in its holder type. Calling get
 * before the registry has run fails, as the underlying supplier does.
 */
public class SupplierRegistryObject<T, U> {
    private final RegistrySupplier<U> data;
    private final Function<U, T> wrap;

    SupplierRegistryObject(RegistrySupplier<U> data, Function<U, T> wrap) {
        this.data = data;
        this.wrap = wrap;
    }

    public T get() {
        return wrap.apply(data.get());
    }
}
