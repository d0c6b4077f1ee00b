/*
 * Creates free-node blocks on the server. place, copy and paste each find an open cell near the
 * target point with findAnchor, then call create to put the block there and store the exact point
 * as offsets in its block entity. copy takes pitch, face, angle and the fitting flag from an
 * existing node, while paste takes them from its arguments. getPoint turns a stored node back into
 * the point create was given.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mapping.mtr.Items;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class FreeNodeManager {
    /**
     * The largest shell distance findAnchor searches, which covers at most 17 * 17 * 17 = 4913
     * cells.
     */
    private static final int ANCHOR_RADIUS = 8;

    private FreeNodeManager() {
    }

    public static boolean place(class_3218 world, class_243 position, class_2350 face,
                                class_1657 player, class_1799 stack) {
        if (world == null || position == null || face == null || player == null || stack == null) return false;
        // Each coordinate is nudged by 0.001 times the face's method_10148/10164/10165 value
        // before conversion, so a point lying exactly on a block boundary resolves to the cell on
        // the side the face selects.
        final class_2338 hit = McCompat.blockPos(
                position.field_1352 + face.method_10148() * 0.001D,
                position.field_1351 + face.method_10164() * 0.001D,
                position.field_1350 + face.method_10165() * 0.001D);
        final class_2338 anchor = findAnchor(world, hit, player, stack);
        if (anchor == null || !create(world, anchor, position, face, null)) return false;
        // method_7934(1) is called only after a node was created, and not when the player's
        // field_7477 flag is set.
        if (!player.method_31549().field_7477) stack.method_7934(1);
        return true;
    }

    public static boolean copy(class_3218 world, class_1657 player, class_2338 source) {
        if (world == null || player == null || source == null
                || !(world.method_8321(source) instanceof BlockFreeNode.BlockEntityFreeNode sourceEntity)) return false;
        final class_1799 stack = editorStack(player);
        if (stack.method_7960()) return false;
        // The stack is reduced only when it holds the free-node item; a held BRUSH item is left as
        // is.
        final boolean consumeStack = stack.method_31574(RTEBlocks.freeNode().method_8389());
        final class_243 position = getPoint(source, sourceEntity);
        final class_2338 anchor = findAnchor(world, McCompat.blockPos(position), player, stack);
        if (anchor == null) return false;
        final class_2350 face = class_2350.method_10143(sourceEntity.getAttachmentFace());
        final boolean changed = create(world, anchor, position, face, sourceEntity);
        if (changed && consumeStack && !player.method_31549().field_7477) stack.method_7934(1);
        return changed;
    }

    public static class_2338 paste(class_3218 world, class_1657 player, class_243 position,
                                   double angle, double pitch, int facingId, boolean fitting) {
        if (world == null || player == null || position == null) return null;
        final class_1799 stack = editorStack(player);
        if (stack.method_7960()) return null;
        final boolean consumeStack = stack.method_31574(RTEBlocks.freeNode().method_8389());
        final class_2350 face = class_2350.method_10143(facingId);
        final class_2338 anchor = findAnchor(world, McCompat.blockPos(position),
                player, stack);
        if (anchor == null || !create(world, anchor, position, face, null)) return null;
        // create has already sent one update using the automatic pitch and face. These lines
        // overwrite pitch, face and fitting and then send again, and a non-finite angle such as
        // NaN leaves setAngleLocal uncalled.
        if (world.method_8321(anchor) instanceof BlockFreeNode.BlockEntityFreeNode node) {
            node.setPitchLocal(pitch);
            node.setAttachmentFaceLocal(facingId);
            if (Double.isFinite(angle)) node.setAngleLocal(angle);
            node.setFittingNode(fitting);
            node.sendUpdateC2S();
        }
        if (consumeStack && !player.method_31549().field_7477) stack.method_7934(1);
        return anchor;
    }

    public static class_243 getPoint(class_2338 block, BlockFreeNode.BlockEntityFreeNode node) {
        // Inverse of the offsets written in create: block (10, 64, -3) with offsets (0.2, 0, 0)
        // gives (10.7, 64.125, -2.5).
        return new class_243(
                block.method_10263() + 0.5D + node.getXOffset(),
                block.method_10264() + 0.125D + node.getYOffset(),
                block.method_10260() + 0.5D + node.getZOffset());
    }

    private static boolean create(class_3218 world, class_2338 anchor, class_243 position,
                                  class_2350 face, BlockFreeNode.BlockEntityFreeNode source) {
        final class_2680 state = RTEBlocks.freeNode().method_9564();
        if (!world.method_8501(anchor, state)) return false;
        if (!(world.method_8321(anchor) instanceof BlockFreeNode.BlockEntityFreeNode node)) {
            // When the expected block entity is missing, method_8650 is called on the anchor and
            // no node is reported.
            world.method_8650(anchor, false);
            return false;
        }
        // Offsets are the position minus the anchor corner minus (0.5, 0.125, 0.5), so getPoint
        // returns the position exactly. They can exceed one block because findAnchor may pick a
        // cell up to 8 away.
        node.setOffsetsLocal(position.field_1352 - anchor.method_10263() - 0.5D,
                position.field_1351 - anchor.method_10264() - 0.125D,
                position.field_1350 - anchor.method_10260() - 0.5D);
        node.setPitchLocal(source != null ? source.getPitchDegrees() : automaticPitch(face));
        node.setAttachmentFaceLocal(face.method_10146());
        if (source != null) {
            if (source.isBound()) node.setAngleLocal(source.getAngleDegrees());
            node.setFittingNode(source.isFittingNode());
        }
        node.sendUpdateC2S();
        return true;
    }

    private static double automaticPitch(class_2350 face) {
        if (face == class_2350.field_11033) return 180.0D;
        if (face == class_2350.field_11036) return 0.0D;
        return -90.0D;
    }

    private static class_1799 editorStack(class_1657 player) {
        final class_1792 freeNode = RTEBlocks.freeNode().method_8389();
        final class_1792 brush = Items.BRUSH.get().data;
        // method_6047 is checked before method_6079. When neither holds the free-node or BRUSH
        // item, field_8037 is returned, and callers reject it through method_7960.
        if (player.method_6047().method_31574(freeNode) || player.method_6047().method_31574(brush)) {
            return player.method_6047();
        }
        if (player.method_6079().method_31574(freeNode) || player.method_6079().method_31574(brush)) {
            return player.method_6079();
        }
        return class_1799.field_8037;
    }

    // Searches outward shell by shell for the nearest empty block the player may place at.
    private static class_2338 findAnchor(class_3218 world, class_2338 base,
                                         class_1657 player, class_1799 stack) {
        // Shells grow by Chebyshev distance: distance 0 tests only base, and distance 1 tests the
        // 26 cells around it. Within a shell, cells are visited by dy, then dx, then dz, lowest
        // first.
        for (int distance = 0; distance <= ANCHOR_RADIUS; distance++) {
            for (int dy = -distance; dy <= distance; dy++) {
                for (int dx = -distance; dx <= distance; dx++) {
                    for (int dz = -distance; dz <= distance; dz++) {
                        if (Math.max(Math.max(Math.abs(dx), Math.abs(dy)), Math.abs(dz)) != distance) continue;
                        final class_2338 candidate = base.method_10069(dx, dy, dz);
                        // The first cell passing method_26215, method_8505 and method_7343 for
                        // this player and stack is returned; if none passes within the radius, the
                        // method returns null.
                        if (!world.method_8320(candidate).method_26215() || !world.method_8505(player, candidate)) continue;
                        if (player.method_7343(candidate, class_2350.field_11036, stack)) {
                            return candidate.method_10062();
                        }
                    }
                }
            }
        }
        return null;
    }
}
