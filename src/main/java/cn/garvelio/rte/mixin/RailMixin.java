/*
 * Extends each Rail with extra per-rail state (model keys, render and opening direction, collision
 * box settings, node offsets and pitches, roll angles, an optional bezier path and a mechanism
 * transform) and uses that state to reshape the rail's geometry. getPosition, getPositionY and
 * getLength measure distance along an effective path. That path starts from a base path, which is
 * the bezier in bezier modes and otherwise the RailMath read from position 1. Linearly blended
 * node offsets and a roll lift are added, and getPosition then applies the mechanism transform.
 * Injected hooks carry the extras through Rail.copy, decide isValid for bezier rails and compute
 * start angles from the sampled path. Setters that move the geometry clear the cached effective
 * length and notify RailCollisionManager, and getTransposition builds a reversed copy with every
 * direction-dependent value flipped.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.ConfigResponder;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailCalculator;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailSpatialContext;
import cn.garvelio.rte.mechanism.MechanismTransform;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.util.RailCollisionManager;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.RailMath;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Rail mixin — adds extra fields (angles, bezier, node offsets, collision, etc.).
 */
@Mixin(value = Rail.class, remap = false)
public abstract class RailMixin implements RailExtraSupplier {

    private static final double ACCEPT_THRESHOLD = 1e-4;
    private static final double HALF_ACCEPT_THRESHOLD = ACCEPT_THRESHOLD * 0.5;

    // ── Copy hooks ──
    @Shadow
    public RailMath railMath;

    /**
     * Runs after this Rail.copy overload returns and moves this mixin's extra state from the
     * source rail to the new one. The roll map is then replaced by a fresh HashMap so that later
     * roll edits on one rail do not change the other. Nothing happens if either rail is null.
     */
    @Inject(method = "copy(Lorg/mtr/core/data/Rail;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;)Lorg/mtr/core/data/Rail;", at = @At("RETURN"), remap = false)
    private static void rte$copyStyleExtras(Rail source, ObjectArrayList<String> styles, CallbackInfoReturnable<Rail> cir) {
        Rail result = cir.getReturnValue();
        if (source != null && result != null) {
            RailRebuildHelper.copyExtraState(source, result);
            ((RailExtraSupplier) result).setRollAngleMap(new HashMap<>(((RailExtraSupplier) source).getRollAngleMap()));
        }
    }

    /**
     * Same copying as the style hook, for the shape overload of copy; none of the numeric
     * parameters are read here.
     */
    @Inject(method = "copy(Lorg/mtr/core/data/Rail;Lorg/mtr/core/data/Rail$Shape;DJDDDDDDDDDDD)Lorg/mtr/core/data/Rail;", at = @At("RETURN"), remap = false)
    private static void rte$copyShapeExtras(Rail source, Rail.Shape shape, double verticalRadius, long extra0, double extra1, double extra2, double extra3, double extra4, double extra5, double extra6, double extra7, double extra8, double extra9, double extra10, double extra11, CallbackInfoReturnable<Rail> cir) {
        Rail result = cir.getReturnValue();
        if (source != null && result != null) {
            RailRebuildHelper.copyExtraState(source, result);
            ((RailExtraSupplier) result).setRollAngleMap(new HashMap<>(((RailExtraSupplier) source).getRollAngleMap()));
        }
    }

    // ── isValid(): allow bezier carrier rails ──
    @Inject(method = "isValid", at = @At("RETURN"), cancellable = true, remap = false)
    private void rte$allowSpatialCarrier(CallbackInfoReturnable<Boolean> ci) {
        // Runs after the original isValid and can only turn a false result into true; it never
        // turns a true result into false.
        boolean vanillaValid = ci.getReturnValue();
        // Outside a spatial context, a rail that vanilla already accepts needs no change.
        if (!RailSpatialContext.apply(this) && vanillaValid) {
            return;
        }
        if (RailExtraSupplier.usesBezierCurve(rte$pathMode) && rte$bezier != null
                && Double.isFinite(rte$bezier.getLength()) && rte$bezier.getLength() > 1e-4) {
            // A bezier with usable geometry makes the rail a valid carrier.
            if (!vanillaValid) {
                // A NaN start angle override falls back to 0 radians before the carrier RailMath
                // is ensured with the bezier's length, so RailAngleExtra never receives a
                // non-finite angle from here.
                double angle1 = Double.isFinite(rte$angle1Rad) ? rte$angle1Rad : 0.0;
                RailAngleExtra.ensureCarrierRailMath((Rail) (Object) this, rte$bezier.getLength(), angle1);
                ci.setReturnValue(true);
            }
        }
    }

    /**
     * Ordered model keys. When set through setModelKeys the list holds no nulls, no empty strings
     * and no duplicates, and its first entry is the single key that getModelKey reports.
     */
    @Unique
    private List<String> rte$modelKeys = new ArrayList<>();
    /**
     * Render-reversed flag. getOpeningDirection uses it to swap directions 1 and 2, and
     * getTransposition inverts it on the reversed rail.
     */
    @Unique
    private boolean rte$isSecondaryDir = false;
    /**
     * Vertical curve profile selector read by rte$getBaseCenterPosition and rte$getPositionYBase:
     * 0 keeps RailMath's own heights, a negative value gives a straight slope and a positive value
     * gives a circular-arc profile with this radius.
     */
    @Unique
    private float rte$verticalCurveRadius = 0F;
    @Unique
    private Map<String, String> rte$customConfigs = new HashMap<>();
    @Unique
    private Map<String, ConfigResponder> rte$customResponders = new HashMap<>();
    /**
     * Roll angles keyed by distance along the rail, read through RailExtraSupplier.getRollAngle;
     * the keys are rescaled by partialCopyFrom and mirrored by getTransposition.
     */
    @Unique
    private Map<Double, Float> rte$rollAngleMap = new HashMap<>();

    /** Opening direction; 1 and 2 swap when the render direction is reversed. */
    @Unique
    private int rte$openingDirection = 0;
    /** Rolling offset, rotated by the roll angle to lift the rail position. */
    @Unique
    private float rte$rollingOffset = 0.7175f;
    /** Track geometry positioning mode. */
    @Unique
    private int rte$pathMode = 0;

    @Override
    public String getModelKey() {
        // An empty string stands for "no key", both when the list is null and when it is empty.
        return rte$modelKeys == null || rte$modelKeys.isEmpty() ? "" : rte$modelKeys.get(0);
    }

    @Override
    public void setModelKey(String modelKey) {
        // Replaces every existing key with at most one; a null or empty key leaves the list empty.
        if (rte$modelKeys == null) rte$modelKeys = new ArrayList<>();
        rte$modelKeys.clear();
        if (modelKey != null && !modelKey.isEmpty()) {
            rte$modelKeys.add(modelKey);
        }
    }

    @Override
    public List<String> getModelKeys() {
        // Returns a read-only view of the live list, so callers see later changes but must copy it
        // before editing.
        return rte$modelKeys == null ? Collections.emptyList() : Collections.unmodifiableList(rte$modelKeys);
    }

    @Override
    public void setModelKeys(List<String> modelKeys) {
        // Filters and deduplicates while keeping first-seen order, e.g. [a, null, "", a, b]
        // becomes [a, b]; a null list gives an empty one.
        List<String> normalized = new ArrayList<>();
        if (modelKeys != null) {
            for (String modelKey : modelKeys) {
                if (modelKey != null && !modelKey.isEmpty() && !normalized.contains(modelKey)) {
                    normalized.add(modelKey);
                }
            }
        }
        this.rte$modelKeys = normalized;
    }

    @Override
    public boolean getRenderReversed() {
        return rte$isSecondaryDir;
    }

    @Override
    public void setRenderReversed(boolean value) {
        this.rte$isSecondaryDir = value;
    }

    @Override
    public float getVerticalCurveRadius() {
        return rte$verticalCurveRadius;
    }

