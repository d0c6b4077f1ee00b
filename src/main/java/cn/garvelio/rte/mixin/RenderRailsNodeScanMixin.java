/*
 * Replaces the node-block scan in RenderRails.render with a narrower one that runs at the end of
 * render. A constant override turns off the original bound. rte$renderNodesFromPalette then walks
 * the chunk sections that cover a cube of RTE_NODE_SCAN_RADIUS blocks around the player and drops
 * any section whose palette has no BlockNode. It passes the rest to rte$renderSectionNodes, which
 * reads only blocks inside both the section and the cube. Each node found goes to
 * RenderRailsNodeInvoker along with an orphan check that is evaluated lazily.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.compat.MtrNodes;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.Property;
import cn.garvelio.rte.mapping.mtr.Init;

import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_4076;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.render.MainRenderer;
import org.mtr.render.RenderRails;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders track-node blocks within a fixed radius (16 blocks) around the player,
 * scanning only chunk sections whose palette contains a node block.
 */
@Mixin(value = RenderRails.class, remap = false)
public abstract class RenderRailsNodeScanMixin {

    /**
     * Half-width of the scanned cube in blocks. It decides which sections are visited and also
     * clamps each block, so a block 17 blocks from the player on any axis is never drawn.
     */
    @Unique
    private static final int RTE_NODE_SCAN_RADIUS = 16;

    /** Replaces MTR's own node scan bound so that scan is skipped; nodes are scanned by our own grid instead. */
    @ModifyConstant(method = "render", constant = @Constant(intValue = 16), require = 0)
    private static int rte$skipFullNodeScan(int original) {
        // No ordinal is given, so every int literal 16 in render becomes -17. With require = 0,
        // the mod still loads if render holds no such literal.
        return -(RTE_NODE_SCAN_RADIUS + 1);
    }

    @Inject(method = "render", at = @At("TAIL"), require = 0)
    private static void rte$renderNodesFromPalette(CallbackInfo ci) {
        final class_310 minecraft = class_310.method_1551();
        final class_746 player = minecraft.field_1724;
        final class_638 level = minecraft.field_1687;
        // Nothing is scanned without both a player and a level, or when
        // RenderRails.isHoldingRailRelated returns false for the player.
        if (player == null || level == null || !RenderRails.isHoldingRailRelated(player)) {
            return;
        }

        final int playerBlockX = player.method_31477();
        final int playerBlockY = player.method_31478();
        final int playerBlockZ = player.method_31479();

        // Read once per call, so every node drawn in this pass shares the same light value.
        final int light = MainRenderer.getFlashingLight();
        // x and z run inclusively between the method_18675 values of the cube's lower and upper
        // bounds, and each pair picks one chunk from the level.
        for (int x = class_4076.method_18675(playerBlockX - RTE_NODE_SCAN_RADIUS); x <= class_4076.method_18675(playerBlockX + RTE_NODE_SCAN_RADIUS); x++) {
            for (int z = class_4076.method_18675(playerBlockZ - RTE_NODE_SCAN_RADIUS); z <= class_4076.method_18675(playerBlockZ + RTE_NODE_SCAN_RADIUS); z++) {
                final class_2818 worldChunk = level.method_2935().method_21730(x, z);
                if (worldChunk == null) {
                    continue;
                }

                final class_2826[] sections = worldChunk.method_12006();
                for (int y = class_4076.method_18675(playerBlockY - RTE_NODE_SCAN_RADIUS); y <= class_4076.method_18675(playerBlockY + RTE_NODE_SCAN_RADIUS); y++) {
                    final int sectionY = level.method_31603(y);
                    // method_31603 turns y into an array index, and an index outside the sections
                    // array is skipped instead of read.
                    if (sectionY < 0 || sectionY >= sections.length) {
                        continue;
                    }

                    final class_2826 chunkSection = sections[sectionY];
                    // Skips null sections, sections for which method_38292 is true, and sections
                    // whose palette holds no BlockNode state. The 16 by 16 by 16 walk below
                    // therefore runs only where a node can exist.
                    if (chunkSection == null || chunkSection.method_38292() || !chunkSection.method_12265().method_19526(blockState -> blockState.method_26204() instanceof BlockNode)) {
                        continue;
                    }

                    rte$renderSectionNodes(chunkSection, x, y, z, playerBlockX, playerBlockY, playerBlockZ, light);
                }
            }
        }
    }

    @Unique
    private static void rte$renderSectionNodes(class_2826 chunkSection, int x, int y, int z, int playerBlockX, int playerBlockY, int playerBlockZ, int light) {
        // Each bound is the section's 16-block span clamped to the cube. With method_18688(x)
        // equal to 112 and playerBlockX equal to 100, minX is max(112, 84) = 112 and maxX is
        // min(127, 116) = 116, so only five columns are read.
        final int minX = Math.max(class_4076.method_18688(x), playerBlockX - RTE_NODE_SCAN_RADIUS);
        final int maxX = Math.min(class_4076.method_18688(x) + 15, playerBlockX + RTE_NODE_SCAN_RADIUS);
        final int minY = Math.max(class_4076.method_18688(y), playerBlockY - RTE_NODE_SCAN_RADIUS);
        final int maxY = Math.min(class_4076.method_18688(y) + 15, playerBlockY + RTE_NODE_SCAN_RADIUS);
        final int minZ = Math.max(class_4076.method_18688(z), playerBlockZ - RTE_NODE_SCAN_RADIUS);
        final int maxZ = Math.min(class_4076.method_18688(z) + 15, playerBlockZ + RTE_NODE_SCAN_RADIUS);

        for (int checkX = minX; checkX <= maxX; checkX++) {
            for (int checkY = minY; checkY <= maxY; checkY++) {
                for (int checkZ = minZ; checkZ <= maxZ; checkZ++) {
                    // Masking with 15 gives the index inside the section, and this also holds for
                    // negative coordinates, since -1 & 15 is 15.
                    final class_2680 nativeState = chunkSection.method_12254(checkX & 15, checkY & 15, checkZ & 15);
                    if (!(nativeState.method_26204() instanceof BlockNode)) {
                        continue;
                    }

                    final BlockState blockState = new BlockState(nativeState);
                    final BlockPos pos = new BlockPos(checkX, checkY, checkZ);
                    // The orphan check is passed as a supplier, so its rail-map lookup runs only
                    // if the invoked renderer calls it.
                    RenderRailsNodeInvoker.rte$invokeRenderNode(blockState.data, pos.data, () -> rte$isOrphanConnectedNode(blockState, pos), light);
                }
            }
        }
    }

    /** True when the node is marked connected but no rail references its position. */
    @Unique
    private static boolean rte$isOrphanConnectedNode(BlockState blockState, BlockPos pos) {
        final Comparable<?> isConnected = blockState.get(new Property<>(MtrNodes.IS_CONNECTED));
        // An IS_CONNECTED value that is absent or not Boolean.TRUE counts as not connected. The
        // rail map is keyed by the position converted through Init.blockPosToPosition.
        return Boolean.TRUE.equals(isConnected) && !MinecraftClientData.getInstance().positionsToRail.containsKey(Init.blockPosToPosition(pos));
    }
}
