/*
 * Exposes one Mechanism to scripts as a handle that locks on the mechanism object while reading or
 * changing its pose, rail ids and animation, then calls level.markDirty after releasing the lock.
 * Motion requests first ask MechanismGate.decideRotate, passing whether any train is crossing and
 * whether the needed rail poses exist. Any gate result other than "ok" goes back to the script as
 * is, and nothing moves. Accepted requests build a goal MechanismTransform and hand it to start,
 * which times the animation from the currently sampled pose. Signal, speed, redstone and messaging
 * calls forward to the level state, keyed by rail id or group.
 */
package cn.garvelio.rte.mechanism;

import java.util.ArrayList;
import java.util.List;

/**
 * Scriptable mechanism handle.
 */
public final class MechanismWrapper {
    /**
     * At these defaults a 90-degree turn takes 6 seconds, unless the linear travel at 2 blocks per
     * second takes longer; start uses whichever time is larger.
     */
    private static final double DEFAULT_DEGREES_PER_SECOND = 15.0;
    private static final double DEFAULT_BLOCKS_PER_SECOND = 2.0;

    /**
     * Shared per-level state: it answers the train-presence queries and receives markDirty after
     * each change made here.
     */
    private final RailScriptRuntime.LevelState level;
    private final Mechanism mechanism;
    private final MechanismScriptContext context;

    /**
     * Immutable candidate-rail geometry.
     */
    public static final class Candidate {
        public final String id;
        public final double x1;
        public final double y1;
        public final double z1;
        public final double x2;
        public final double y2;
        public final double z2;
        public final double yaw;

        /**
         * Copies the endpoints and yaw into final primitive fields, so a Candidate keeps the
         * values read at construction.
         */
        Candidate(String id, RailPose pose) {
            this.id = id;
            x1 = pose.x1();
            y1 = pose.y1();
            z1 = pose.z1();
            x2 = pose.x2();
            y2 = pose.y2();
            z2 = pose.z2();
            yaw = pose.yawDegrees();
        }
    }

    /**
     * Per-rail convenience view for scripts that want fewer string IDs.
     */
    public final class RailHandle {
        public final String id;

        RailHandle(String id) {
            this.id = id;
        }

        public void setSpeedLimit(int kmh) {
            level.setRailSpeedOverride(id, kmh);
        }

        public void clearSpeedLimit() {
            // Clearing passes -1 through the same override call that setSpeedLimit uses.
            level.setRailSpeedOverride(id, -1);
        }

        public boolean setCollisionLayout(String layout) {
            return level.setRailCollisionLayout(id, layout);
        }

        public void holdRed() {
            // With no colors given, an empty array is passed; holdRed(int[]) turns a null array
            // into the same empty array.
            level.holdSignal(id, new int[0]);
        }

        public void holdRed(int[] colors) {
            level.holdSignal(id, colors == null ? new int[0] : colors);
        }

        public void releaseSignal() {
            level.releaseSignal(id);
        }

        public boolean isHoldingRed() {
            return level.isHoldingSignal(id);
        }

        public int[] signalColors() {
            return level.signalColors(id);
        }
    }

    MechanismWrapper(RailScriptRuntime.LevelState level, Mechanism mechanism, MechanismScriptContext context) {
        this.level = level;
        this.mechanism = mechanism;
        this.context = context;
    }

    public String group() {
        return mechanism.group;
    }

    public String scriptId() {
        return mechanism.scriptId;
    }

    public MechanismTransform getTransform() {
        // Sampling runs under the same lock that the animate and setImmediate callers in this
        // class hold.
        synchronized (mechanism) {
            return mechanism.sample(System.currentTimeMillis());
        }
    }

    /**
     * Emergency/setup pose assignment. Script-driven normal motion should use
     * animateTo()/animateAround().
     */
    public void setTransform(double yaw, double pitch, double roll,
                             double dx, double dy, double dz) {
        synchronized (mechanism) {
            // The deck rail's midpoint becomes the pivot and its yaw the reference heading. With
            // no deck pose the call returns without marking the mechanism dirty.
            RailPose deck = mechanism.candidates.get(mechanism.deckRailId);
            if (deck == null) return;
            mechanism.setImmediate(new MechanismTransform(
                    deck.midX(), deck.midY(), deck.midZ(),
                    yaw, pitch, roll, dx, dy, dz,
                    deck.yawDegrees()));
            // Resetting the target to the active rail stops targetRail() from reporting an earlier
            // rotateTo destination.
            mechanism.targetRailId = mechanism.activeRailId;
        }
        level.markDirty(mechanism);
    }

