/*
 * Creates the core and eye_candy creative mode tabs through RTE.REGISTRY, each with a supplier for
 * its icon stack.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.item.RTEItems;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.ItemConvertible;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.registry.CreativeModeTabHolder;

public final class RTECreativeModeTabs {
    /**
     * The icon is built inside the supplier, so COMPOUND_CREATOR.get() runs only when the icon is
     * asked for, not while this class initializes.
     */
    public static final CreativeModeTabHolder CORE = RTE.REGISTRY.createCreativeModeTabHolder(
            new Identifier("rte", "core"),
            () -> new ItemStack(new ItemConvertible(RTEItems.COMPOUND_CREATOR.get().data))
    );

    public static final CreativeModeTabHolder EYE_CANDY = RTE.REGISTRY.createCreativeModeTabHolder(
            new Identifier("rte", "eye_candy"),
            () -> new ItemStack(new ItemConvertible(RTEBlocks.EYE_CANDY.get().data))
    );


    /**
     * No instances; the class only holds the two tab constants.
     */
    private RTECreativeModeTabs() {
    }
}
