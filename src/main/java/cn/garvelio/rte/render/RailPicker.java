package cn.garvelio.rte.render;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mapping.holder.World;
import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;

public class RailPicker {
    public static Rail pickedRail;
    public static BlockPos pickedPosStart;
    public static BlockPos pickedPosEnd;

    /** Throttle for {@link #syncPickedRailFromWorldNodeAngles}. */
    private static long lastAngleSyncMillis = 0L;

    /**
     * Pick the rail under the player's crosshair. The crosshair block must be a rail
     * node; among the rails leaving that node, the one whose end node direction lies
     * closest to the player's look yaw is picked.
     */
    public static void pick() {
        pickedRail = null;
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) return;

        // Use the vanilla crosshair raycast; if it does not hit a block, pick nothing.
        class_239 hitResult = minecraft.field_1724.method_5745(20.0, 0.0F, false);
        if (hitResult.method_17783() != class_239.class_240.field_1332) return;
        class_2338 hitVanilla = ((class_3965) hitResult).method_17777();
        pickedPosStart = new BlockPos(hitVanilla);
        class_2680 blockState = minecraft.field_1687.method_8320(hitVanilla);
        if (!(blockState.method_26204() instanceof BlockNode)) return;

        // Among this node's rails pick the one the player looks along: compare the yaw
        // from the start node to each rail's end node with the player's look yaw.
        Position posStartCore = new Position(pickedPosStart.getX(), pickedPosStart.getY(), pickedPosStart.getZ());
        Object2ObjectOpenHashMap<Position, Rail> railsAtPos = MinecraftClientData.getInstance().positionsToRail.get(posStartCore);
        if (railsAtPos == null || railsAtPos.isEmpty()) return;

        Optional<Map.Entry<Position, Rail>> closestEntry = railsAtPos.entrySet().stream()
                .min(Comparator.comparingDouble(entry -> {
                    Position endPos = entry.getKey();
                    double dx = endPos.getX() - hitVanilla.method_10263();
                    double dz = endPos.getZ() - hitVanilla.method_10260();
                    float dirYaw = (float) -Math.toDegrees(Math.atan2(dx, dz));
                    return class_3532.method_15356(dirYaw, minecraft.field_1724.method_36454());
                }));
        if (closestEntry.isEmpty()) return;