    public String animateTo(double yaw, double pitch, double roll,
                            double dx, double dy, double dz,
                            double degreesPerSecond, double blocksPerSecond) {
        synchronized (mechanism) {
            RailPose deck = mechanism.candidates.get(mechanism.deckRailId);
            if (deck == null) return "unknown_rail";
            // Only the train-crossing flag varies here, because a missing deck has already
            // returned "unknown_rail".
            String check = MechanismGate.decideRotate(level.anyTrainCrossing(mechanism), true);
            if (!check.equals("ok")) return check;
            MechanismTransform goal = new MechanismTransform(
                    deck.midX(), deck.midY(), deck.midZ(),
                    yaw, pitch, roll, dx, dy, dz,
                    deck.yawDegrees());
            // Easing is always on here; only rotateTo lets the caller choose it.
            start(goal, degreesPerSecond, blocksPerSecond, true);
            mechanism.targetRailId = mechanism.activeRailId;
        }
        level.markDirty(mechanism);
        return "ok";
    }

    public String animateAround(double pivotX, double pivotY, double pivotZ,
                                double yaw, double pitch, double roll,
                                double dx, double dy, double dz,
                                double degreesPerSecond, double blocksPerSecond) {
        synchronized (mechanism) {
            // Unlike animateTo, a missing deck is passed to the gate as false instead of returning
            // "unknown_rail", so the gate picks the error string.
            String check = MechanismGate.decideRotate(
                    level.anyTrainCrossing(mechanism),
                    mechanism.candidates.containsKey(mechanism.deckRailId));
            if (!check.equals("ok")) return check;
            RailPose deck = mechanism.candidates.get(mechanism.deckRailId);
            // The pivot comes from the caller, and the reference yaw falls back to 0 when there is
            // no deck pose.
            start(new MechanismTransform(pivotX, pivotY, pivotZ, yaw, pitch, roll, dx, dy, dz,
                            deck == null ? 0.0 : deck.yawDegrees()),
                    degreesPerSecond, blocksPerSecond, true);
            mechanism.targetRailId = mechanism.activeRailId;
        }
        level.markDirty(mechanism);
        return "ok";
    }

    public String rotateTo(String railId) {
        return rotateTo(railId, DEFAULT_DEGREES_PER_SECOND, DEFAULT_BLOCKS_PER_SECOND, true);
    }

    public String rotateTo(String railId, double degreesPerSecond) {
        return rotateTo(railId, degreesPerSecond, DEFAULT_BLOCKS_PER_SECOND, true);
    }

    public String rotateTo(String railId, double degreesPerSecond, double blocksPerSecond,
                           boolean easeInOut) {
        synchronized (mechanism) {
            RailPose deck = mechanism.candidates.get(mechanism.deckRailId);
            // The null check keeps a null key out of the map lookup. A null or unknown id leaves
            // goalPose null, and the gate is told the geometry is missing.
            RailPose goalPose = railId == null ? null : mechanism.candidates.get(railId);
            String check = MechanismGate.decideRotate(
                    level.anyTrainCrossing(mechanism),
                    deck != null && goalPose != null);
            if (!check.equals("ok")) return check;
            start(MechanismTransform.between(deck, goalPose),
                    degreesPerSecond, blocksPerSecond, easeInOut);
            // The target is recorded only after the gate passes, so a refused request keeps the
            // previous target.
            mechanism.targetRailId = railId;
        }
        level.markDirty(mechanism);
        return "ok";
    }

