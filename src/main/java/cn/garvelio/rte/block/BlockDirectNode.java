/*
 * Defines a train-mode rail node block whose block entity holds a yaw angle in degrees (NaN while
 * unbound), X/Y/Z offsets, a pitch, an attachment face and a fitting flag, and reshapes the rails
 * that end at the node whenever that geometry changes. Setters and bind change fields locally,
 * sendUpdateC2S pushes the change outward, and readCompoundTag applies incoming data and, if
 * geometry moved, queues updateRailwayData on the server thread. updateRailwayData collects the
 * simulator rails with an endpoint at this block, retrying on a daemon timer while the simulator
 * or the expected rail is absent. For each rail it works out both end angles, flips any end that
 * faces against the chord, and then either updates the rail in place or replaces it with a rebuilt
 * rail through delete and update packets. The retry counter, the expected partner position and the
 * isRebuilding guard are per-entity state shared across these steps.
 */
package cn.garvelio.rte.block;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.MtrNodes;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.BlockEntity;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Direction;
import cn.garvelio.rte.mapping.holder.ServerWorld;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mapper.BlockEntityExtension;
import cn.garvelio.rte.mapping.mapper.BlockWithEntity;
import cn.garvelio.rte.mapping.mtr.Init;
import cn.garvelio.rte.mapping.mtr.PacketDeleteData;
import cn.garvelio.rte.mapping.mtr.PacketUpdateData;
import cn.garvelio.rte.network.PacketUpdateBlockEntity;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

import net.minecraft.class_1937;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.server.MinecraftServer;

import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

/**
 * Block side of the node: a BlockNode for TransportMode.TRAIN that also creates a
 * BlockEntityDirectNode for each placed block, and that entity carries all the geometry.
 */
public class BlockDirectNode extends BlockNode implements BlockWithEntity {

    public BlockDirectNode() {
        super(class_4970.class_2251.method_9637()
                        .method_50012(class_3619.field_15972)
                        .method_9632(3.0f),
                TransportMode.TRAIN);
    }

