/*
 * Takes over the second click of MTR's node-linking item when the compat arbiter grants node
 * placement and at least one end is a direct node block or has a direct-node block entity. For a
 * connector it settles a facing for each end, binding unbound direct nodes to a chord or
 * max-radius angle. It then tries the four forward/reversed pairs against a test rail to reject
 * over-curved results and calls the shadowed onConnect through connect, which runs it inside
 * RailSpatialContext so the new rail gets each node's offsets, pitch and, where needed, an
 * auto-Bezier path. For a non-connector it calls the shadowed onRemove, and each handled click
 * strips transport_mode from the item tag and cancels the host method.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.compat.MtrNodes;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailCalculator;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailSpatialContext;
import cn.garvelio.rte.util.CompatArbiter;

import javax.annotation.Nullable;

import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import cn.garvelio.rte.mapping.holder.BlockEntity;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.Text;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mapper.TextHelper;
import cn.garvelio.rte.mapping.mtr.Init;
import org.mtr.block.BlockNode;
import org.mtr.item.ItemNodeModifierBase;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ItemNodeModifierBase.class, remap = false)
public abstract class ItemNodeModifierBaseMixin {
    /**
     * Host flag read in onEndClick: true sends the click down the connect path, false down the
     * onRemove path.
     */
    @Shadow(remap = false)
    protected boolean isConnector;

    /**
     * Host connect routine; only called from connect, inside the RailSpatialContext run, so the
     * rail it creates can be adjusted afterwards.
     */
    @Shadow(remap = false)
    protected abstract void onConnect(class_1937 world, class_1799 itemStack, TransportMode transportMode, class_2680 blockStart, class_2680 blockEnd, class_2338 pos1, class_2338 pos2, Angle facingStart, Angle facingEnd, @Nullable class_3222 serverPlayerEntity);

    /**
     * Host removal routine, used when isConnector is false.
     */
    @Shadow(remap = false)
    protected abstract void onRemove(class_1937 world, class_2338 pos1, class_2338 pos2, @Nullable class_3222 serverPlayerEntity);

    /**
     * Runs before the host body; each early return leaves info uncancelled so the host's own
     * handling proceeds, and only the paths that reach info.cancel() replace it.
     */
    @Inject(method = "onEndClick", at = @At("HEAD"), cancellable = true, remap = false)
    private void onEndClick(class_1838 context0, class_2338 posEnd0, class_2487 compoundTag0, CallbackInfo info) {
        ItemUsageContext context = new ItemUsageContext(context0);
        BlockPos posEnd = new BlockPos(posEnd0);
        CompoundTag compoundTag = new CompoundTag(compoundTag0);
        // Without ownership of node placement, the host handles the click unchanged.
        if (!CompatArbiter.owns(CompatArbiter.Domain.NODE_PLACEMENT)) return;
        World world = context.getWorld();
        BlockPos posStart = context.getBlockPos();
        BlockState stateStart = world.getBlockState(posStart);
        BlockState stateEnd = world.getBlockState(posEnd);

        BlockDirectNode.BlockEntityDirectNode beStart = getBlockEntity(world, posStart);
        BlockDirectNode.BlockEntityDirectNode beEnd = getBlockEntity(world, posEnd);

        // World X/Z of each end is the block coordinate plus the block entity's offset, or no
        // offset when there is no direct-node entity; e.g. block X 10 with offset 0.5 gives 10.5.
        double startX = posStart.getX() + (beStart == null ? 0.0 : beStart.getXOffset());
        double startZ = posStart.getZ() + (beStart == null ? 0.0 : beStart.getZOffset());
        double endX = posEnd.getX() + (beEnd == null ? 0.0 : beEnd.getXOffset());
        double endZ = posEnd.getZ() + (beEnd == null ? 0.0 : beEnd.getZOffset());

        boolean anyDirectBlock = world.getBlockState(posStart).getBlock().data instanceof BlockDirectNode || world.getBlockState(posEnd).getBlock().data instanceof BlockDirectNode;

        // Two plain nodes with no direct-node entity are left entirely to the host.
        if (beStart == null && beEnd == null && !anyDirectBlock) return;

        // If either block is not a BlockNode, no branch cancels, so the host still runs.
        if (stateStart.getBlock().data instanceof BlockNode blockNodeStart && stateEnd.getBlock().data instanceof BlockNode blockNodeEnd) {
            if (blockNodeStart.transportMode != blockNodeEnd.transportMode) return;
            // A transport_mode stored on the item must match the nodes' mode; a mismatch returns
            // and leaves the host to respond.
            if (compoundTag.contains("transport_mode") && !blockNodeStart.transportMode.toString().equals(compoundTag.getString("transport_mode"))) return;

            PlayerEntity player = context.getPlayer();
            // Only a server-side player can be passed on to onConnect or onRemove, so any other
            // caller falls back to the host.
            if (player == null || !ServerPlayerEntity.isInstance(player)) return;
            ServerPlayerEntity serverPlayer = ServerPlayerEntity.cast(player);

            if (isConnector) {
                // Clicking the same node twice is swallowed with no rail built and no tag change.
                if (posStart.equals(posEnd)) {
                    info.cancel();
                    return;
                }
                // Chord heading in degrees from start to end, measured by atan2(dz, dx); e.g. an
                // end 10 blocks along +Z gives 90.
                float chordHeading = (float) Math.toDegrees(Math.atan2(endZ - startZ, endX - startX));
                // Binding happens before s1/s2 are computed, so any bound state it produces is
                // seen below.
                if (beStart != null && beEnd != null && !beStart.isBound() && !beEnd.isBound()) {
                    beStart.bind(beEnd);
                    serverPlayer.sendMessage(new Text(TextHelper.translatable("gui.rte.direct_node.success_bind").data), true);
                }
                boolean startIsDirect = stateStart.getBlock().data instanceof BlockDirectNode;
                boolean endIsDirect = stateEnd.getBlock().data instanceof BlockDirectNode;
                // A side counts as settled when it is not a direct node, so its block state
                // supplies the angle, or when its direct node is already bound.
                boolean s1 = !startIsDirect || (beStart != null && beStart.isBound());
                boolean s2 = !endIsDirect || (beEnd != null && beEnd.isBound());
                // Default facings come from the block states' angles; a bound direct node
                // overrides them with its stored angle.
                double radStart = Math.toRadians(MtrNodes.getAngle(stateStart));
                double radEnd = Math.toRadians(MtrNodes.getAngle(stateEnd));
                if (beStart != null && beStart.isBound()) radStart = beStart.getAngleRadians();
                if (beEnd != null && beEnd.isBound()) radEnd = beEnd.getAngleRadians();

                // Exactly one side settled: the other is bound to the angle RailCalculator derives
                // from the settled side's facing, or to the chord heading if that returns null.
                if (s1 && !s2) {
                    Double deg = RailCalculator.calculateMaxRadiusAngle(startX, startZ, endX, endZ, radStart);
                    if (deg == null) deg = (double) chordHeading;
                    if (beEnd != null) beEnd.bind(deg.doubleValue());
                    radEnd = normalizeRadians(Math.toRadians(deg));
                    s2 = true;
                    serverPlayer.sendMessage(new Text(TextHelper.translatable("gui.rte.direct_node.success_bind").data), true);
                } else if (s2 && !s1) {
                    Double deg = RailCalculator.calculateMaxRadiusAngle(endX, endZ, startX, startZ, radEnd);
                    // From the end side the fallback points back along the chord, so a heading of
                    // 90 becomes 270.
                    if (deg == null) deg = chordHeading + 180.0;
                    if (beStart != null) beStart.bind(deg.doubleValue());
                    radStart = normalizeRadians(Math.toRadians(deg));
                    s1 = true;
                    serverPlayer.sendMessage(new Text(TextHelper.translatable("gui.rte.direct_node.success_bind").data), true);
                }
                // Neither side settled: both take the chord heading, so the rail starts out
                // straight.
                if (!s1 && !s2) {
                    double chord = Math.toRadians(chordHeading);
                    radStart = chord;
                    radEnd = chord;
                    if (beStart != null) beStart.bind(chordHeading);
                    if (beEnd != null) beEnd.bind(chordHeading);
                    s1 = true;
                    s2 = true;
                    serverPlayer.sendMessage(new Text(TextHelper.translatable("gui.rte.direct_node.success_bind").data), true);
                }
                if (s1 && s2) {
                    // Only flip a side if it doesn't face the target.
                    radStart = faceToward(startX, startZ, endX, endZ, radStart);
                    // Both ends are faced along the start-to-end direction here; connect later
                    // turns the end facing back toward the start.
                    radEnd = faceToward(startX, startZ, endX, endZ, radEnd);

                    // Find combination that produces reasonable rail length (not over-curved)
                    double chordDist = Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endZ - startZ, 2));
                    // Length cap for a combination: four times the straight distance plus 32, e.g.
                    // ends 10 blocks apart allow up to 72.
                    double maxReasonableLength = chordDist * 4 + 32;

                    // Try combinations in order of likelihood
                    double bestStart = radStart, bestEnd = radEnd;
                    double bestLength = Double.MAX_VALUE;

                    // The first pair, in this order, whose test rail length is within the cap
                    // wins; if none qualifies, the faced angles from above are kept.
                    for (double[] combo : new double[][]{
                        {radStart, radEnd},
                        {radStart, normalizeRadians(radEnd + Math.PI)},
                        {normalizeRadians(radStart + Math.PI), radEnd},
                        {normalizeRadians(radStart + Math.PI), normalizeRadians(radEnd + Math.PI)}
                    }) {
                        double length = testRailLength(posStart, combo[0], posEnd, combo[1], blockNodeStart.transportMode);
                        if (length <= maxReasonableLength) {
                            bestStart = combo[0];
                            bestEnd = combo[1];
                            bestLength = length;
                            break; // Take first reasonable result
                        }
                    }

                    double finalRadStart = bestStart, finalRadEnd = bestEnd;

                    // Connect with the precise angles first.
                    RailAngleExtra.withAngles(finalRadStart, finalRadEnd, (ia, ib) -> connect(world, context.getStack(), blockNodeStart.transportMode, stateStart, stateEnd, posStart, posEnd, ia, ib, serverPlayer));
                    // If either node is still unconnected, retry each combination with quantized angles
                    // until both nodes report a connection.
                    boolean modesConnected = isConnected(world.getBlockState(posStart)) && isConnected(world.getBlockState(posEnd));
                    // The retry uses the faced angles rather than the chosen pair, calling connect
                    // again until both block states report connected or all four pairs are tried.
                    if (!modesConnected) {
                        for (double[] combo : new double[][]{
                            {radStart, radEnd},
                            {radStart, normalizeRadians(radEnd + Math.PI)},
                            {normalizeRadians(radStart + Math.PI), radEnd},
                            {normalizeRadians(radStart + Math.PI), normalizeRadians(radEnd + Math.PI)}
                        }) {
                            // Angle.fromAngle converts each radian value into the host's Angle
                            // type for the plain connect call.
                            Angle startAngle = Angle.fromAngle((float) Math.toDegrees(combo[0]));
                            Angle endAngle = Angle.fromAngle((float) Math.toDegrees(combo[1]));
                            connect(world, context.getStack(), blockNodeStart.transportMode, stateStart, stateEnd, posStart, posEnd, startAngle, endAngle, serverPlayer);
                            if (isConnected(world.getBlockState(posStart)) && isConnected(world.getBlockState(posEnd))) {
                                break;
                            }
                        }
                    }
                    // Each direct-node entity is given the other end's position so its railway
                    // data is refreshed after connecting.
                    if (beStart != null) beStart.scheduleUpdateRailwayData(Init.blockPosToPosition(posEnd));
                    if (beEnd != null) beEnd.scheduleUpdateRailwayData(Init.blockPosToPosition(posStart));
                } else {
                    serverPlayer.sendMessage(new Text(TextHelper.translatable("gui.rte.direct_node.unbound").data), true);
                }
            } else {
                // Non-connector items remove the rail between the two nodes.
                onRemove(world.data, posStart.data, posEnd.data, serverPlayer.data);
            }
            // Clearing the stored mode ends the two-click sequence before the host method is
            // cancelled.
            compoundTag.remove("transport_mode");
            info.cancel();
        }
    }

    /**
     * Returns the direct-node block entity at pos, or null when there is none or it is another
     * type.
     */
    private BlockDirectNode.BlockEntityDirectNode getBlockEntity(World world, BlockPos pos) {
        BlockEntity be = world.getBlockEntity(pos);
        return (be != null && be.data instanceof BlockDirectNode.BlockEntityDirectNode) ? (BlockDirectNode.BlockEntityDirectNode) be.data : null;
    }

    /**
     * Rereads both block entities, since earlier binding may have changed them, then works out
     * facings that point each end toward the other.
     */
    private void connect(World world, ItemStack stack, TransportMode transportMode, BlockState stateStart, BlockState stateEnd, BlockPos posStart, BlockPos posEnd, Angle facingStart, Angle facingEnd, ServerPlayerEntity player) {
        BlockDirectNode.BlockEntityDirectNode startNode = getBlockEntity(world, posStart);
        BlockDirectNode.BlockEntityDirectNode endNode = getBlockEntity(world, posEnd);

        double startX = posStart.getX() + (startNode == null ? 0.0 : startNode.getXOffset());
        double startZ = posStart.getZ() + (startNode == null ? 0.0 : startNode.getZOffset());
        double endX = posEnd.getX() + (endNode == null ? 0.0 : endNode.getXOffset());
        double endZ = posEnd.getZ() + (endNode == null ? 0.0 : endNode.getZOffset());

        // A bound start node's own angle takes priority over facingStart; either way it is flipped
        // if it points away from the end.
        double startAngle = faceToward(startX, startZ, endX, endZ,
          startNode != null && startNode.isBound() ? startNode.getAngleRadians() : facingStart.angleRadians);
        // The end facing is facingEnd reversed (facingEnd 0 becomes π), or the bound angle if
        // there is one, and must point back toward the start.
        double endAngle = faceToward(endX, endZ, startX, startZ,
          endNode != null && endNode.isBound() ? endNode.getAngleRadians() : normalizeRadians(facingEnd.angleRadians + Math.PI));

        Position startPosition = Init.blockPosToPosition(posStart);
        // The rail callback is only supplied when a direct-node entity exists; otherwise
        // RailSpatialContext receives null.
        boolean writeNodeTransforms = startNode != null || endNode != null;
        boolean autoBezier = requiresSpatialBezier(startNode) || requiresSpatialBezier(endNode);
        RailSpatialContext.run(writeNodeTransforms ? (rail -> {
            // The created rail's first endpoint may be either node, so the start position is
            // compared to decide which slot each node writes.
            boolean firstIsStart = startPosition.equals(rail.getExtraPosition1());
            setSpatialEndpoint(rail, firstIsStart, startNode, startAngle, autoBezier);
            setSpatialEndpoint(rail, !firstIsStart, endNode, endAngle, autoBezier);
            // Path mode 1 is set raw before the auto Bezier is regenerated.
            if (autoBezier) {
                rail.setPathModeRaw(1);
                rail.regenerateAutoBezier();
            }
        }) : null, () -> onConnect(world.data, stack.data, transportMode, stateStart.data, stateEnd.data, posStart.data, posEnd.data, facingStart, facingEnd, player.data));
    }

    /**
     * Writes one node's offsets and pitch into slot 1 or 2 of the rail, with zeros for a missing
     * node; the angle is only written when writeAngle is set.
     */
    private static void setSpatialEndpoint(RailExtraSupplier rail, boolean first,
                                           BlockDirectNode.BlockEntityDirectNode node,
                                           double angle, boolean writeAngle) {
        double x = node == null ? 0.0 : node.getXOffset();
        double y = node == null ? 0.0 : node.getYOffset();
        double z = node == null ? 0.0 : node.getZOffset();
        double nodePitch = node == null ? 0.0 : node.getPitchDegrees();
        // Pitch is negated when the rail leaves a bound node more than 90° away from its bound
        // angle; e.g. bound angle 0 and angle π give cos -1, so 5° becomes -5°.
        double pitch = node != null && node.isBound() && Math.cos(angle - node.getAngleRadians()) < 0.0
            ? -nodePitch
            : nodePitch;
        if (first) {
            rail.setNodeXOffset1(x);
            rail.setNodeYOffset1(y);
            rail.setNodeZOffset1(z);
            rail.setNodePitch1(pitch);
            if (writeAngle) rail.setExtraAngle1Rad(angle);
        } else {
            rail.setNodeXOffset2(x);
            rail.setNodeYOffset2(y);
            rail.setNodeZOffset2(z);
            rail.setNodePitch2(pitch);
            if (writeAngle) rail.setExtraAngle2Rad(angle);
        }
    }

    /**
     * A node needs the spatial Bezier path if it is a free node or has an X/Z offset or pitch
     * beyond 1e-6; a Y offset alone does not trigger it.
     */
    private static boolean requiresSpatialBezier(BlockDirectNode.BlockEntityDirectNode node) {
        return node != null && (node instanceof BlockFreeNode.BlockEntityFreeNode
            || Math.abs(node.getXOffset()) > 1.0E-6
            || Math.abs(node.getZOffset()) > 1.0E-6
            || Math.abs(node.getPitchDegrees()) > 1.0E-6);
    }

    private boolean isConnected(BlockState state) {
        // Any exception while reading the property, such as a state without it, counts as not
        // connected.
        try { return state.data.method_11654(MtrNodes.IS_CONNECTED); }
        catch (Exception e) { return false; }
    }

    /**
     * Maps any angle into [0, 2π); e.g. -π/2 stays -π/2 after the remainder and then becomes 3π/2.
     */
    private double normalizeRadians(double rad) {
        rad %= 2 * Math.PI;
        if (rad < 0) rad += 2 * Math.PI;
        return rad;
    }

    /**
     * Builds a throwaway quadratic rail between the block positions without node offsets and
     * returns its length, or Double.MAX_VALUE if the rail is invalid, its length is non-finite or
     * at most 0.01, or anything throws.
     */
    private double testRailLength(BlockPos posStart, double radStart, BlockPos posEnd, double radEnd, TransportMode transportMode) {
        final double[] length = new double[]{Double.MAX_VALUE};
        try {
            Position p1 = Init.blockPosToPosition(posStart);
            Position p2 = Init.blockPosToPosition(posEnd);

            RailAngleExtra.withAngles(radStart, radEnd, (ia, ib) -> {
                try {
                    Rail testRail = RailFactory.newRail(p1, ia, p2, ib, Rail.Shape.QUADRATIC, 0.0, new ObjectArrayList<>(), 20L, 20L, false, false, true, false, true, transportMode);
                    if (testRail.isValid()) {
                        double railLength = testRail.railMath.getLength();
                        if (Double.isFinite(railLength) && railLength > 0.01) length[0] = railLength;
                    }
                } catch (Exception ignored) {}
            });
        } catch (Exception ignored) {}
        return length[0];
    }

    /**
     * Return the side of radians whose forward facing actually points toward the target.
     */
    private double faceToward(double fromX, double fromZ, double toX, double toZ, double radians) {
        // Direction from the source point to the target in degrees, compared with the candidate
        // facing.
        float direction = (float) Math.toDegrees(Math.atan2(toZ - fromZ, toX - fromX));
        return normalizeRadians(similarFacing(direction, (float) Math.toDegrees(radians)) ? radians : radians + Math.PI);
    }

    /**
     * True when two degree angles are less than 90° apart on the circle; e.g. 350 and 10 give 340,
     * folded to 20. A gap of exactly 90° counts as not similar, so faceToward flips it.
     */
    private boolean similarFacing(float angle1, float angle2) {
        float diff = Math.abs(angle1 - angle2) % 360;
        if (diff > 180) diff = 360 - diff;
        return diff < 90F;
    }
}