    @Override
    public void setVerticalCurveRadius(float radius) {
        this.rte$verticalCurveRadius = radius;
        // Zero marks the cached arc angle as not yet computed, so rte$getPositionYBase derives it
        // again for the new radius instead of reusing the old radius's angle.
        this.rte$vTheta = 0F;
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Unique
    private RailAccessor rte$accessor() {
        return (RailAccessor) this;
    }

    @Override
    public int getHeight() {
        // End Y minus start Y, so a rail from y 64 to y 70 gives 6 and the reverse gives -6;
        // without both positions it falls back to the RailMath vertical extent.
        var pos1 = rte$accessor().rte$getPosition1();
        var pos2 = rte$accessor().rte$getPosition2();
        if (pos1 != null && pos2 != null) {
            return (int) (pos2.getY() - pos1.getY());
        }
        return (int) (this.railMath.maxY - this.railMath.minY);
    }

    @Override
    public Map<Double, Float> getRollAngleMap() {
        return rte$rollAngleMap;
    }

    @Override
    public void setRollAngleMap(Map<Double, Float> rollAngleMap) {
        // Stores the caller's map object itself, so later edits the caller makes to that map reach
        // this rail directly.
        this.rte$rollAngleMap = rollAngleMap;
        rte$markCollisionDirty();
    }

    @Override
    public Map<String, String> getCustomConfigs() {
        return rte$customConfigs;
    }

    @Override
    public void setCustomConfigs(Map<String, String> customConfigs) {
        // A null map is replaced by an empty one, so getCustomConfigs returns non-null after this
        // call.
        this.rte$customConfigs = customConfigs == null ? new HashMap<>() : customConfigs;
        rte$markCollisionDirty();
    }

    @Override
    public Map<String, ConfigResponder> getCustomResponders() {
        return rte$customResponders;
    }

    @Override
    public void setCustomResponders(Map<String, ConfigResponder> customResponders) {
        this.rte$customResponders = customResponders;
    }

    @Override
    public void setOpeningDirectionRaw(int direction) {
        this.rte$openingDirection = direction;
    }

    @Override
    public void setOpeningDirection(int direction) {
        this.rte$openingDirection = direction;
    }

    @Override
    public int getOpeningDirection() {
        // The stored value is in the unreversed frame. When render is reversed, 1 and 2 trade
        // places, e.g. raw 1 reads as 2, while 0 and any other value pass through unchanged.
        int direction = rte$openingDirection;
        if (getRenderReversed()) {
            if (direction == 1) direction = 2;
            else if (direction == 2) direction = 1;
        }
        return direction;
    }

    @Override
    public int getOpeningDirectionRaw() {
        return rte$openingDirection;
    }

    @Unique
    private String rte$railType = "";

    @Override
    public void setRailType(String railType) {
        this.rte$railType = railType;
    }

    @Override
    public String getRailType() {
        return rte$railType;
    }

    @Unique
    private int rte$speedLimitKph = -1;

    @Override
    public void setSpeedLimitKph(int speedLimitKph) {
        this.rte$speedLimitKph = speedLimitKph;
    }

    @Override
    public int getSpeedLimitKph() {
        return rte$speedLimitKph;
    }

    /**
     * Collision box settings; the defaults below equal the fallbacks that their setters use for
     * non-finite input.
     */
    @Unique
    private boolean rte$collisionEnabled = false;
    @Unique
    private float rte$collisionWidth = 3F;
    @Unique
    private float rte$collisionHeight = 0.25F;
    @Unique
    private float rte$collisionLength = 0.75F;
    @Unique
    private float rte$collisionSpacing = 0.5F;
    @Unique
    private float rte$collisionYOffset = -0.25F;
    @Unique
    private float rte$collisionSideOffset = 0F;

    @Override
    public boolean isCollisionEnabled() { return rte$collisionEnabled; }

    @Override
    public void setCollisionEnabled(boolean value) {
        // Notifies the manager both when collision is switched on and when it is switched off,
        // unlike rte$markCollisionDirty, which only fires while collision is on; that lets a rail
        // leaving collision be picked up too.
        rte$collisionEnabled = value;
        RailCollisionManager.markDirty();
    }

    @Override
    public float getCollisionWidth() { return rte$collisionWidth; }

    @Override
    public void setCollisionWidth(float value) {
        // Non-finite input falls back to the default 3, and other values are bounded to 0.05..32,
        // e.g. 50 becomes 32 and NaN becomes 3.
        rte$collisionWidth = rte$collisionValue(value, 0.05F, 32F, 3F);
        RailCollisionManager.markDirty();
    }

    @Override
    public float getCollisionHeight() { return rte$collisionHeight; }

    @Override
    public void setCollisionHeight(float value) {
        rte$collisionHeight = rte$collisionValue(value, 0.05F, 16F, 0.25F);
        RailCollisionManager.markDirty();
    }

    @Override
    public float getCollisionLength() { return rte$collisionLength; }

    @Override
    public void setCollisionLength(float value) {
        rte$collisionLength = rte$collisionValue(value, 0.05F, 16F, 0.75F);
        RailCollisionManager.markDirty();
    }

    @Override
    public float getCollisionSpacing() { return rte$collisionSpacing; }

    @Override
    public void setCollisionSpacing(float value) {
        // Spacing has a lower floor of 0.01, so callers never store a zero or negative spacing.
        rte$collisionSpacing = rte$collisionValue(value, 0.01F, 16F, 0.5F);
        RailCollisionManager.markDirty();
    }

    @Override
    public float getCollisionYOffset() { return rte$collisionYOffset; }

    @Override
    public void setCollisionYOffset(float value) {
        // Both offsets may be negative and are bounded to -32..32, with 0 or -0.25 used for
        // non-finite input.
        rte$collisionYOffset = rte$collisionValue(value, -32F, 32F, -0.25F);
        RailCollisionManager.markDirty();
    }

    @Override
    public float getCollisionSideOffset() { return rte$collisionSideOffset; }

    @Override
    public void setCollisionSideOffset(float value) {
        rte$collisionSideOffset = rte$collisionValue(value, -32F, 32F, 0F);
        RailCollisionManager.markDirty();
    }

    @Override
    public void setRollingOffset(float offset) {
        // The rolling offset feeds rte$rollingYOffset and so moves every position on a rolled
        // rail, which is why collision is marked dirty here.
        this.rte$rollingOffset = offset;
        rte$markCollisionDirty();
    }

    @Override
    public float getRollingOffset() {
        return rte$rollingOffset;
    }

    /**
     * Curve used as the base path whenever RailExtraSupplier.usesBezierCurve accepts the path mode
     * and this field is non-null; changePathMode(2) clears it.
     */
    @Unique
    private BezierCurve rte$bezier = null;
    /**
     * NaN means "no override": getExtraAngle1 and getExtraAngle2 then fall back to the rail's
     * original angles, and rte$genForBezier derives handle directions instead.
     */
    @Unique
    private double rte$angle1Rad = Double.NaN;
    @Unique
    private double rte$angle2Rad = Double.NaN;
    /**
     * Node offsets are kept finite and within -64..64 by their setters, and are blended linearly
     * from end 1 to end 2 along the rail.
     */
    @Unique
    private double rte$nodeXOffset1 = 0D;
    @Unique
    private double rte$nodeYOffset1 = 0D;
    @Unique
    private double rte$nodeZOffset1 = 0D;
    @Unique
    private double rte$nodeXOffset2 = 0D;
    @Unique
    private double rte$nodeYOffset2 = 0D;
    @Unique
    private double rte$nodeZOffset2 = 0D;
    /**
     * Node pitch in degrees, normalized to (-180, 180] by rte$sanitizePitch; it tilts the bezier
     * handles that rte$genForBezier generates.
     */
    @Unique
    private double rte$nodePitch1 = 0D;
    @Unique
    private double rte$nodePitch2 = 0D;
    /**
     * Both string fields store null as an empty string.
     */
    @Unique
    private String rte$mechanismGroup = "";
    @Unique
    private String rte$railScriptId = "";
    /**
     * Volatile, so a transform written on one thread is seen by getPosition on another; transient,
     * so Java serialization skips it.
     */
    @Unique
    private transient volatile MechanismTransform rte$mechanismTransform = MechanismTransform.IDENTITY;
    @Unique
    private transient volatile boolean rte$mechanismHidden = false;
    /**
     * Memo for getLength: the value plus the inputs it was computed from (base length, node offset
     * hash, RailMath and bezier identity). NaN or null keys mean the memo is empty.
     */
    @Unique
    private transient double rte$effectiveLength = Double.NaN;
    @Unique
    private transient double rte$effectiveLengthBase = Double.NaN;
    @Unique
    private transient long rte$effectiveLengthTransformHash;
    @Unique
    private transient Object rte$effectiveLengthMath, rte$effectiveLengthBezier;

    @Override
    public double getNodeXOffset1() { return rte$nodeXOffset1; }

    @Override
    public void setNodeXOffset1(double value) {
        // Every geometry setter clears the length memo before signalling collision, so the next
        // getLength or getPosition call recomputes with the new value.
        rte$nodeXOffset1 = rte$sanitizeNodeOffset(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public double getNodeYOffset1() { return rte$nodeYOffset1; }

    @Override
    public void setNodeYOffset1(double value) {
        rte$nodeYOffset1 = rte$sanitizeNodeOffset(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public double getNodeZOffset1() { return rte$nodeZOffset1; }

    @Override
    public void setNodeZOffset1(double value) {
        rte$nodeZOffset1 = rte$sanitizeNodeOffset(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public double getNodeXOffset2() { return rte$nodeXOffset2; }

    @Override
    public void setNodeXOffset2(double value) {
        rte$nodeXOffset2 = rte$sanitizeNodeOffset(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public double getNodeYOffset2() { return rte$nodeYOffset2; }

    @Override
    public void setNodeYOffset2(double value) {
        rte$nodeYOffset2 = rte$sanitizeNodeOffset(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public double getNodeZOffset2() { return rte$nodeZOffset2; }

    @Override
    public void setNodeZOffset2(double value) {
        rte$nodeZOffset2 = rte$sanitizeNodeOffset(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public double getNodePitch1() { return rte$nodePitch1; }

    @Override
    public void setNodePitch1(double value) {
        // Pitch is wrapped rather than clamped, e.g. 370 becomes 10 and 190 becomes -170.
        rte$nodePitch1 = rte$sanitizePitch(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public double getNodePitch2() { return rte$nodePitch2; }

    @Override
    public void setNodePitch2(double value) {
        rte$nodePitch2 = rte$sanitizePitch(value);
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public String getMechanismGroup() {
        return rte$mechanismGroup;
    }

    @Override
    public void setMechanismGroup(String mechanismGroup) {
        this.rte$mechanismGroup = mechanismGroup == null ? "" : mechanismGroup;
    }

    @Override
    public String getRailScriptId() {
        return rte$railScriptId;
    }

    @Override
    public void setRailScriptId(String railScriptId) {
        this.rte$railScriptId = railScriptId == null ? "" : railScriptId;
    }

    @Override
    public MechanismTransform getMechanismTransform() {
        return rte$mechanismTransform;
    }

    @Override
    public void setMechanismTransform(MechanismTransform transform) {
        // Null is treated as IDENTITY, and only an actual change marks collision dirty, so setting
        // the same transform again triggers no rebuild.
        MechanismTransform value = transform == null ? MechanismTransform.IDENTITY : transform;
        if (!value.equals(rte$mechanismTransform)) {
            rte$mechanismTransform = value;
            rte$markCollisionDirty();
        }
    }

    @Override
    public boolean isMechanismHidden() {
        return rte$mechanismHidden;
    }

    @Override
    public void setMechanismHidden(boolean hidden) {
        rte$mechanismHidden = hidden;
    }

    @Override
    public boolean hasNodeYOffset() {
        // The 1e-6 tolerance treats floating-point noise as no offset, which keeps getLength and
        // isBetween on their faster paths.
        return Math.abs(rte$nodeYOffset1) > 1.0E-6 || Math.abs(rte$nodeYOffset2) > 1.0E-6;
    }

    @Override
    public boolean hasNodeOffset() {
        return hasNodeYOffset()
                || Math.abs(rte$nodeXOffset1) > 1.0E-6 || Math.abs(rte$nodeZOffset1) > 1.0E-6
                || Math.abs(rte$nodeXOffset2) > 1.0E-6 || Math.abs(rte$nodeZOffset2) > 1.0E-6;
    }

    @Override
    public double getLength() {
        // Without offsets, or for a non-finite or near-zero base, the base length is returned as
        // is. Otherwise the path is measured as a polyline whose points are base centre positions
        // plus the blended X, Y and Z node offsets. Roll lift and the mechanism transform are not
        // included in this length.
        double baseLength = rte$getBaseLength();
        if (!hasNodeOffset() || !Double.isFinite(baseLength)) return baseLength;
        if (baseLength <= 1e-4) return baseLength;
        long nodeHash = rte$nodeTransformHash();
        // The memo is reused only for the same RailMath and bezier objects (compared by identity),
        // a base length within 1e-6 and an equal offset hash; a replacement RailMath with equal
        // values still misses.
        if (rte$effectiveLengthMath == railMath
                && rte$effectiveLengthBezier == rte$bezier
                && Math.abs(rte$effectiveLengthBase - baseLength) <= 1.0E-6
                && rte$effectiveLengthTransformHash == nodeHash
                && Double.isFinite(rte$effectiveLength)) {
            return rte$effectiveLength;
        }
        // About one segment per 2 units of base length, bounded to 16..128, e.g. base 10 gives
        // ceil(5) = 5, raised to 16, and base 300 gives 150, lowered to 128.
        int n = Math.max(16, Math.min(128, (int) Math.ceil(baseLength / 2D)));
        double length = 0D;
        class_243 previous = rte$getBaseCenterPosition(0D);
        for (int i = 1; i <= n; i++) {
            double base = baseLength * i / n;
            class_243 current = rte$getBaseCenterPosition(base);
            // Offsets are blended with rte$offsetRatio exactly as getPosition does, so the
            // measured length agrees with the points getPosition returns.
            double currentRatio = rte$offsetRatio(base, base / baseLength);
            double previousRatio = rte$offsetRatio(baseLength * (i - 1D) / n, (i - 1D) / n);
            double dx = current.field_1352 + rte$nodeOffsetAt(rte$nodeXOffset1, rte$nodeXOffset2, currentRatio)
                    - previous.field_1352 - rte$nodeOffsetAt(rte$nodeXOffset1, rte$nodeXOffset2, previousRatio);
            double dy = current.field_1351 + rte$nodeYOffsetAt(currentRatio) - previous.field_1351 - rte$nodeYOffsetAt(previousRatio);
            double dz = current.field_1350 + rte$nodeOffsetAt(rte$nodeZOffset1, rte$nodeZOffset2, currentRatio)
                    - previous.field_1350 - rte$nodeOffsetAt(rte$nodeZOffset1, rte$nodeZOffset2, previousRatio);
            length += Math.sqrt(dx * dx + dy * dy + dz * dz);
            previous = current;
        }
        // The memo is filled only after the loop finishes, so a partially summed value is never
        // stored.
        rte$effectiveLength = length;
        rte$effectiveLengthBase = baseLength;
        rte$effectiveLengthTransformHash = nodeHash;
        rte$effectiveLengthMath = railMath;
        rte$effectiveLengthBezier = rte$bezier;
        return length;
    }

    @Override
    public double getBaseLength() {
        return rte$getBaseLength();
    }

    /**
     * Orientation memo for railMathStartsAtPosition1, valid only while rte$orientCheckedMath is
     * the same RailMath object.
     */
    @Unique
    private transient boolean rte$mathFromP1 = true;
    @Unique
    private float rte$vTheta;
    @Unique
    private transient Object rte$orientCheckedMath;

    @Override
    public boolean railMathStartsAtPosition1() {
        RailMath rm = ((Rail) (Object) this).railMath;
        if (rm == null) return true;
        // A new RailMath object, such as after a rebuild, fails this identity check and forces a
        // fresh orientation test.
        if (rm == rte$orientCheckedMath) return rte$mathFromP1;

        Position p1 = rte$accessor().rte$getPosition1();
        Position p2 = rte$accessor().rte$getPosition2();
        boolean fromP1 = true;
        // Compares the horizontal squared distance from RailMath's start point to each position
        // offset by half a unit. Ties favour position 1, and missing or equal positions or an
        // exception during sampling default to true.
        if (p1 != null && p2 != null && !p1.equals(p2)) {
            try {
                Vector v0 = rm.getPosition(0, false);
                double d1 = Math.pow(v0.x() - (p1.getX() + 0.5), 2) + Math.pow(v0.z() - (p1.getZ() + 0.5), 2);
                double d2 = Math.pow(v0.x() - (p2.getX() + 0.5), 2) + Math.pow(v0.z() - (p2.getZ() + 0.5), 2);
                fromP1 = d1 <= d2;
            } catch (Exception ignored) {
            }
        }
        rte$orientCheckedMath = rm;
        rte$mathFromP1 = fromP1;
        return fromP1;
    }

    @Override
    public Vector railMathPositionFromP1(double distance) {
        // The second argument is true when RailMath does not start at position 1, so callers
        // always measure distance from position 1.
        return ((Rail) (Object) this).railMath.getPosition(distance, !railMathStartsAtPosition1());
    }

    @Override
    public class_243 getPosition(double rawValue) {
        double baseLength = rte$getBaseLength();
        double length = getLength();
        // Raw distance is measured on the effective length and mapped proportionally onto the base
        // path, e.g. base 10, effective 12, raw 6 gives ratio 0.5 and base distance 5. Lengths of
        // 1e-4 or less give ratio 0, the start.
        double ratio = length <= 1e-4 ? 0D : class_3532.method_15350(rawValue / length, 0D, 1D);
        double baseValue = baseLength * ratio;
        class_243 base = rte$getBaseCenterPosition(baseValue);
        double offsetRatio = rte$offsetRatio(baseValue, ratio);
        double x = base.field_1352 + rte$nodeOffsetAt(rte$nodeXOffset1, rte$nodeXOffset2, offsetRatio);
        // Y also receives the roll lift, which getLength does not include.
        double y = base.field_1351 + rte$nodeYOffsetAt(offsetRatio) + rte$rollingYOffset(baseValue);
        double z = base.field_1350 + rte$nodeOffsetAt(rte$nodeZOffset1, rte$nodeZOffset2, offsetRatio);
        MechanismTransform transform = rte$mechanismTransform;
        // The transform is skipped when it is the identity or while
        // MechanismTransform.SUPPRESS.get() is true, so the untransformed position is returned in
        // those cases.
        if (!transform.isIdentity() && !MechanismTransform.SUPPRESS.get()) {
            double[] transformed = transform.apply(x, y, z);
            return new class_243(transformed[0], transformed[1], transformed[2]);
        }
        return new class_243(x, y, z);
    }

    @Unique
    private double rte$getBaseLength() {
        // A path mode that asks for a bezier while no curve is stored falls back to the RailMath
        // length, so callers always get a number.
        return RailExtraSupplier.usesBezierCurve(rte$pathMode) && rte$bezier != null
                ? rte$bezier.getLength()
                : ((Rail) (Object) this).railMath.getLength();
    }

    @Unique
    private class_243 rte$getBaseCenterPosition(double baseValue) {
        if (RailExtraSupplier.usesBezierCurve(rte$pathMode) && rte$bezier != null) {
            BezierCurve.Vec3 p = rte$bezier.getPosition(baseValue);
            // Bezier points get a half-unit shift on the two horizontal components but not on Y;
            // RailMath points, below, are used as returned.
            return new class_243(p.x + 0.5, p.y, p.z + 0.5);
        }
        Vector v = railMathPositionFromP1(baseValue);
        // Radius 0 keeps RailMath's own Y. Any other radius replaces it with
        // rte$getPositionYBase's profile at the same base distance, while X and Z still come from
        // RailMath.
        double y = rte$verticalCurveRadius == 0F ? v.y() : rte$getPositionYBase(baseValue);
        return new class_243(v.x(), y, v.z());
    }

    @Unique
    private double rte$offsetRatio(double baseValue, double defaultRatio) {
        // Only path mode 1 blends offsets by the curve's parameter; mode 3 and every other mode
        // use the plain distance fraction passed in.
        return rte$pathMode == 1 && rte$bezier != null
                ? rte$bezier.getParameter(baseValue)
                : defaultRatio;
    }

    @Unique
    private double rte$nodeYOffsetAt(double offsetRatio) {
        return rte$nodeOffsetAt(rte$nodeYOffset1, rte$nodeYOffset2, offsetRatio);
    }

    @Unique
    private static double rte$nodeOffsetAt(double offset1, double offset2, double offsetRatio) {
        // Linear blend with the ratio bounded to 0..1, e.g. offsets 0 and 4 at ratio 0.25 give 1;
        // ratio 0 gives offset1 and ratio 1 gives offset2.
        return offset1 + (offset2 - offset1) * class_3532.method_15350(offsetRatio, 0D, 1D);
    }

    @Unique
    private static double rte$sanitizeNodeOffset(double value) {
        // NaN and infinities become 0, and other values are bounded to -64..64, e.g. 100 becomes
        // 64.
        return Double.isFinite(value) ? class_3532.method_15350(value, -64D, 64D) : 0D;
    }

    @Unique
    private static double rte$sanitizePitch(double value) {
        if (!Double.isFinite(value)) return 0D;
        // Java's remainder keeps the sign, so -540 gives -180, which the next step turns into 180;
        // the result always lies in (-180, 180].
        value %= 360D;
        if (value > 180D) value -= 360D;
        if (value <= -180D) value += 360D;
        return value;
    }

    @Unique
    private long rte$nodeTransformHash() {
        // Combines the bit patterns of the six offsets, multiplying by 31 between them. Pitches
        // are not part of it; their setters clear the memo directly.
        long hash = Double.doubleToLongBits(rte$nodeXOffset1);
        hash = 31L * hash + Double.doubleToLongBits(rte$nodeYOffset1);
        hash = 31L * hash + Double.doubleToLongBits(rte$nodeZOffset1);
        hash = 31L * hash + Double.doubleToLongBits(rte$nodeXOffset2);
        hash = 31L * hash + Double.doubleToLongBits(rte$nodeYOffset2);
        return 31L * hash + Double.doubleToLongBits(rte$nodeZOffset2);
    }

    @Unique
    private void rte$invalidateEffectiveLength() {
        // A NaN value together with null identity keys guarantees the next getLength check misses.
        rte$effectiveLength = Double.NaN;
        rte$effectiveLengthMath = null;
        rte$effectiveLengthBezier = null;
    }

    @Inject(method = "getStartAngle(Z)Lorg/mtr/core/tool/Angle;", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$getSampledStartAngle(boolean getEnd, CallbackInfoReturnable<Angle> ci) {
        // A null sampled angle leaves the original getStartAngle to compute its own result.
        Angle angle = rte$getSampledAngle(getEnd);
        if (angle != null) ci.setReturnValue(angle);
    }

    @Inject(method = "getStartAngle(Lorg/mtr/core/data/Position;)Lorg/mtr/core/tool/Angle;", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$getSampledStartAngle(Position startPosition, CallbackInfoReturnable<Angle> ci) {
        // Only a position equal to one of the rail's two ends is handled here; null or any other
        // position falls through to the original method.
        if (startPosition == null) return;
        Position p1 = rte$accessor().rte$getPosition1();
        Position p2 = rte$accessor().rte$getPosition2();
        boolean getEnd;
        if (startPosition.equals(p1)) getEnd = false;
        else if (startPosition.equals(p2)) getEnd = true;
        else return;
        Angle angle = rte$getSampledAngle(getEnd);
        if (angle != null) ci.setReturnValue(angle);
    }

    @Unique
    private Angle rte$getSampledAngle(boolean getEnd) {
        // Samples two points 1e-4 apart at the chosen end through getPosition, so node offsets,
        // roll lift and the mechanism transform all shape the angle. At the end the step runs back
        // inward, so the end angle faces toward the start. A purely vertical step returns null so
        // the original code decides.
        double length = getLength();
        if (!Double.isFinite(length) || length <= 1e-4) return null;
        double sampleValue = getEnd ? length : 0D;
        double nextValue = getEnd ? Math.max(0D, length - 1e-4) : Math.min(length, 1e-4);
        class_243 from = getPosition(sampleValue);
        class_243 to = getPosition(nextValue);
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        if (Math.abs(dx) < 1.0E-9 && Math.abs(dz) < 1.0E-9) return null;
        return RailAngleExtra.fromRadians(Math.atan2(dz, dx));
    }

    @Inject(method = "isValid", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$isValid(CallbackInfoReturnable<Boolean> ci) {
        // This HEAD hook decides validity by itself for bezier rails; other modes and rails
        // without a curve run the original isValid unchanged.
        if (!RailExtraSupplier.usesBezierCurve(rte$pathMode) || rte$bezier == null) return;
        var rail = (Rail) (Object) this;
        // A bezier rail is valid when its length is finite and above 1e-4, at least one travel
        // direction has a positive speed limit (so one-way rails pass), and it is not both a
        // platform and a siding.
        boolean valid = Double.isFinite(rte$bezier.getLength())
                && rte$bezier.getLength() > 1e-4
                && (rail.getSpeedLimitKilometersPerHour(false) > 0L
                || rail.getSpeedLimitKilometersPerHour(true) > 0L)
                && !(rail.isPlatform() && rail.isSiding());
        ci.setReturnValue(valid);
    }

    @Unique
    private double rte$rollingYOffset(double start) {
        // Zero roll adds no lift. Otherwise the vector (offset, 0) is rotated by the roll in
        // radians and the absolute second component is used, so the lift is never negative
        // whichever way the rail rolls.
        float r = RailExtraSupplier.getRollAngle((Rail) (Object) this, start);
        float offset = getRollingOffset();
        if (r == 0F) return 0D;
        var p = new RailCalculator.Vec2(offset, 0).rotateRad(r);
        return Math.abs(p.z);
    }

    @Override
    public boolean isStraightOnly() {
        // Uses RailMath only, ignoring any bezier and node offsets; a path shorter than 0.1 counts
        // as straight.
        double length = railMath.getLength();
        if (length < 0.1D) return true;
        Vector p0 = railMath.getPosition(0, false);
        // Each end tangent is sampled over min(1, length/4), e.g. a length of 2 gives 0.5, so
        // short rails do not sample past their middle.
        Vector p1 = railMath.getPosition(Math.min(1, length / 4D), false);
        Vector p2 = railMath.getPosition(length - Math.min(1, length / 4D), false);
        Vector p3 = railMath.getPosition(length, false);

        double dx1 = p1.x() - p0.x();
        double dz1 = p1.z() - p0.z();
        double dx2 = p3.x() - p2.x();
        double dz2 = p3.z() - p2.z();
        double dot = dx1 * dx2 + dz1 * dz2;
        double len1 = Math.sqrt(dx1 * dx1 + dz1 * dz1);
        double len2 = Math.sqrt(dx2 * dx2 + dz2 * dz2);
        if (len1 < 1e-6 || len2 < 1e-6) return true;
        double cos = dot / (len1 * len2);
        // The start and end directions must agree within about 2.6 degrees, which is cos above
        // 0.999; a zero-length tangent above already counts as straight.
        return cos > 0.999;
    }

    @Override
    public int getPathMode() {
        return rte$pathMode;
    }

    @Override
    public void setPathModeRaw(int pathMode) {
        // Unlike changePathMode, this sets the number without creating or dropping a bezier.
        rte$pathMode = pathMode;
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public void changePathMode(int pathMode) {
        // Asking for the current mode does nothing, not even memo invalidation. Mode 0 keeps any
        // stored bezier so it can be used again later.
        if (rte$pathMode == pathMode) return;
        switch (pathMode) {
            case 0 -> rte$pathMode = 0;
            // rte$genForBezier sets mode 1 only when it succeeds; with a missing position or ends
            // closer than 0.01, the mode stays as it was.
            case 1 -> rte$genForBezier();
            case 2 -> {
                rte$bezier = null;
                rte$pathMode = 2;
            }
            // Mode 3 reuses a stored curve, generates one only if none exists, and then sets mode
            // 3 even if generation returned early.
            case 3 -> {
                if (rte$bezier == null) {
                    rte$genForBezier();
                }
                rte$pathMode = 3;
            }
            default -> {
            }
        }
        rte$invalidateEffectiveLength();
    }

    @Override
    public void regenerateAutoBezier() {
        // Only mode 1 regenerates; in every other mode the stored curve is left untouched.
        if (rte$pathMode != 1) {
            return;
        }
        rte$genForBezier();
    }

    @Unique
    private void rte$genForBezier() {
        Position p1 = rte$accessor().rte$getPosition1();
        Position p2 = rte$accessor().rte$getPosition2();
        if (p1 == null || p2 == null) return;
        // Curve endpoints are the plain block positions. The offsets below only shape the
        // straight-line distance, the direction and the handles, because getPosition adds the
        // blended offsets at read time.
        class_243 posStart = new class_243(p1.getX(), p1.getY(), p1.getZ());
        class_243 posEnd = new class_243(p2.getX(), p2.getY(), p2.getZ());
        class_243 offsetStart = new class_243(rte$nodeXOffset1, rte$nodeYOffset1, rte$nodeZOffset1);
        class_243 offsetEnd = new class_243(rte$nodeXOffset2, rte$nodeYOffset2, rte$nodeZOffset2);
        class_243 offsetDelta = offsetEnd.method_1020(offsetStart);
        class_243 actualStart = posStart.method_1019(offsetStart);
        class_243 actualEnd = posEnd.method_1019(offsetEnd);
        double ldx = actualEnd.field_1352 - actualStart.field_1352, ldy = actualEnd.field_1351 - actualStart.field_1351, ldz = actualEnd.field_1350 - actualStart.field_1350;
        // Length and direction are measured between the offset endpoints, where the rail actually
        // appears.
        double length = Math.sqrt(ldx * ldx + ldy * ldy + ldz * ldz);

        // Degenerate guard: if straight line length < 0.01, skip to prevent NaN
        if (length < 0.01) return;

        double straightAngle = Math.atan2(ldz, ldx);

        // Try to align endpoint tangent with RailMath tangent, but only when:
        //   1) there's no manual sideways angle set (rte$angle1Rad not finite), and
        //   2) the RailMath tangent points same-ish direction as straight line
        //      (cos > -0.3). Otherwise the bezier handle would point opposite
        //      to the travel direction.
        var rrad1 = Double.isFinite(rte$angle1Rad) ? rte$angle1Rad : straightAngle;
        // The default end handle points back toward the start, so both handles head into the span
        // between the ends.
        var rrad2 = Double.isFinite(rte$angle2Rad) ? rte$angle2Rad : straightAngle + Math.PI;

        double rmLen = railMath.getLength();  // path length, not straight-line distance
        // Sample RailMath only when its length is plausible against the straight distance.
        if (Double.isFinite(rmLen) && rmLen > 0.01 && rmLen < length * 5D) {
            // The tangent step is 1% of the RailMath length, bounded to 1e-3..0.5, e.g. 10 gives
            // 0.1, 100 gives 0.5 and 0.05 gives 1e-3.
            double eps = Math.min(0.5, rmLen * 0.01);
            if (eps < 1e-3) eps = 1e-3;
            Vector rm0 = railMathPositionFromP1(0);
            Vector rm0e = railMathPositionFromP1(eps);
            // Only use RailMath start tangent if user didn't set sideways angle
            if (!Double.isFinite(rte$angle1Rad) && rm0 != null && rm0e != null) {
                double tdx = rm0e.x() - rm0.x(), tdz = rm0e.z() - rm0.z();
                if (Math.abs(tdx) > 1e-9 || Math.abs(tdz) > 1e-9) {
                    double tangentAngle = Math.atan2(tdz, tdx);
                    // cos between tangent and straight; reject near-opposite
                    double c = Math.cos(tangentAngle) * Math.cos(straightAngle)
                             + Math.sin(tangentAngle) * Math.sin(straightAngle);
                    // The tangent is adopted when it is less than about 107 degrees from the
                    // straight direction (cos above -0.3).
                    if (c > -0.3) rrad1 = tangentAngle;
                }
            }
            // Only use RailMath end tangent if user didn't set sideways angle
            Vector rmN = railMathPositionFromP1(rmLen);
            Vector rmNe = railMathPositionFromP1(rmLen - eps);
            if (!Double.isFinite(rte$angle2Rad) && rmN != null && rmNe != null) {
                // The vector runs from the RailMath end back inward, i.e. toward position 1.
                double tdx = rmNe.x() - rmN.x(), tdz = rmNe.z() - rmN.z();
                if (Math.abs(tdx) > 1e-9 || Math.abs(tdz) > 1e-9) {
                    double tangentAngle = Math.atan2(tdz, tdx);
                    // RailMath end goes toward pos1; reverse straight to compare
                    double revStraight = straightAngle + Math.PI;
                    double c = Math.cos(tangentAngle) * Math.cos(revStraight)
                             + Math.sin(tangentAngle) * Math.sin(revStraight);
                    if (c > -0.3) rrad2 = tangentAngle;
                }
            }
        }

        // Handle length is half the straight distance, bounded to 0.05..64, e.g. 10 gives 5, 200
        // gives 64 and 0.06 gives 0.05.
        double h = Math.max(0.05, Math.min(length / 2D, 64D));

        // Handles follow the node pitch and are shifted by a third of the node offset difference.
        class_243 d1 = rte$direction(rrad1, Math.toRadians(rte$nodePitch1));
        class_243 d2 = rte$direction(rrad2, Math.toRadians(rte$nodePitch2));
        // With offsets blended linearly, the offset one third of the way along is offsetStart +
        // offsetDelta/3. Adding it to ctrl1 gives actualStart plus d1 times h, and adding the
        // two-thirds offset to ctrl2 likewise gives actualEnd plus d2 times h, so both handles
        // leave the shown endpoints at length h.
        class_243 ctrl1 = posStart.method_1019(d1.method_1021(h)).method_1020(offsetDelta.method_1021(1D / 3D));
        class_243 ctrl2 = posEnd.method_1019(d2.method_1021(h)).method_1019(offsetDelta.method_1021(1D / 3D));

        BezierCurve newBezier = new BezierCurve(0.1, new double[]{
                posStart.field_1352, posStart.field_1351, posStart.field_1350,
                ctrl1.field_1352, ctrl1.field_1351, ctrl1.field_1350,
                ctrl2.field_1352, ctrl2.field_1351, ctrl2.field_1350,
                posEnd.field_1352, posEnd.field_1351, posEnd.field_1350
        });

        // Only a completed generation reaches here, so early returns above leave the old curve and
        // mode untouched.
        rte$bezier = newBezier;
        rte$pathMode = 1;
        rte$invalidateEffectiveLength();
    }

    @Unique
    private class_243 rte$getCtrlPoint(double rad, class_243 pos, double h, float tan) {
        double dx = Math.cos(rad) * h;
        double dz = Math.sin(rad) * h;
        if (tan != 0F) {
            var axis = new class_243(dx, 0, dz).method_1037(tan);
            return axis.method_1019(pos);
        } else {
            return new class_243(pos.field_1352 + dx, pos.field_1351, pos.field_1350 + dz);
        }
    }

    @Override
    public void setBezier(BezierCurve curve) {
        // Reject malformed bezier curves
        if (curve != null) {
            // A non-finite or non-positive length clears the stored curve instead of keeping the
            // previous one, and the path mode is left unchanged.
            double len = curve.getLength();
            if (!Double.isFinite(len) || len <= 0) {
                RTE.LOGGER.warn("[setBezier] Rejected: invalid length={}", len);
                this.rte$bezier = null;
                rte$markCollisionDirty();
                return;
            }
            // Reject absurdly long bezier (over 10x straight distance between endpoints, at least 100)
            Position p1 = rte$accessor().rte$getPosition1();
            Position p2 = rte$accessor().rte$getPosition2();
            if (p1 != null && p2 != null) {
                double dx = p2.getX() - p1.getX();
                double dy = p2.getY() - p1.getY();
                double dz = p2.getZ() - p1.getZ();
                double straightDist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                int maxRatio = 10;
                // The limit is ten times the straight end-to-end distance, but never below 100,
                // e.g. distance 5 allows 100 and distance 30 allows 300.
                double maxLen = Math.max(100, straightDist * maxRatio);
                if (len > maxLen) {
                    RTE.LOGGER.warn("[setBezier] Rejected: length={} exceeds {}x straight distance={}", String.format("%.1f", len), maxRatio, String.format("%.1f", straightDist));
                    this.rte$bezier = null;
                    rte$markCollisionDirty();
                    return;
                }
            }
        }
        this.rte$bezier = curve;
        // An accepted curve switches the rail to mode 1 unless it is already in mode 2 or 3; a
        // null curve leaves the mode as is.
        if (curve != null && rte$pathMode != 2 && rte$pathMode != 3) {
            rte$pathMode = 1;
        }
        rte$invalidateEffectiveLength();
        rte$markCollisionDirty();
    }

    @Override
    public BezierCurve getBezierCurve() {
        return rte$bezier;
    }

    @Override
    public boolean isBetween(double x, double y, double z, double radius) {
        // Three cases: a bezier without offsets is tested by the curve itself; a bezier with
        // offsets is sampled; everything else uses a widened bounding box.
        if (RailExtraSupplier.usesBezierCurve(rte$pathMode) && rte$bezier != null) {
            if (!hasNodeOffset()) return rte$bezier.isBetween(x, y, z, radius);
            double totalLength = getLength();
            // Sample count is about two per unit of length, bounded to 8..512, e.g. 10 gives 20
            // and 1 gives 8. A hit means some sample lies within radius; points between samples
            // are not tested.
            int samples = Math.max(8, Math.min(512, (int) Math.ceil(totalLength * 2D)));
            double radius2 = radius * radius;
            for (int i = 0; i <= samples; i++) {
                class_243 sample = getPosition(totalLength * i / samples);
                double distanceX = sample.field_1352 - x;
                double distanceY = sample.field_1351 - y;
                double distanceZ = sample.field_1350 - z;
                if (distanceX * distanceX + distanceY * distanceY + distanceZ * distanceZ <= radius2) return true;
            }
            return false;
        }
        // The RailMath box grows by the smaller and larger offset on each axis plus radius, e.g.
        // minX 0, maxX 10, X offsets 1 and -2, radius 0.5 give -2.5..11.5.
        double nodeXOffset = Math.min(rte$nodeXOffset1, rte$nodeXOffset2);
        double xMin = railMath.minX + nodeXOffset - radius;
        double xMax = railMath.maxX + Math.max(rte$nodeXOffset1, rte$nodeXOffset2) + radius;
        double nodeYOffset = Math.min(rte$nodeYOffset1, rte$nodeYOffset2);
        double yMin = railMath.minY + nodeYOffset - radius;
        double yMax = railMath.maxY + Math.max(rte$nodeYOffset1, rte$nodeYOffset2) + radius;
        double nodeZOffset = Math.min(rte$nodeZOffset1, rte$nodeZOffset2);
        double zMin = railMath.minZ + nodeZOffset - radius;
        double zMax = railMath.maxZ + Math.max(rte$nodeZOffset1, rte$nodeZOffset2) + radius;
        return x >= xMin && x <= xMax && y >= yMin && y <= yMax && z >= zMin && z <= zMax;
    }

    @Override
    public boolean couldSwitchModeTo(int pathMode) {
        return switch (pathMode) {
            // Mode 0 needs a RailMath with positive length, modes 1 and 3 need both positions and
            // both angles, mode 2 needs only the positions, and unknown modes are refused.
            case 0 -> railMath != null && railMath.getLength() > 0;
            case 1, 3 ->
                    rte$accessor().rte$getPosition1() != null && rte$accessor().rte$getPosition2() != null
                            && this.getExtraAngle1() != null && this.getExtraAngle2() != null;
            case 2 ->
                    rte$accessor().rte$getPosition1() != null && rte$accessor().rte$getPosition2() != null;
            default -> false;
        };
    }

    @Override
    public void sendUpdateC2S() {
        PacketUpdateRail.sendUpdateC2S((Rail) (Object) this);
    }

    @Override
    public void partialCopyFrom(Object other) {
        if (!(other instanceof RailExtraSupplier oth)) {
            return;
        }
        // Shape-affecting fields are copied first so that this.getLength below already reflects
        // the copied offsets and vertical radius.
        setModelKeys(oth.getModelKeys());
        setVerticalCurveRadius(oth.getVerticalCurveRadius());
        setCustomConfigs(new HashMap<>(oth.getCustomConfigs()));
        setNodeXOffset1(oth.getNodeXOffset1());
        setNodeYOffset1(oth.getNodeYOffset1());
        setNodeZOffset1(oth.getNodeZOffset1());
        setNodeXOffset2(oth.getNodeXOffset2());
        setNodeYOffset2(oth.getNodeYOffset2());
        setNodeZOffset2(oth.getNodeZOffset2());
        setNodePitch1(oth.getNodePitch1());
        setNodePitch2(oth.getNodePitch2());

        // Scale rollAngleMap by length ratio so existing entries map to the matching positions after length change
        double length0 = oth.getLength();
        double length1 = this.getLength();
        // Roll keys scale with the length ratio, e.g. source length 10 and own length 20 give k =
        // 2, moving an entry at 4 to 8; a zero source length keeps the keys as they are.
        double k = length0 == 0 ? 1.0 : (length1 / length0);
        Map<Double, Float> src = new HashMap<>(oth.getRollAngleMap());
        Map<Double, Float> dst = new HashMap<>();
        for (Map.Entry<Double, Float> e : src.entrySet()) {
            dst.put(e.getKey() * k, e.getValue());
        }
        setRollAngleMap(dst);

        // The raw value is copied so the stored frame carries over without being swapped by either
        // rail's reversed flag.
        setOpeningDirectionRaw(oth.getOpeningDirectionRaw());
        setRollingOffset(oth.getRollingOffset());
        setRailType(oth.getRailType());
        setSpeedLimitKph(oth.getSpeedLimitKph());
        setCollisionEnabled(oth.isCollisionEnabled());
        setCollisionWidth(oth.getCollisionWidth());
        setCollisionHeight(oth.getCollisionHeight());
        setCollisionLength(oth.getCollisionLength());
        setCollisionSpacing(oth.getCollisionSpacing());
        setCollisionYOffset(oth.getCollisionYOffset());
        setCollisionSideOffset(oth.getCollisionSideOffset());
        setMechanismGroup(oth.getMechanismGroup());
        setRailScriptId(oth.getRailScriptId());
    }

    @Override
    public Rail getTransposition() {
        var p1 = rte$accessor().rte$getPosition1();
        var p2 = rte$accessor().rte$getPosition2();
        var a1 = getExtraAngle1();
        var a2 = getExtraAngle2();
        if (p1 == null || p2 == null || a1 == null || a2 == null) return (Rail) (Object) this;

        // The new first end takes the old second end's override if one is set, or else its
        // resolved angle, and the new second end takes the old first end's.
        double newRad1 = Double.isFinite(rte$angle2Rad) ? rte$angle2Rad : a2.angleRadians;
        double newRad2 = Double.isFinite(rte$angle1Rad) ? rte$angle1Rad : a1.angleRadians;

        // Rebuilds with the endpoints and their angles swapped: old position 2 becomes the start.
        Rail result = RailRebuildHelper.rebuildWithEndpoints((Rail) (Object) this, p2, a2, p1, a1);
        // A failed rebuild hands back this rail, which must not be changed below.
        if (result == (Object) this) return result;

        // Swap speed limits for reverse direction
        long sl1 = rte$accessor().rte$getSpeedLimit1();
        long sl2 = rte$accessor().rte$getSpeedLimit2();
        // Per-direction speed limits are exchanged so each limit keeps applying to the same
        // physical travel direction; equal limits need no change.
        if (sl1 != sl2) {
            RailAccessor resultAcc = (RailAccessor) result;
            resultAcc.rte$setSpeedLimit1(sl2);
            resultAcc.rte$setSpeedLimit2(sl1);
        }

        // Invert secondary direction so render reversed mirrors the visual before flip
        RailExtraSupplier extra = (RailExtraSupplier) result;
        extra.setRenderReversed(!rte$isSecondaryDir);

        // Reverse the bezier curve as well
        BezierCurve sourceBezier = getBezierCurve();
        if (sourceBezier != null) {
            // setBezier still applies its length checks to the reversed curve and may reject it.
            // setPathModeRaw then restores this rail's mode, which setBezier would otherwise force
            // to 1 outside modes 2 and 3.
            extra.setBezier(sourceBezier.getTransposition());
            extra.setPathModeRaw(rte$pathMode);
        }
        // The side offset is negated so the collision box stays on the same physical side after
        // the direction flips.
        extra.setCollisionSideOffset(-getCollisionSideOffset());

        RTE.LOGGER.info(
                "[RailDir] pathMode={} bezier={} vRadius={} rollPts={} p1y={} p2y={} oneWay={}",
                rte$pathMode, sourceBezier != null, rte$verticalCurveRadius,
                getRollAngleMap() == null ? 0 : getRollAngleMap().size(), p1.getY(), p2.getY(),
                (sl1 <= 0) != (sl2 <= 0));

        Map<Double, Float> sourceRoll = getRollAngleMap();
        if (sourceRoll != null && !sourceRoll.isEmpty()) {
            // A roll at distance d from the old start moves to totalLength minus d and changes
            // sign, e.g. length 20 and an entry at 5 with angle 3 becomes an entry at 15 with
            // angle -3.
            double totalLength = getLength();
            Map<Double, Float> flipped = new HashMap<>(sourceRoll.size());
            sourceRoll.forEach((offset, angle) -> flipped.put(totalLength - offset, -angle));
            extra.setRollAngleMap(flipped);
        }

        // The overrides are set after the rebuild so getExtraAngle1 and getExtraAngle2 on the
        // result report the swapped angles.
        extra.setExtraAngle1Rad(newRad1);
        extra.setExtraAngle2Rad(newRad2);
        // Keep the transposed rail's own path in sync with the swapped endpoint angles.
        RailAngleExtra.correctStraightRailMathIfApplicable(result, newRad1, newRad2);

        return result;
    }

    @Unique
    private static float rte$collisionValue(float value, float min, float max, float fallback) {
        // Non-finite input returns the fallback, and any other value is bounded to min..max.
        return Float.isFinite(value) ? Math.max(min, Math.min(max, value)) : fallback;
    }

    @Unique
    private void rte$markCollisionDirty() {
        // Only rails with collision enabled notify the manager, so editing a rail without
        // collision triggers no collision rebuild.
        if (rte$collisionEnabled) RailCollisionManager.markDirty();
    }

    @Override
    public double getPositionY(double rawValue) {
        // Uses the same distance mapping and offset blend as getPosition, but returns only Y and
        // does not apply the mechanism transform.
        double baseLength = rte$getBaseLength();
        double length = getLength();
        double ratio = length <= 1e-4 ? 0D : class_3532.method_15350(rawValue / length, 0D, 1D);
        double baseValue = baseLength * ratio;
        double baseY = rte$getBaseCenterPosition(baseValue).field_1351;
        double offsetRatio = rte$offsetRatio(baseValue, ratio);
        return baseY + rte$nodeYOffsetAt(offsetRatio) + rte$rollingYOffset(baseValue);
    }

    @Unique
    private static class_243 rte$direction(double yaw, double pitch) {
        // Returns a unit vector; pitch 0 gives (cos yaw, 0, sin yaw), and positive pitch tilts it
        // toward the second component.
        double horizontal = Math.cos(pitch);
        return new class_243(Math.cos(yaw) * horizontal, Math.sin(pitch), Math.sin(yaw) * horizontal);
    }

    @Unique
    private double rte$getPositionYBase(double rawValue) {
        // Works from the two end Y values truncated to int: H is the absolute rise and k is +1 for
        // a rising rail and -1 for a level or falling one.
        final var length = rte$getBaseLength();
        if (length == 0) return 0;
        var p1 = rte$accessor().rte$getPosition1();
        var p2 = rte$accessor().rte$getPosition2();
        if (p1 == null || p2 == null) return 0;
        final var _y1 = (int) p1.getY();
        final var _y2 = (int) p2.getY();
        final double H = Math.abs(_y2 - _y1);
        final var L = length;
        final double result;
        var sloping = _y1 < _y2;
        final var k = sloping ? 1 : -1;
        if (rte$verticalCurveRadius < 0F) { //直线
            // A linear slope from start to end height, e.g. y 0 to 4 over L 10 at distance 5 gives
            // 2.
            result = k * (rawValue / L) * H + _y1;
        } else if (rte$verticalCurveRadius == 0F) { //二次函数
            final double y1, y2;
            final double l1;
            // Two parabolas that meet at the midpoint, each flat at its own end. With y 0 to 4 and
            // L 10, distance 2.5 gives 0.5, distance 5 gives 2 and distance 7.5 gives 3.5.
            if (rawValue < L / 2D) {
                l1 = rawValue;
                y2 = (_y2 - _y1) / 2D;
                y1 = _y1;
            } else {
                l1 = L - rawValue;
                y2 = (_y1 - _y2) / 2D;
                y1 = _y2;
            }
            result = y2 * l1 * l1 / ((L / 2D) * (L / 2D)) + y1;
        } else { //圆弧
            // The threshold is (H² + L²) / (4H); for H 4 and L 10 it is 7.25. A larger radius
            // falls back to the parabola, and on level rails H is 0, so the threshold is 0 as
            // well.
            final var radiusThreshold = H == 0 ? 0 : Math.abs((H * H + L * L) / (4D * H));
            if (rte$verticalCurveRadius > radiusThreshold) {
                final double y1, y2;
                final double l1;
                if (rawValue < L / 2D) {
                    l1 = rawValue;
                    y2 = (_y2 - _y1) / 2D;
                    y1 = _y1;
                } else {
                    l1 = L - rawValue;
                    y2 = (_y1 - _y2) / 2D;
                    y1 = _y2;
                }
                result = y2 * l1 * l1 / ((L / 2D) * (L / 2D)) + y1;
            } else {
                // vTheta is derived once per radius and kept until setVerticalCurveRadius resets
                // it to 0; a non-finite result falls back to the parabola.
                if (rte$vTheta == 0F) {
                    rte$vTheta = RailExtraSupplier.getVTheta(this, rte$verticalCurveRadius);
                }
                if (!Float.isFinite(rte$vTheta)) {
                    final double y1, y2;
                    final double l1;
                    if (rawValue < L / 2D) {
                        l1 = rawValue;
                        y2 = (_y2 - _y1) / 2D;
                        y1 = _y1;
                    } else {
                        l1 = L - rawValue;
                        y2 = (_y1 - _y2) / 2D;
                        y1 = _y2;
                    }
                    result = y2 * l1 * l1 / ((L / 2D) * (L / 2D)) + y1;
                } else {
                    // l and h, derived from vTheta and the radius, are the length and rise of each
                    // arc. An arc R - sqrt(R² - x²) rises from the start, a mirrored arc meets the
                    // end, and a straight slope from h to H - h joins them.
                    final var l = class_3532.method_15374(rte$vTheta) * rte$verticalCurveRadius;
                    final var h = (1F - class_3532.method_15362(rte$vTheta)) * rte$verticalCurveRadius;
                    if (rawValue < l) {
                        var x = (float) rawValue;
                        result = k * (rte$verticalCurveRadius - Math.sqrt(rte$verticalCurveRadius * rte$verticalCurveRadius - x * x)) + _y1;
                    } else if (rawValue > L - l) {
                        var x = (float) (L - rawValue);
                        result = -k * (rte$verticalCurveRadius - Math.sqrt(rte$verticalCurveRadius * rte$verticalCurveRadius - x * x)) + _y2;
                    } else {
                        result = k * ((rawValue - l) / (L - 2F * l) * (H - 2F * h) + h) + _y1;
                    }
                }
            }
        }
        return result;
    }

    // ── Arbitrary angle bridge ──
    @Override
    public void setExtraAngle1Rad(double rad) {
        // The angle is stored without normalization; NaN removes the override.
        this.rte$angle1Rad = rad;
        rte$markCollisionDirty();
    }

    @Override
    public void setExtraAngle2Rad(double rad) {
        this.rte$angle2Rad = rad;
        rte$markCollisionDirty();
    }

    @Override
    public double getExtraAngle1Rad() {
        return rte$angle1Rad;
    }

    @Override
    public double getExtraAngle2Rad() {
        return rte$angle2Rad;
    }

    @Override
    public Position getExtraPosition1() {
        return rte$accessor().rte$getPosition1();
    }

    @Override
    public Position getExtraPosition2() {
        return rte$accessor().rte$getPosition2();
    }

    @Override
    public Angle getExtraAngle1() {
        // A finite radian override wins over the rail's original angle.
        return Double.isFinite(rte$angle1Rad) ? RailAngleExtra.fromRadians(rte$angle1Rad) : rte$accessor().rte$getAngle1();
    }

    @Override
    public Angle getExtraAngle2() {
        return Double.isFinite(rte$angle2Rad) ? RailAngleExtra.fromRadians(rte$angle2Rad) : rte$accessor().rte$getAngle2();
    }

    @Override
    public Angle getOriginalAngle1() {
        return rte$accessor().rte$getAngle1();
    }

    @Override
    public Angle getOriginalAngle2() {
        return rte$accessor().rte$getAngle2();
    }

    @Override
    public Rail.Shape getExtraShape() {
        return rte$accessor().rte$getShape();
    }

    @Override
    public double getExtraVerticalRadius() {
        return rte$accessor().rte$getVerticalRadius();
    }

    @Override
    public TransportMode getExtraTransportMode() {
        return rte$accessor().rte$getTransportMode();
    }

    @Override
    public boolean getExtraCanTurnBack() {
        return rte$accessor().rte$getCanTurnBack();
    }

    @Override
    public boolean getExtraCanHaveSignal() {
        return rte$accessor().rte$getCanHaveSignal();
    }

    @Override
    public ObjectArrayList<String> getExtraStyles() {
        return rte$accessor().rte$getStyles();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash both rest only on the hex id, so two copies of the same rail
        // compare equal and land in the same hash bucket.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        var self = (Rail) (Object) this;
        var other = (Rail) o;
        return self.getHexId().equals(other.getHexId());
    }

    @Override
    public int hashCode() {
        return ((Rail) (Object) this).getHexId().hashCode();
    }
}