    @Nonnull
    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    /**
     * Uses the public constructor, which passes freeNode=false, so this block always gets the
     * DIRECT_NODE entity type.
     */
    @Override
    public BlockEntityExtension createBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityDirectNode(pos, state);
    }

    /**
     * Per-block node state plus the server-side rail rebuild logic; instances of
     * BlockFreeNode.BlockEntityFreeNode are marked free when their transforms are built, which
     * always forces the spatial Bézier path.
     */
    public static class BlockEntityDirectNode extends BlockEntityExtension {

        /**
         * Checked only in readCompoundTag and only when method_8608() is true on the entity's
         * level; if it accepts this position, the incoming tag is dropped before any field is
         * touched. The default accepts no position, and volatile makes a replacement predicate
         * visible across threads.
         */
        public static volatile Predicate<BlockPos> clientEditLock = pos -> false;

        /**
         * Radian tolerance used only by sameAngle; the transform and tag comparisons use their own
         * literals, 1.0E-4 and 1.0E-6.
         */
        private static final double ANGLE_EPSILON = 1.0E-6;

        /**
         * NaN means unbound, which is what isBound tests; every assignment passes through
         * normalize, so a bound value stays in [0, 360).
         */
        private double angle = Double.NaN; // 角度是n/180π rad
        /**
         * Offsets are clamped by sanitizeOffset to [-64, 64], with NaN and infinities stored as 0.
         */
        private double xOffset = 0.0;
        private double yOffset = 0.0;
        private double zOffset = 0.0;
        /**
         * Degrees kept in (-180, 180] by normalizePitch.
         */
        private double pitch = 0.0;
        /**
         * Stored as a Direction id; any face other than UP or DOWN turns a pitch of +90 into -90
         * in setAttachmentFaceLocal.
         */
        private int attachmentFace = Direction.UP.getId();
        /**
         * Written to the tag only when true, and a tag without the key leaves the current value,
         * so it is not reset by ordinary reads.
         */
        private boolean fittingNode = false;

        /**
         * Re-entry guard: updateRailwayData returns at once while a run on this entity has not yet
         * reached its finally block.
         */
        private boolean isRebuilding = false;

        /**
         * Shared by both retry branches, missing simulator and missing rail, and reset to 0 on
         * success or when giving up, so each new failure streak gets the full retry budget.
         */
        private int rebuildRetryCount = 0;
        /**
         * When non-null, a run counts as matched only if one of the collected rails has this
         * position as its far end.
         */
        private Position rebuildExpectedOther = null;
        /**
         * With the 300 ms delay this allows roughly 20 × 300 ms = 6 seconds of waiting before a
         * warning is logged.
         */
        private static final int MAX_REBUILD_RETRIES = 20;
        /**
         * A single daemon thread that only waits; each scheduled task hands updateRailwayData back
         * through the server's execute, so rail work still runs on the server thread, and the
         * daemon flag keeps the timer from holding the JVM open.
         */
        private static final ScheduledExecutorService RETRY_EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "RTE-DirectNode-Retry");
            t.setDaemon(true);
            return t;
        });

        /**
         * Tag keys; writeCompoundTag omits near-default values, and readCompoundTag reads a
         * missing key as that default, except for the fitting flag.
         */
        public static final String KEY_ANGLE = "angle";
        public static final String KEY_X_OFFSET = "x_offset";
        public static final String KEY_Y_OFFSET = "y_offset";
        public static final String KEY_Z_OFFSET = "z_offset";
        public static final String KEY_PITCH = "pitch";
        public static final String KEY_ATTACHMENT_FACE = "attachment_face";
        public static final String KEY_FITTING_NODE = "fitting_node";


        // 构造函数
        public BlockEntityDirectNode(BlockPos pos, BlockState state) {
            this(pos, state, false);
        }
        /**
         * freeNode selects the FREE_NODE entity type instead of DIRECT_NODE.
         */
        protected BlockEntityDirectNode(BlockPos pos, BlockState state, boolean freeNode) {
            super(freeNode
                            ? RTEBlockEntityTypes.FREE_NODE.get()
                            : RTEBlockEntityTypes.DIRECT_NODE.get(), pos,
                    state
            );
        }

        /**
         * Heading from this node's offset position to the other's, via atan2(dz, dx), so 0° points
         * +X and 90° points +Z. Example: this at x=0,z=0 and other at x=0,z=5 gives 90°;
         * other.bind(this) then gets atan2(-5, 0) = -90, stored as 270, and its own call back into
         * this one returns at once because this is now bound. If this is already bound, neither
         * node changes.
         */
        public void bind(BlockEntityDirectNode other) {
            if (isBound()) return;

            BlockPos thisPos = this.getPos2();
            BlockPos otherPos = other.getPos2();

            final double rawAngle = Math.toDegrees(Math.atan2(
                    otherPos.getZ() + other.getZOffset() - thisPos.getZ() - this.zOffset,
                    otherPos.getX() + other.getXOffset() - thisPos.getX() - this.xOffset
            ));

            logDebug("bind pair self={} other={} rawDeg={} normalizedDeg={}", thisPos, otherPos, rawAngle, normalize(rawAngle));

            this.bind(rawAngle);
            other.bind(this);
        }

        /**
         * Sets the angle and propagates it; on the server side propagation leads to block entity
         * data going out, and on the client side to a packet.
         */
        public void bind(double angleDegrees) {
            this.setAngleLocal(angleDegrees);
            this.sendUpdateC2S();
        }

        /**
         * Local only: nothing is sent and no rebuild is queued. Because normalize passes NaN
         * through, a NaN argument leaves the node unbound.
         */
        public void setAngleLocal(double angleDegrees) {
            final double rawAngle = angleDegrees;
            angleDegrees = normalize(angleDegrees);
            logDebug("bind direct pos={} rawDeg={} normalizedDeg={} oldDeg={}", getPos2(), rawAngle, angleDegrees, this.angle);
            this.angle = angleDegrees;
        }

        public boolean isBound() {
            return !Double.isNaN(angle);
        }

        /**
         * Refuses to clear the angle while the node still counts as connected, so an angle that
         * rails depend on cannot be dropped.
         */
        public void unbind() {
            if (isConnected()) {
                return;
            }
            this.angle = Double.NaN;
            sendUpdateC2S();
        }

        /**
         * Connected means the block state's IS_CONNECTED property is set (when MtrNodes supplies
         * that property) or, failing that, a rail endpoint is found here by hasRailAtPosition. A
         * missing level or any exception counts as not connected.
         */
        public boolean isConnected() {
            try {
                class_1937 level = method_10997();
                if (level == null) {
                    return false;
                }

                World world = new World(level);
                BlockState state = world.getBlockState(getPos2());
                if (state.getBlock().data instanceof BlockDirectNode
                        && MtrNodes.IS_CONNECTED != null
                        && state.data.method_11654(MtrNodes.IS_CONNECTED)) {
                    return true;
                }

                return hasRailAtPosition(level, getPos2());
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * NaN while unbound, since Math.toRadians keeps NaN.
         */
        public double getAngleRadians() {
            return Math.toRadians(angle);
        }

        public double getAngleDegrees() {
            return angle;
        }

        public double getYOffset() {
            return yOffset;
        }

        public double getXOffset() {
            return xOffset;
        }

        public double getZOffset() {
            return zOffset;
        }

        public double getPitchDegrees() {
            return pitch;
        }

        public int getAttachmentFace() {
            return attachmentFace;
        }

        /**
         * These offset and pitch setters only change fields; callers must send the update or queue
         * a rebuild themselves.
         */
        public void setXOffsetLocal(double value) {
            this.xOffset = sanitizeOffset(value);
        }

        public void setYOffsetLocal(double value) {
            this.yOffset = sanitizeOffset(value);
        }

        public void setZOffsetLocal(double value) {
            this.zOffset = sanitizeOffset(value);
        }

        public void setOffsetsLocal(double x, double y, double z) {
            this.xOffset = sanitizeOffset(x);
            this.yOffset = sanitizeOffset(y);
            this.zOffset = sanitizeOffset(z);
        }

        public void setPitchLocal(double value) {
            this.pitch = normalizePitch(value);
        }

        /**
         * The id is stored after a round trip through Direction.byId. A wall face with pitch
         * within 1.0E-4 of +90 gets -90, while 89.9 is left unchanged.
         */
        public void setAttachmentFaceLocal(int value) {
            this.attachmentFace = Direction.byId(value).getId();
            if (isWallFace(this.attachmentFace) && Math.abs(pitch - 90.0) <= 1.0E-4) {
                pitch = -90.0;
            }
        }

        public boolean isFittingNode() {
            return fittingNode;
        }

        /**
         * Local only, like the other setters.
         */
        public void setFittingNode(boolean fitting) {
            this.fittingNode = fitting;
        }

        @Override
        public void readCompoundTag(CompoundTag compoundTag) {
            readCompoundTag(compoundTag, true);
        }

        public void readCompoundTag(CompoundTag compoundTag, boolean triggerRebuild) {
            class_1937 ownLevel = method_10997();
            // The edit lock runs before any field is read, so a locked node keeps its whole local
            // state, the angle included.
            if (ownLevel != null && ownLevel.method_8608() && clientEditLock.test(getPos2())) {
                return;
            }

            boolean geometryChanged = false;
            // A change counts when the old angle was NaN or the two differ by more than 1.0E-4
            // degrees.
            if (compoundTag.contains(KEY_ANGLE)) {
                final double newAngle = normalize(compoundTag.getDouble(KEY_ANGLE));
                final boolean changed = Double.isNaN(this.angle) || Math.abs(newAngle - this.angle) > 1.0E-4;
                logDebug("read pos={} tagDeg={} oldDeg={} changed={} triggerRebuild={}", getPos2(), newAngle, this.angle, changed, triggerRebuild);
                this.angle = newAngle;
                geometryChanged |= changed;
            } else {
                logDebug("read pos={} unbound oldDeg={}", getPos2(), this.angle);
                if (!Double.isNaN(this.angle)) {
                    this.angle = Double.NaN;
                }
            }

            // Absent keys mean 0, matching writeCompoundTag, which skips values within 1.0E-6 of
            // zero.
            double newXOffset = compoundTag.contains(KEY_X_OFFSET) ? sanitizeOffset(compoundTag.getDouble(KEY_X_OFFSET)) : 0.0;
            double newYOffset = compoundTag.contains(KEY_Y_OFFSET) ? sanitizeOffset(compoundTag.getDouble(KEY_Y_OFFSET)) : 0.0;
            double newZOffset = compoundTag.contains(KEY_Z_OFFSET) ? sanitizeOffset(compoundTag.getDouble(KEY_Z_OFFSET)) : 0.0;
            double newPitch = compoundTag.contains(KEY_PITCH) ? normalizePitch(compoundTag.getDouble(KEY_PITCH)) : 0.0;

            // Saved because setAttachmentFaceLocal may change pitch after newPitch is stored.
            // Example: a tag pitch of 90 on a wall face stores 90, then becomes -90; the later
            // check compares that final -90 against the old pitch.
            double oldPitch = this.pitch;
            geometryChanged |= Math.abs(newXOffset - this.xOffset) > 1.0E-4;
            geometryChanged |= Math.abs(newYOffset - this.yOffset) > 1.0E-4;
            geometryChanged |= Math.abs(newZOffset - this.zOffset) > 1.0E-4;
            geometryChanged |= Math.abs(newPitch - this.pitch) > 1.0E-4;

            this.xOffset = newXOffset;
            this.yOffset = newYOffset;
            this.zOffset = newZOffset;
            this.pitch = newPitch;
            // The face is not compared directly; a face change counts as geometry only through the
            // pitch change it causes.
            this.setAttachmentFaceLocal(compoundTag.contains(KEY_ATTACHMENT_FACE) ? compoundTag.getInt(KEY_ATTACHMENT_FACE) : Direction.UP.getId());
            geometryChanged |= Math.abs(this.pitch - oldPitch) > 1.0E-4;
            if (compoundTag.contains(KEY_FITTING_NODE)) {
                this.fittingNode = compoundTag.getBoolean(KEY_FITTING_NODE);
            }

            // Off a class_3218 level, scheduleUpdateRailwayData does nothing, so reads on other
            // sides never rebuild.
            if (geometryChanged && triggerRebuild) {
                scheduleUpdateRailwayData();
            }
        }

        /**
         * Only non-default values are written. The 1.0E-6 thresholds are tighter than the 1.0E-4
         * change checks used on read.
         */
        @Override
        public void writeCompoundTag(CompoundTag compoundTag) {
            if (isBound()) {
                compoundTag.putDouble(KEY_ANGLE, angle);
            }
            if (Math.abs(xOffset) > 1.0E-6) {
                compoundTag.putDouble(KEY_X_OFFSET, xOffset);
            }
            if (Math.abs(yOffset) > 1.0E-6) {
                compoundTag.putDouble(KEY_Y_OFFSET, yOffset);
            }
            if (Math.abs(zOffset) > 1.0E-6) {
                compoundTag.putDouble(KEY_Z_OFFSET, zOffset);
            }
            if (Math.abs(pitch) > 1.0E-6) {
                compoundTag.putDouble(KEY_PITCH, pitch);
            }
            if (attachmentFace != Direction.UP.getId()) {
                compoundTag.putInt(KEY_ATTACHMENT_FACE, attachmentFace);
            }
            if (fittingNode) {
                compoundTag.putBoolean(KEY_FITTING_NODE, true);
            }
        }

        /**
         * Result is in [0, 360). Example: -90 gives 270 and 720 gives 0. NaN passes through
         * unchanged, because both comparisons are false, and an infinite angle gives NaN.
         */
        public static double normalize(double angle) {
            angle %= 360;
            while (angle < 0) angle += 360;
            while (angle >= 360) angle -= 360;
            return angle;
        }

        /**
         * Math's % keeps the sign of the dividend, giving a value in (-2π, 2π), so one addition of
         * 2π is enough. Example: -π/2 gives 3π/2. NaN stays NaN.
         */
        public static double normalizeRadians(double radians) {
            radians %= 2 * Math.PI;
            if (radians < 0) {
                radians += 2 * Math.PI;
            }
            return radians;
        }

        /**
         * Example: 100 becomes 64, -70 becomes -64, and NaN becomes 0.
         */
        private static double sanitizeOffset(double value) {
            return Double.isFinite(value) ? Math.max(-64.0, Math.min(64.0, value)) : 0.0;
        }

        /**
         * Gives a value in (-180, 180]. Examples: 270 becomes -90, -180 becomes 180, 540 becomes
         * 180 (540 % 360 is exactly 180, which is not above 180), and infinity becomes 0.
         */
        private static double normalizePitch(double value) {
            if (!Double.isFinite(value)) {
                return 0.0;
            }
            value %= 360.0;
            if (value <= -180.0) {
                value += 360.0;
            }
            if (value > 180.0) {
                value -= 360.0;
            }
            return value;
        }

        private static boolean isWallFace(int face) {
            Direction direction = Direction.byId(face);
            return direction != Direction.UP && direction != Direction.DOWN;
        }

        /**
         * Clears any expected partner, so the run accepts any matched rail.
         */
        public void scheduleUpdateRailwayData() {
            this.rebuildExpectedOther = null;
            scheduleUpdateRailwayDataInternal();
        }

        /**
         * The expected partner is a field rather than a task argument, so a later call before the
         * task runs overwrites it for both queued runs.
         */
        public void scheduleUpdateRailwayData(Position expectedOther) {
            this.rebuildExpectedOther = expectedOther;
            scheduleUpdateRailwayDataInternal();
        }

        /**
         * Queues the rebuild on the server thread instead of running it here; on any other level
         * type nothing happens.
         */
        private void scheduleUpdateRailwayDataInternal() {
            if (method_10997() instanceof class_3218 nativeServerLevel) {
                MinecraftServer server = nativeServerLevel.method_8503();
                server.execute(this::updateRailwayData);
            }
        }

        public void sendUpdateC2S() {
            // When method_8608() is true, the entity is sent with PacketUpdateBlockEntity instead
            // of being marked locally.
            if (method_10997() != null && method_10997().method_8608()) {
                PacketUpdateBlockEntity.sendUpdateC2S(this);
                return;
            }

            // On a class_3218 level, marks the entity dirty and then calls the two notifications
            // below for this position, passing the same state as both old and new.
            if (method_10997() instanceof class_3218 nativeServerLevel) {
                this.markDirty2();
                nativeServerLevel.method_14178().method_14128(method_11016());
                nativeServerLevel.method_8413(method_11016(), method_11010(), method_11010(), 3);
                return;
            }

            // No level, or a level of another type: marking dirty is all that is done.
            this.markDirty2();
        }

        private void updateRailwayData() {
            // Also stops a retry that arrives while a run is active.
            if (isRebuilding) return;

            // Both a bound angle and a connection are required.
            if (!isBound() || !isConnected()) {
                logDebug("skip update pos={} bound={} connected={}", getPos2(), isBound(), isConnected());
                return;
            }

            if (!(method_10997() instanceof class_3218 nativeServerLevel)) return;

            // Set before the try so that the finally block clears it on every exit, retries
            // included; the scheduled retry therefore finds the guard clear.
            isRebuilding = true;
            ServerWorld serverWorld = new ServerWorld(nativeServerLevel);

            try {
                Simulator simulator = findSimulator(new World(nativeServerLevel));
                if (simulator == null) {
                    logDebug("simulator missing pos={} retry={}/{}", getPos2(), rebuildRetryCount, MAX_REBUILD_RETRIES);
                    if (rebuildRetryCount < MAX_REBUILD_RETRIES) {
                        rebuildRetryCount++;
                        MinecraftServer srv = nativeServerLevel.method_8503();
                        // Re-enters through the server's execute after 300 ms, so the retry runs
                        // on the server thread, not on the timer thread.
                        RETRY_EXECUTOR.schedule(() -> srv.execute(this::updateRailwayData), 300, TimeUnit.MILLISECONDS);
                        return;
                    }
                    // Giving up resets the counter, but rebuildExpectedOther is kept in this
                    // branch.
                    rebuildRetryCount = 0;
                    RTE.LOGGER.warn("[DirectNode] Gave up waiting for simulator at {}", getPos2());
                    return;
                }

                Position fromPosition = Init.blockPosToPosition(getPos2());
                // Parallel lists: matchedTargets at index i holds the far endpoint of matchedRails
                // at index i.
                List<Rail> matchedRails = new ArrayList<>();
                List<Position> matchedTargets = new ArrayList<>();

                for (Rail rail : simulator.rails) {
                    // Only rails implementing RailExtraSupplier expose endpoints, so other rails
                    // are never matched.
                    if (rail instanceof RailExtraSupplier extra) {
                        Position p1 = extra.getExtraPosition1();
                        Position p2 = extra.getExtraPosition2();
                        if (fromPosition.equals(p1)) {
                            matchedRails.add(rail);
                            matchedTargets.add(p2);
                        } else if (fromPosition.equals(p2)) {
                            matchedRails.add(rail);
                            matchedTargets.add(p1);
                        }
                    }
                }

                Position expectedOther = this.rebuildExpectedOther;
                // Retries when no rail is found yet, or when none reaches the expected partner,
                // which covers a rail not yet in the simulator.
                if (matchedRails.isEmpty() || (expectedOther != null && !matchedTargets.contains(expectedOther))) {
                    logDebug("no matched rail pos={} expected={} retry={}/{} simulatorRails={}", getPos2(), expectedOther, rebuildRetryCount, MAX_REBUILD_RETRIES, simulator.rails.size());
                    if (rebuildRetryCount < MAX_REBUILD_RETRIES) {
                        rebuildRetryCount++;
                        MinecraftServer srv = nativeServerLevel.method_8503();
                        RETRY_EXECUTOR.schedule(() -> srv.execute(this::updateRailwayData), 300, TimeUnit.MILLISECONDS);
                        return;
                    }
                    rebuildRetryCount = 0;
                    this.rebuildExpectedOther = null;
                    RTE.LOGGER.warn("[DirectNode] Rail not found at {} after max retries", getPos2());
                    return;
                }

                rebuildRetryCount = 0;
                this.rebuildExpectedOther = null;
                logDebug("matched rails pos={} count={} angleDeg={}", getPos2(), matchedRails.size(), angle);
                final double angleFromRadians = getAngleRadians();

                for (int i = 0; i < matchedRails.size(); i++) {
                    Rail forward = matchedRails.get(i);
                    Position targetPosition = matchedTargets.get(i);

                    RailExtraSupplier forwardExtra = (RailExtraSupplier) forward;
                    Position pos1 = forwardExtra.getExtraPosition1();
                    Position pos2 = forwardExtra.getExtraPosition2();
                    // Skips a rail when either endpoint is missing.
                    if (pos1 == null || pos2 == null) continue;

                    // This node's transform and the far node's transform are mapped onto the
                    // rail's end 1 and end 2 according to which end is this block.
                    NodeTransform ownTransform = new NodeTransform(xOffset, yOffset, zOffset, pitch, this instanceof BlockFreeNode.BlockEntityFreeNode);
                    NodeTransform targetTransform = getRailTransform(targetPosition, serverWorld);
                    NodeTransform desiredTransform1 = pos1.equals(fromPosition) ? ownTransform : targetTransform;
                    NodeTransform desiredTransform2 = pos2.equals(fromPosition) ? ownTransform : targetTransform;
                    boolean transformsUnchanged = hasSameNodeTransforms(forwardExtra, desiredTransform1, desiredTransform2);
                    // True when either end is free or has a non-zero X or Z offset or pitch; a Y
                    // offset alone does not force the spatial path.
                    boolean needsSpatialBezier = requiresSpatialBezier(desiredTransform1, desiredTransform2);

                    double targetRawRadians = getRailAngleRadians(targetPosition, serverWorld);
                    // NaN comes only from a far block that is not a BlockNode, so that rail is
                    // skipped.
                    if (Double.isNaN(targetRawRadians)) {
                        logDebug("target angle nan from={} target={} rail={}", fromPosition, targetPosition, forward.getHexId());
                        continue;
                    }

                    // Path mode 1 is the auto-generated Bézier path
                    boolean autoBezier = forwardExtra.getPathMode() == 1;
                    // Branch for Bézier path modes other than the auto mode, used only when no
                    // spatial curve is needed: end angles are left alone and only differing
                    // offsets and pitches are written. The rail is passed as both original and
                    // rebuilt, so nothing is deleted.
                    if (RailExtraSupplier.usesBezierCurve(forwardExtra.getPathMode()) && !autoBezier && !needsSpatialBezier) {
                        if (!transformsUnchanged || (needsSpatialBezier && forwardExtra.getPathMode() != 1)) {
                            setRailNodeTransforms(forwardExtra, desiredTransform1, desiredTransform2);
                            if (needsSpatialBezier) {
                                forwardExtra.setPathModeRaw(1);
                                forwardExtra.regenerateAutoBezier();
                            }
                            applyServerRailUpdate(serverWorld, forward, forward);
                        }
                        continue;
                    }

                    // Headings of the chord between the offset endpoints, pointing from each end
                    // toward the other, so the two differ by 180°. Example: ends at x=0 and x=10,
                    // with equal z and no offsets, give 0° at end 1 and 180° at end 2.
                    float outwardDeg1 = (float) Math.toDegrees(Math.atan2(
                            pos2.getZ() + desiredTransform2.z - pos1.getZ() - desiredTransform1.z,
                            pos2.getX() + desiredTransform2.x - pos1.getX() - desiredTransform1.x
                    ));
                    float outwardDeg2 = (float) Math.toDegrees(Math.atan2(
                            pos1.getZ() + desiredTransform1.z - pos2.getZ() - desiredTransform2.z,
                            pos1.getX() + desiredTransform1.x - pos2.getX() - desiredTransform2.x
                    ));

                    double angleAtPos1;
                    double angleAtPos2;
                    if (pos1.equals(fromPosition)) {
                        angleAtPos1 = angleFromRadians;
                        angleAtPos2 = targetRawRadians;
                    } else {
                        angleAtPos1 = targetRawRadians;
                        angleAtPos2 = angleFromRadians;
                    }

                    // An end whose node angle Angle.similarFacing rejects against its outward
                    // heading gets π added, and its transform is reversed to negate the pitch.
                    // Example: a node at 180° flipped becomes 360°, and normalizeRadians then
                    // gives 0.
                    boolean reversedAtPos1 = !Angle.similarFacing(outwardDeg1, (float) Math.toDegrees(angleAtPos1));
                    boolean reversedAtPos2 = !Angle.similarFacing(outwardDeg2, (float) Math.toDegrees(angleAtPos2));
                    if (reversedAtPos1) {
                        angleAtPos1 += Math.PI;
                    }
                    if (reversedAtPos2) {
                        angleAtPos2 += Math.PI;
                    }

                    double rad1 = normalizeRadians(angleAtPos1);
                    double rad2 = normalizeRadians(angleAtPos2);
                    NodeTransform orientedTransform1 = reversedAtPos1 ? desiredTransform1.reversed() : desiredTransform1;
                    NodeTransform orientedTransform2 = reversedAtPos2 ? desiredTransform2.reversed() : desiredTransform2;
                    // Compared with the oriented transforms, so an end that was only flipped still
                    // counts as unchanged if the rail already holds the negated pitch.
                    boolean orientedUnchanged = hasSameNodeTransforms(forwardExtra, orientedTransform1, orientedTransform2);

                    logDebug("rail calc id={} from={} target={} pos1={} pos2={} outward1={} outward2={} fromDeg={} targetRawDeg={} rad1Deg={} rad2Deg={} old1Deg={} old2Deg={}",
                            forward.getHexId(), fromPosition, targetPosition, pos1, pos2,
                            outwardDeg1, outwardDeg2,
                            Math.toDegrees(angleFromRadians), Math.toDegrees(targetRawRadians),
                            Math.toDegrees(rad1), Math.toDegrees(rad2),
                            Math.toDegrees(forwardExtra.getExtraAngle1Rad()), Math.toDegrees(forwardExtra.getExtraAngle2Rad())
                    );

                    // The stored angles already match within ANGLE_EPSILON modulo 2π, so the rail
                    // is kept and only transforms or the path mode are refreshed.
                    if (hasSameExtraAngles(forwardExtra, rad1, rad2)) {
                        if (!orientedUnchanged || (needsSpatialBezier && forwardExtra.getPathMode() != 1)) {
                            setRailNodeTransforms(forwardExtra, orientedTransform1, orientedTransform2);
                            if (needsSpatialBezier) {
                                forwardExtra.setPathModeRaw(1);
                                forwardExtra.regenerateAutoBezier();
                            }
                            applyServerRailUpdate(serverWorld, forward, forward);
                        } else {
                            logDebug("rail unchanged id={} pos={}", forward.getHexId(), getPos2());
                        }
                        continue;
                    }

                    // A null result means no valid new rail; the existing rail is then edited in
                    // place, and for spatial or auto Bézier paths the angles and carrier math are
                    // written onto it directly.
                    Rail rebuilt = rebuildRail(forward, rad1, rad2);
                    if (rebuilt == null) {
                        if (!orientedUnchanged || needsSpatialBezier || autoBezier) {
                            setRailNodeTransforms(forwardExtra, orientedTransform1, orientedTransform2);
                            if (needsSpatialBezier || autoBezier) {
                                forwardExtra.setExtraAngle1Rad(rad1);
                                forwardExtra.setExtraAngle2Rad(rad2);
                                forwardExtra.setPathModeRaw(1);
                                forwardExtra.regenerateAutoBezier();
                                RailAngleExtra.ensureCarrierRailMath(forward, forwardExtra.getLength(), rad1);
                            }
                            applyServerRailUpdate(serverWorld, forward, forward);
                        }
                        logDebug("rail rebuild null id={} pos={}", forward.getHexId(), getPos2());
                        continue;
                    }

                    // The rebuilt rail is a distinct object, so it gets the oriented transforms
                    // here, and applyServerRailUpdate deletes whichever old ids differ from the
                    // new ones.
                    RailExtraSupplier rebuiltExtra = (RailExtraSupplier) rebuilt;
                    setRailNodeTransforms(rebuiltExtra, orientedTransform1, orientedTransform2);
                    if (needsSpatialBezier) {
                        rebuiltExtra.setPathModeRaw(1);
                        rebuiltExtra.regenerateAutoBezier();
                    }
                    logDebug("rail rebuilt oldId={} newId={} valid={} pos={}", forward.getHexId(), rebuilt.getHexId(), rebuilt.isValid(), getPos2());
                    applyServerRailUpdate(serverWorld, forward, rebuilt);
                }

            } catch (Exception e) {
                // Only the message is logged; the retry counter is not reset here, and finally
                // still clears the guard.
                RTE.LOGGER.warn("Failed to rebuild rails for direct node at " + getPos2() + ": " + e.getMessage());
            } finally {
                isRebuilding = false;
            }
        }

        /**
         * The coordinates are cast to int to find the block. A bound direct node gives its own
         * angle; any other BlockNode, including an unbound direct node, gives MtrNodes.getAngle of
         * its state converted to radians.
         */
        private static double getRailAngleRadians(Position position, ServerWorld world) {
            BlockPos blockPos = new BlockPos((int) position.getX(), (int) position.getY(), (int) position.getZ());
            BlockState state = world.getBlockState(blockPos);
            if (!(state.getBlock().data instanceof BlockNode)) {
                return Double.NaN;
            }

            BlockEntity blockEntity = world.getBlockEntity(blockPos);
            if (blockEntity != null && blockEntity.data instanceof BlockEntityDirectNode directNode && directNode.isBound()) {
                logDebug("target direct angle pos={} deg={}", blockPos, directNode.getAngleDegrees());
                return directNode.getAngleRadians();
            }

            double vanillaDeg = MtrNodes.getAngle(state);
            logDebug("target vanilla angle pos={} deg={}", blockPos, vanillaDeg);
            return Math.toRadians(vanillaDeg);
        }

        /**
         * No block-type check is made; any position without a direct-node entity gives ZERO, a
         * non-free transform with zero offsets and pitch.
         */
        private static NodeTransform getRailTransform(Position position, ServerWorld world) {
            BlockPos blockPos = new BlockPos((int) position.getX(), (int) position.getY(), (int) position.getZ());
            BlockEntity blockEntity = world.getBlockEntity(blockPos);
            return blockEntity != null && blockEntity.data instanceof BlockEntityDirectNode directNode
                    ? new NodeTransform(directNode.getXOffset(), directNode.getYOffset(), directNode.getZOffset(), directNode.getPitchDegrees(), directNode instanceof BlockFreeNode.BlockEntityFreeNode)
                    : NodeTransform.ZERO;
        }

        /**
         * Immutable offsets and pitch for one rail end, plus whether that end is a free node.
         */
        private static final class NodeTransform {
            private static final NodeTransform ZERO = new NodeTransform(0, 0, 0, 0, false);

            private final double x;
            private final double y;
            private final double z;
            private final double pitch;
            private final boolean free;

            private NodeTransform(double x, double y, double z, double pitch, boolean free) {
                this.x = x;
                this.y = y;
                this.z = z;
                this.pitch = pitch;
                this.free = free;
            }

            /**
             * Viewed from the opposite direction the slope changes sign, so a pitch of 10 becomes
             * -10 while the offsets stay the same.
             */
            private NodeTransform reversed() {
                return new NodeTransform(x, y, z, -pitch, free);
            }

            private boolean requiresSpatialBezier() {
                return free
                        || Math.abs(x) > 1.0E-6
                        || Math.abs(z) > 1.0E-6
                        || Math.abs(pitch) > 1.0E-6;
            }
        }

        /**
         * Each component is compared within 1.0E-4; the free flag is neither stored on the rail
         * nor compared.
         */
        private static boolean hasSameNodeTransforms(RailExtraSupplier rail, NodeTransform transform1, NodeTransform transform2) {
            return Math.abs(rail.getNodeXOffset1() - transform1.x) <= 1.0E-4
                    && Math.abs(rail.getNodeYOffset1() - transform1.y) <= 1.0E-4
                    && Math.abs(rail.getNodeZOffset1() - transform1.z) <= 1.0E-4
                    && Math.abs(rail.getNodeXOffset2() - transform2.x) <= 1.0E-4
                    && Math.abs(rail.getNodeYOffset2() - transform2.y) <= 1.0E-4
                    && Math.abs(rail.getNodeZOffset2() - transform2.z) <= 1.0E-4
                    && Math.abs(rail.getNodePitch1() - transform1.pitch) <= 1.0E-4
                    && Math.abs(rail.getNodePitch2() - transform2.pitch) <= 1.0E-4;
        }

        private static void setRailNodeTransforms(RailExtraSupplier rail, NodeTransform transform1, NodeTransform transform2) {
            rail.setNodeXOffset1(transform1.x);
            rail.setNodeYOffset1(transform1.y);
            rail.setNodeZOffset1(transform1.z);
            rail.setNodeXOffset2(transform2.x);
            rail.setNodeYOffset2(transform2.y);
            rail.setNodeZOffset2(transform2.z);
            rail.setNodePitch1(transform1.pitch);
            rail.setNodePitch2(transform2.pitch);
        }

        private static boolean requiresSpatialBezier(NodeTransform transform1, NodeTransform transform2) {
            return transform1.requiresSpatialBezier() || transform2.requiresSpatialBezier();
        }

        private static boolean hasSameExtraAngles(RailExtraSupplier rail, double rad1, double rad2) {
            return sameAngle(rail.getExtraAngle1Rad(), rad1)
                    && sameAngle(rail.getExtraAngle2Rad(), rad2);
        }

        /**
         * A non-finite side never matches, so a rail with a NaN stored angle always goes on to a
         * rebuild. Example: 0 against 2π - 1e-7 gives a difference of -(2π - 1e-7), which becomes
         * 1e-7 after wrapping and is within the epsilon.
         */
        private static boolean sameAngle(double angle1, double angle2) {
            if (!Double.isFinite(angle1) || !Double.isFinite(angle2)) {
                return false;
            }
            double diff = (angle1 - angle2) % (2 * Math.PI);
            if (diff <= -Math.PI) {
                diff += 2 * Math.PI;
            } else if (diff > Math.PI) {
                diff -= 2 * Math.PI;
            }
            return Math.abs(diff) <= ANGLE_EPSILON;
        }

        /**
         * Returns null for non-finite angles, missing endpoints, a helper result that is null or
         * the same instance, or a rebuilt rail that is not valid. Otherwise it stores both angles
         * on the new rail and recomputes its math: from the angles for auto mode, then
         * regenerating the curve; from the stored Bézier when one exists; or from the angles
         * otherwise.
         */
        private static Rail rebuildRail(Rail source, double rad1, double rad2) {
            if (!Double.isFinite(rad1) || !Double.isFinite(rad2)) {
                return null;
            }

            RailExtraSupplier extra = (RailExtraSupplier) source;
            Position position1 = extra.getExtraPosition1();
            Position position2 = extra.getExtraPosition2();
            if (position1 == null || position2 == null) {
                return null;
            }

            // A one-element array carries the result out, since a lambda cannot assign a local
            // variable.
            Rail[] rebuiltHolder = new Rail[]{null};
            RailAngleExtra.withAngles(rad1, rad2, (angle1, angle2) -> rebuiltHolder[0] = RailRebuildHelper.rebuildWithEndpoints(
                    source,
                    position1,
                    angle1,
                    position2,
                    angle2
            ));
            Rail rebuilt = rebuiltHolder[0];
            if (rebuilt == null || rebuilt == source) {
                logDebug("rebuild rejected sourceId={} rebuiltNull={} same={} valid={}", source.getHexId(), rebuilt == null, rebuilt == source, rebuilt != null && rebuilt.isValid());
                return null;
            }
            RailExtraSupplier rebuiltExtra = (RailExtraSupplier) rebuilt;
            rebuiltExtra.setExtraAngle1Rad(rad1);
            rebuiltExtra.setExtraAngle2Rad(rad2);
            if (rebuiltExtra.getPathMode() == 1) {
                RailAngleExtra.rebuildRailMath(rebuilt, rad1, rad2);
                rebuiltExtra.regenerateAutoBezier();
            } else if (rebuiltExtra.getBezierCurve() != null) {
                RailAngleExtra.rebuildRailMathFromBezier(rebuilt, rebuiltExtra.getBezierCurve());
            } else {
                RailAngleExtra.rebuildRailMath(rebuilt, rad1, rad2);
            }
            if (!rebuilt.isValid()) {
                logDebug("rebuild rejected sourceId={} rebuiltNull={} same={} valid={}", source.getHexId(), false, false, false);
                return null;
            }
            return rebuilt;
        }

        /**
         * Deletes the original and its transposition only when their ids differ from the
         * replacements; the LinkedHashSet stops the same id from being deleted twice. The rebuilt
         * rail is always sent, and its transposition is sent too unless the two share an id.
         */
        private static void applyServerRailUpdate(ServerWorld serverWorld, Rail original, Rail rebuilt) {
            Rail originalReverse = ((RailExtraSupplier) original).getTransposition();
            Rail rebuiltReverse = ((RailExtraSupplier) rebuilt).getTransposition();
            logDebug("apply update oldId={} newId={} oldReverseId={} newReverseId={} deleteOld={} deleteOldReverse={}",
                    original.getHexId(), rebuilt.getHexId(), originalReverse.getHexId(), rebuiltReverse.getHexId(),
                    !original.getHexId().equals(rebuilt.getHexId()), !originalReverse.getHexId().equals(rebuiltReverse.getHexId())
            );

            Set<String> deletedRailIds = new LinkedHashSet<>();
            if (!original.getHexId().equals(rebuilt.getHexId()) && deletedRailIds.add(original.getHexId())) {
                PacketDeleteData.sendDirectlyToServerRailId(serverWorld, original.getHexId());
            }
            if (!originalReverse.getHexId().equals(rebuiltReverse.getHexId()) && deletedRailIds.add(originalReverse.getHexId())) {
                PacketDeleteData.sendDirectlyToServerRailId(serverWorld, originalReverse.getHexId());
            }
            PacketUpdateData.sendDirectlyToServerRail(serverWorld, rebuilt);
            if (!rebuilt.getHexId().equals(rebuiltReverse.getHexId())) {
                PacketUpdateData.sendDirectlyToServerRail(serverWorld, rebuiltReverse);
            }
        }

        /**
         * Any exception from MtrBridge reaches the caller; updateRailwayData and hasRailAtPosition
         * both catch it.
         */
        public static Simulator findSimulator(World world) throws Exception {
            if (world == null) return null;
            return MtrBridge.simulator(world.data);
        }

        // Debug logging is disabled
        private static void logDebug(String message, Object... args) {
        }

        /**
         * When method_8608() is true, this looks in MinecraftClientData's positionsToRail map and
         * treats any Throwable as no rail. On a class_3218 level it scans the simulator rails for
         * an endpoint here. Any other level type gives false.
         */
        private static boolean hasRailAtPosition(class_1937 level, BlockPos pos) {
            Position position = Init.blockPosToPosition(pos);
            if (level.method_8608()) {
                try {
                    MinecraftClientData data = MinecraftClientData.getInstance();
                    Object2ObjectOpenHashMap<Position, Rail> railsAt = data.positionsToRail.get(position);
                    return railsAt != null && !railsAt.isEmpty();
                } catch (Throwable ignored) {
                    return false;
                }
            }

            if (level instanceof class_3218 serverLevel) {
                try {
                    Simulator simulator = findSimulator(new World(serverLevel));
                    if (simulator == null) {
                        return false;
                    }
                    for (Rail rail : simulator.rails) {
                        if (rail instanceof RailExtraSupplier extra) {
                            if (position.equals(extra.getExtraPosition1()) || position.equals(extra.getExtraPosition2())) {
                                return true;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
