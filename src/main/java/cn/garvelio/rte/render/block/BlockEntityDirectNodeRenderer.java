package cn.garvelio.rte.render.block;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.loader.ObjModelLoader;
import cn.garvelio.rte.gfxext.reuse.ModelManager;
import cn.garvelio.rte.mapping.mapper.BlockEntityRenderer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Draws direct and free nodes. Free nodes drawn in a frame are remembered so the free-node editor
 * can mark them.
 */
public class BlockEntityDirectNodeRenderer<T extends BlockDirectNode.BlockEntityDirectNode> extends BlockEntityRenderer<T> {
    private static final class_2960 NODE_MODEL = class_2960.method_60655("rte", "models/block/direct_node.obj");
    private static final Set<BlockFreeNode.BlockEntityFreeNode> FREE_NODES = Collections.synchronizedSet(new LinkedHashSet<>());
    private static ModelCluster nodeModel;

    public BlockEntityDirectNodeRenderer(Argument argument) {
        super(argument);
    }

    /** Loads the node model of the resource packs; without one the nodes are not drawn as models. */
    public static void initGLModel(class_3300 resourceManager) {
        nodeModel = null;
        if (resourceManager.method_14486(NODE_MODEL).isEmpty()) return;
        try {
            nodeModel = new ModelCluster(ObjModelLoader.loadModel(resourceManager, NODE_MODEL, RTEClient.atlasManager), ModelManager.DEFAULT_MAPPING, RTEClient.modelManager);
        } catch (Exception e) {
            RTE.LOGGER.warn("Failed loading the node model", e);
        }
    }

    /** Remembers a free node drawn this frame. */
    public static void track(BlockFreeNode.BlockEntityFreeNode node) {
        FREE_NODES.add(node);
    }

    public static Collection<BlockFreeNode.BlockEntityFreeNode> getFreeNodes() {
        synchronized (FREE_NODES) {
            FREE_NODES.removeIf(node -> node.method_11015());
            return new java.util.ArrayList<>(FREE_NODES);
        }
    }
}
