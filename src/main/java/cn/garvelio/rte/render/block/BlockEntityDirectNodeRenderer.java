package cn.garvelio.rte.render.block;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.loader.ObjModelLoader;
import cn.garvelio.rte.gfxext.reuse.ModelManager;
import cn.garvelio.rte.mapping.mapper.BlockEntityRenderer;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Draws direct and free nodes. Free nodes drawn in a frame are remembered so the free-node editor
 * can mark them. The game's block entity pass collects the node models to draw (in world space);
 * the level render takes the frame's list (exchange) and queues it to the draw scheduler (commit).
 */
public class BlockEntityDirectNodeRenderer<T extends BlockDirectNode.BlockEntityDirectNode> extends BlockEntityRenderer<T> {
    private static final class_2960 NODE_MODEL = class_2960.method_60655("rte", "models/block/direct_node.obj");
    private static final Set<BlockFreeNode.BlockEntityFreeNode> FREE_NODES = Collections.synchronizedSet(new LinkedHashSet<>());
    private static ModelCluster nodeModel;
    private static List<NodeDraw> collecting = new ArrayList<>();
    private static List<NodeDraw> drawing = new ArrayList<>();

    /** One node model to draw: its pose in the world and its light. */
    private record NodeDraw(Matrix4f pose, int light) {
    }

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

    public static ModelCluster getNodeModel() {
        return nodeModel;
    }

    /** At the block's centre, raised and moved by the node's offsets, turned to its angle and pitch. */
    @Override
    public void render(T blockEntity, float tickDelta, GraphicsHolder graphicsHolder, int light, int overlay) {
        if (blockEntity instanceof BlockFreeNode.BlockEntityFreeNode freeNode) track(freeNode);
        if (nodeModel == null) return;
        final class_2338 pos = blockEntity.method_11016();
        final Matrix4f pose = Matrix4f.translation((float) (pos.method_10263() + 0.5 + blockEntity.getXOffset()), (float) (pos.method_10264() + blockEntity.getYOffset()), (float) (pos.method_10260() + 0.5 + blockEntity.getZOffset()));
        pose.rotateY((float) blockEntity.getAngleRadians());
        pose.rotateX((float) Math.toRadians(blockEntity.getPitchDegrees()));
        synchronized (BlockEntityDirectNodeRenderer.class) {
            collecting.add(new NodeDraw(pose, light));
        }
    }

    /** Takes the nodes collected this frame for drawing; the next frame collects anew. */
    public static synchronized void exchange() {
        drawing = collecting;
        collecting = new ArrayList<>();
    }

    /** Queues the frame's nodes relative to the camera. */
    public static void commit(class_4587 poseStack, class_4597 vertexConsumers) {
        final class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
        for (NodeDraw draw : drawing) {
            final Matrix4f pose = Matrix4f.translation((float) -camera.field_1352, (float) -camera.field_1351, (float) -camera.field_1350);
            pose.multiply(draw.pose());
            RTEClient.drawScheduler.enqueue(nodeModel, pose, draw.light());
        }
        drawing = new ArrayList<>();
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