    /**
     * Duration is the longer of the angular and linear travel times, and a non-positive speed
     * drops its term to zero. For example, 45 degrees at 15 deg/s takes 3 s and 1 block at 2
     * blocks/s takes 0.5 s, so the animation runs 3000 ms. If both speeds are zero or below, the
     * duration is 0.
     */
    private void start(MechanismTransform goal, double degreesPerSecond, double blocksPerSecond,
                       boolean easeInOut) {
        long now = System.currentTimeMillis();
        // Distances are measured from the pose sampled at now, so a request issued mid-animation
        // starts from where the mechanism currently is.
        MechanismTransform from = mechanism.sample(now);
        double angular = degreesPerSecond > 0.0
                ? from.angularDistance(goal) / degreesPerSecond : 0.0;
        double linear = blocksPerSecond > 0.0
                ? from.linearDistance(goal) / blocksPerSecond : 0.0;
        long duration = Math.round(Math.max(angular, linear) * 1000.0);
        mechanism.animate(goal, now, duration, easeInOut);
    }

    /**
     * Administrative/setup assignment. Rejected while trains are on the deck.
     */
    public void setActive(String railId) {
        // A null or unknown id, or any train on the mechanism, makes the call return silently.
        // Otherwise the active, deck and target rails all become that id and the pose snaps to
        // IDENTITY.
        synchronized (mechanism) {
            if (railId == null || !mechanism.candidates.containsKey(railId)) return;
            if (level.anyTrainOn(mechanism)) return;
            mechanism.activeRailId = railId;
            mechanism.deckRailId = railId;
            mechanism.targetRailId = railId;
            mechanism.setImmediate(MechanismTransform.IDENTITY);
        }
        level.markDirty(mechanism);
    }

    public boolean isMoving() {
        return mechanism.isMoving(System.currentTimeMillis());
    }

    public boolean isAligned() {
        long now = System.currentTimeMillis();
        return MechanismGate.state(mechanism, now).equals("aligned");
    }

    public String state() {
        return MechanismGate.state(mechanism, System.currentTimeMillis());
    }

    public String activeRail() {
        return mechanism.activeRailId;
    }

    public String deckRail() {
        return mechanism.deckRailId;
    }

    public String targetRail() {
        return mechanism.targetRailId;
    }

    public List<Candidate> candidates() {
        List<Candidate> result = new ArrayList<>();
        // The candidate map is iterated under the mechanism lock, and the result is a new list of
        // copied Candidate values.
        synchronized (mechanism) {
            mechanism.candidates.forEach((id, pose) -> result.add(new Candidate(id, pose)));
        }
        return result;
    }

    public List<RailHandle> rails() {
        List<RailHandle> result = new ArrayList<>();
        // Each handle stores only the id, so its later calls act on whatever the level state holds
        // for that rail at that time.
        for (String id : mechanism.candidateIds()) result.add(new RailHandle(id));
        return result;
    }

    public void holdRed() {
        // Holds every candidate rail's signal with an empty color array, the same way
        // RailHandle.holdRed() does for a single rail.
        for (String id : mechanism.candidateIds()) level.holdSignal(id, new int[0]);
    }

    public void releaseSignals() {
        for (String id : mechanism.candidateIds()) level.releaseSignal(id);
    }

    public void lock() {
        // lock and unlock only set the flag and mark the mechanism dirty; no motion method in this
        // class reads locked.
        mechanism.locked = true;
        level.markDirty(mechanism);
    }

    public void unlock() {
        mechanism.locked = false;
        level.markDirty(mechanism);
    }

    public boolean isLocked() {
        return mechanism.locked;
    }

    public void setApproachRange(double blocks) {
        // The value is clamped to 0..2048 blocks, so -5 becomes 0 and 5000 becomes 2048. Unlike
        // lock(), this does not call markDirty.
        mechanism.approachRange = Math.max(0.0, Math.min(2048.0, blocks));
    }

    public long[] trainsOn() {
        // Unboxes the level's train-id collection into a new long[] in the collection's stream
        // order.
        return level.trainsOn(mechanism).stream().mapToLong(Long::longValue).toArray();
    }

    public List<MechanismEventInfo> trainsApproaching() {
        return level.approaching(mechanism);
    }

    public void setRedstoneOutput(int x, int y, int z, int power) {
        level.setRedstoneOutput(x, y, z, power);
    }

    public void send(long trainId, String message) {
        level.sendToTrain(mechanism, trainId, message);
    }

    public void sendToMechanism(String group, String message) {
        // The sender is always this mechanism's own group; the parameter names the receiving
        // group.
        level.sendToMechanism(mechanism.group, group, message);
    }

    MechanismScriptContext context() {
        return context;
    }
}
