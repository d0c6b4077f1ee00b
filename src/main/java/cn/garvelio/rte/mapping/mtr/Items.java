/*
 * Exposes MTR's brush item lazily: each get call wraps the registered item in a new holder.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.mapping.holder.Item;

import java.util.function.Supplier;

public final class Items {

    private Items() {}

    public static final Supplier<Item> BRUSH = () -> new Item(org.mtr.registry.Items.BRUSH.get());

}
