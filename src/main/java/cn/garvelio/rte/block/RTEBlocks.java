/*
 * Registers the direct node, free node and eye candy blocks, each with its block item, putting the
 * first two in the CORE creative tab and the last in EYE_CANDY. Each block is built lazily by its
 * supplier and wrapped in a Block holder, and the accessors return the underlying block through
 * get().data.
 */
package cn.garvelio.rte.block;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTECreativeModeTabs;
import cn.garvelio.rte.item.BlockItemDirectNode;
import cn.garvelio.rte.item.BlockItemEyeCandy;
import cn.garvelio.rte.item.BlockItemFreeNode;
import cn.garvelio.rte.mapping.holder.Block;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.registry.BlockRegistryObject;

import net.minecraft.class_2248;

public class RTEBlocks {
    /**
     * The lambda defers construction, so a new BlockDirectNode is made only when the registry
     * calls the supplier.
     */
    public static final BlockRegistryObject DIRECT_NODE = RTE.REGISTRY.registerBlockWithBlockItem(
            new Identifier("rte", "direct_node"),
            () -> new Block(new BlockDirectNode()),
            BlockItemDirectNode::new,
            RTECreativeModeTabs.CORE
    );

    public static final BlockRegistryObject FREE_NODE = RTE.REGISTRY.registerBlockWithBlockItem(
            new Identifier("rte", "free_node"),
            () -> new Block(new BlockFreeNode()),
            BlockItemFreeNode::new,
            RTECreativeModeTabs.CORE
    );

    public static final BlockRegistryObject EYE_CANDY = RTE.REGISTRY.registerBlockWithBlockItem(
            new Identifier("rte", "eye_candy"),
            () -> new Block(new BlockEyeCandy()),
            BlockItemEyeCandy::new,
            RTECreativeModeTabs.EYE_CANDY
    );

    public static class_2248 directNode() {
        return DIRECT_NODE.get().data;
    }

    public static class_2248 freeNode() {
        return FREE_NODE.get().data;
    }

    public static class_2248 eyeCandy() { return EYE_CANDY.get().data; }

    /**
     * Has no body; calling it still forces class initialization, which runs the three
     * registrations above.
     */
    public static void init() {
    }
}
