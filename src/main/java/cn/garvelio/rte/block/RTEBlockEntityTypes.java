/*
 * Registers the three block entity types under the rte namespace, pairing each constructor with
 * the block held in RTEBlocks, and exposes each registered type. The registrations run during
 * static initialization, which calling init triggers, and each accessor unwraps its registry
 * object through get().data.
 */
package cn.garvelio.rte.block;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.registry.BlockEntityTypeRegistryObject;

import net.minecraft.class_2591;

public class RTEBlockEntityTypes {
    /**
     * The bound method reference evaluates RTEBlocks.DIRECT_NODE at once, so RTEBlocks is
     * initialized first, while get itself runs only when the supplier is used.
     */
    public static final BlockEntityTypeRegistryObject<BlockDirectNode.BlockEntityDirectNode> DIRECT_NODE = RTE.REGISTRY.registerBlockEntityType(
            new Identifier("rte", "direct_node"),
            BlockDirectNode.BlockEntityDirectNode::new,
            RTEBlocks.DIRECT_NODE::get
    );

    public static final BlockEntityTypeRegistryObject<BlockFreeNode.BlockEntityFreeNode> FREE_NODE = RTE.REGISTRY
            .registerBlockEntityType(
            new Identifier("rte", "free_node"),
            BlockFreeNode.BlockEntityFreeNode::new,
            RTEBlocks.FREE_NODE::get
    );

    public static final BlockEntityTypeRegistryObject<BlockEyeCandy.BlockEntityEyeCandy> EYE_CANDY = RTE.REGISTRY
            .registerBlockEntityType(
            new Identifier("rte", "eye_candy"),
            BlockEyeCandy.BlockEntityEyeCandy::new,
            RTEBlocks.EYE_CANDY::get
    );

    public static class_2591<?> directNodeType() {
        return DIRECT_NODE.get().data;
    }

    public static class_2591<?> freeNodeType() {
        return FREE_NODE.get().data;
    }

    public static class_2591<?> eyeCandyType() {
        return EYE_CANDY.get().data;
    }

    public static void init() {
    }
}