        Position endPos = closestEntry.get().getKey();
        pickedPosEnd = new BlockPos((int) endPos.getX(), (int) endPos.getY(), (int) endPos.getZ());
        pickedRail = closestEntry.get().getValue();
        syncPickedRailFromWorldNodeAngles(minecraft);
    }

    /** A rail the player is aimed at, plus how far along the look ray it is (blocks). */
    public record RayHit(Rail rail, Position from, Position to, double distance) {
    }

    /**
     * Ray-pick the nearest rail along the player's look. Coarse-samples the spline of
     * every rail near the player and returns the best-scoring sample within range, or
     * null if none qualifies.
     */
    public static RayHit rayPickRail(double maxDistance, double maxPerpendicular) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) return null;
        Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> graph =
                MinecraftClientData.getInstance().positionsToRail;
        if (graph == null) return null;

        class_243 eye = minecraft.field_1724.method_5836(1.0f);
        class_243 look = minecraft.field_1724.method_5828(1.0f).method_1029();
        double maxPerpSq = maxPerpendicular * maxPerpendicular;
        // Only test rails with at least one endpoint near the player, so the frequent
        // ray pick skips the far majority of a big world.
        double cullRadius = maxDistance + 32.0;
        double cullRadiusSq = cullRadius * cullRadius;

        RayHit best = null;
        double bestScore = Double.MAX_VALUE;
        for (var entry : graph.entrySet()) {
            Position from = entry.getKey();
            for (var end : entry.getValue().entrySet()) {
                Position to = end.getKey();
                Rail rail = end.getValue();
                if (!(rail instanceof RailExtraSupplier extra)) continue;
                if (eye.method_1028(from.getX() + 0.5, from.getY(), from.getZ() + 0.5) > cullRadiusSq
                        && eye.method_1028(to.getX() + 0.5, to.getY(), to.getZ() + 0.5) > cullRadiusSq) {
                    continue;
                }
                double length;
                try {
                    length = extra.getLength();
                } catch (Exception e) {
                    continue;
                }
                if (!Double.isFinite(length) || length <= 0) continue;

                int samples = (int) Math.max(1, Math.min(192, Math.ceil(length)));
                for (int i = 0; i <= samples; i++) {
                    Vector3d p;
                    try {
                        p = new Vector3d(extra.getPosition(length * i / samples));
                    } catch (Exception e) {
                        break;
                    }
                    double vx = p.getXMapped() - eye.field_1352;
                    double vy = p.getYMapped() + 0.5 - eye.field_1351;
                    double vz = p.getZMapped() - eye.field_1350;
                    double along = vx * look.field_1352 + vy * look.field_1351 + vz * look.field_1350;
                    if (along < 0.5 || along > maxDistance) continue;
                    double perpX = vx - look.field_1352 * along;
                    double perpY = vy - look.field_1351 * along;
                    double perpZ = vz - look.field_1350 * along;
                    double perpSq = perpX * perpX + perpY * perpY + perpZ * perpZ;
                    if (perpSq > maxPerpSq) continue;

                    // Weight the distance from the ray heavily so a near-miss far away
                    // cannot beat a close rail.
                    double score = perpSq * 64.0 + along;
                    if (score < bestScore) {
                        bestScore = score;
                        best = new RayHit(rail, from, to, along);
                    }
                }
            }
        }
        return best;
    }

    /**
     * Pick a rail by ray-casting along the camera's look direction. Each nearby rail's
     * spline is coarse-sampled (getLength + getPosition) and the sample scoring best
     * against the look ray wins.
     *
     * @return true if a rail was found and made pickedRail/pickedPosStart/pickedPosEnd
     */
    public static boolean pickAlongLookRay() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) return false;

        class_243 eye = minecraft.field_1724.method_5836(1.0f);
        class_243 look = minecraft.field_1724.method_5828(1.0f).method_1029();
        final double MAX_DIST = 48.0;
        final double MAX_PERP = 1.5;   // blocks from the ray line to count as "on" the rail

        Rail bestRail = null;
        Position bestFrom = null, bestTo = null;
        double bestScore = Double.MAX_VALUE;

        var graph = MinecraftClientData.getInstance().positionsToRail;
        if (graph == null) return false;

        for (var entry : graph.entrySet()) {
            Position from = entry.getKey();
            for (var end : entry.getValue().entrySet()) {
                Position to = end.getKey();
                Rail rail = end.getValue();
                if (!(rail instanceof RailExtraSupplier extra)) continue;
                // Skip rails whose both nodes are far from the player.
                double cullSq = 64.0 * 64.0;
                if (eye.method_1028(from.getX() + 0.5, from.getY(), from.getZ() + 0.5) > cullSq
                        && eye.method_1028(to.getX() + 0.5, to.getY(), to.getZ() + 0.5) > cullSq) continue;

                double length;
                try {
                    length = extra.getLength();
                } catch (Exception ignored) {
                    continue;
                }
                if (!Double.isFinite(length) || length <= 0) continue;

                int samples = (int) Math.max(1, Math.min(192, Math.ceil(length)));
                for (int i = 0; i <= samples; i++) {
                    Vector3d p;
                    try {
                        p = new Vector3d(extra.getPosition(length * i / samples));
                    } catch (Exception ignored) {
                        break;   // rail can't be evaluated here - skip the rest of it
                    }
                    double vx = p.getXMapped() - eye.field_1352;
                    double vy = p.getYMapped() + 0.5 - eye.field_1351;
                    double vz = p.getZMapped() - eye.field_1350;
                    double along = vx * look.field_1352 + vy * look.field_1351 + vz * look.field_1350;
                    if (along < 0.5 || along > MAX_DIST) continue;
                    double ppx = vx - look.field_1352 * along;
                    double ppy = vy - look.field_1351 * along;
                    double ppz = vz - look.field_1350 * along;
                    double perpSq = ppx * ppx + ppy * ppy + ppz * ppz;
                    if (perpSq > MAX_PERP * MAX_PERP) continue;
                    // Bias toward the perpendicular fit so an at-distance near-miss
                    // can't beat a close rail.
                    double score = perpSq * 64.0 + along;
                    if (score < bestScore) {
                        bestScore = score;
                        bestRail = rail;
                        bestFrom = from;
                        bestTo = to;
                    }
                }
            }
        }

        if (bestRail == null) return false;
        pickedRail = bestRail;
        pickedPosStart = new BlockPos((int) bestFrom.getX(), (int) bestFrom.getY(), (int) bestFrom.getZ());
        pickedPosEnd = new BlockPos((int) bestTo.getX(), (int) bestTo.getY(), (int) bestTo.getZ());
        syncPickedRailFromWorldNodeAngles(minecraft);
        return true;
    }

    /**
     * Rebuild the picked rail from the world {@code BlockNode} angles via
     * {@link RailRebuildHelper}. When the rebuild differs from the stored rail, the
     * client calls {@link PacketUpdateRail#sendUpdateC2S} to persist the corrected curve.
     */
    private static void syncPickedRailFromWorldNodeAngles(class_310 minecraft) {
        if (minecraft.field_1687 == null || pickedRail == null || pickedPosStart == null || pickedPosEnd == null) return;

        long now = System.currentTimeMillis();
        if (now - lastAngleSyncMillis < 350L) return;
        lastAngleSyncMillis = now;

        World world = new World(minecraft.field_1687);
        Rail resolvedRail = RailRebuildHelper.resolveClientRail(pickedPosStart, pickedPosEnd, pickedRail);
        if (!RailRebuildHelper.needsWorldNodeAngleRebuild(world, pickedPosStart, pickedPosEnd, resolvedRail)) return;

        Rail rebuilt = RailRebuildHelper.rebuildFromWorldNodeAngles(world.data, pickedPosStart == null ? null : pickedPosStart.data, pickedPosEnd == null ? null : pickedPosEnd.data, resolvedRail);
        if (rebuilt == null || rebuilt == resolvedRail) return;

        // Send to the server and keep the corrected rail picked locally.
        PacketUpdateRail.sendUpdateC2S(resolvedRail, rebuilt);
        pickedRail = rebuilt;
    }

    public static void render(class_4587 matrices, class_4597 vertexConsumers) {
        if (pickedRail == null || pickedPosStart == null || pickedPosEnd == null) return;
        // Draw the picked rail as a simple bright straight line between its two nodes.
        drawLine(matrices, vertexConsumers,
                pickedPosStart.getX() + 0.5f, pickedPosStart.getY() + 0.2f, pickedPosStart.getZ() + 0.5f,
                pickedPosEnd.getX() + 0.5f, pickedPosEnd.getY() + 0.2f, pickedPosEnd.getZ() + 0.5f,
                255, 255, 180);
    }

    private static void drawLine(class_4587 matrices, class_4597 vertexConsumers,
                                 float x1, float y1, float z1, float x2, float y2, float z2,
                                 int r, int g, int b) {
        class_4588 buffer = vertexConsumers.method_23000(class_1921.method_23594());
        Matrix4f mat = matrices.method_23760().method_23761();
        Matrix3f normal = matrices.method_23760().method_23762();

        float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len == 0) return;
        dx /= len; dy /= len; dz /= len;

        buffer.method_22918(mat, x1, y1, z1).method_1336(r, g, b, 255).method_60831(matrices.method_23760(), dx, dy, dz);
        buffer.method_22918(mat, x2, y2, z2).method_1336(r, g, b, 255).method_60831(matrices.method_23760(), dx, dy, dz);
    }
}
