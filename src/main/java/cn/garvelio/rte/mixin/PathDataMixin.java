package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.web.DispatchService;

import net.minecraft.class_243;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.RailMath;
import org.mtr.core.tool.Vector;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PathData.class, remap = false)
public abstract class PathDataMixin {
    private static String rte$lastPathDataSignature = "";

    @Shadow
    public abstract Rail getRail();

    @Shadow
    @Final
    public boolean reversePositions;

    /**
     * Carrier cache: {@code [sourceRail, carrierRail, expiryEpochMillis]}.
     * <p>When the path's own rail does not use extended geometry, the geometry
     * carrier is looked up in {@code MinecraftClientData.getInstance().railIdMap}.
     * The result is cached per path for one second to avoid repeating that
     * lookup on every call.
     * <p>Volatile reference swap, lock-free on the read path.
     */
    @Unique
    private static final long RTE_CARRIER_REFRESH_MILLIS = 1000L;
    /**
     * Slots: 0 source rail, 1 carrier (null only when the source is null), 2 expiry as a boxed
     * Long. A whole new array is published, so readers never see mixed slots.
     */
    @Unique
    private volatile Object[] rte$carrierCache;

    /**
     * Replaces the {@link RailMath#getPosition} call with sampling of the cached
     * carrier from {@link #rte$cachedGeometryCarrier()} when that carrier uses
     * extended geometry.
     * <p>{@code require=1} makes the mixin fail to apply if the target call is
     * not found, instead of silently skipping it.
     */
    @Redirect(method = "getPositionAndTiltAngle", at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/RailMath;getPosition(DZ)Lorg/mtr/core/tool/Vector;"), require = 1)
    private Vector rte$redirectGetPosition(RailMath railMath, double value, boolean reverse) {
        final Rail rail = rte$cachedGeometryCarrier();
        // A null carrier fails the instanceof check, so sampling falls back to the rail math.
        final boolean useExtendedGeometry = rail != null && rail instanceof RailExtraSupplier supplier
                && supplier.usesExtendedGeometry();

        return rte$sample(railMath, rail, useExtendedGeometry, value, reverse);
    }

    /**
     * Returns the cached carrier for this rail path, refreshing if the cache
     * is stale (different source rail) or the TTL has lapsed. Single volatile
     * read + optional volatile write - no synchronized lock.
     */
    @Unique
    private Rail rte$cachedGeometryCarrier() {
        final Rail source = getRail();
        final long now = System.currentTimeMillis();
        final Object[] cache = rte$carrierCache;
        // Identity comparison: a different Rail object, even an equal one, forces a refresh. Races
        // only cost a redundant lookup, and the last write wins.
        if (cache != null && cache[0] == source && now < (Long) cache[2]) {
            return (Rail) cache[1];
        }
        final Rail carrier = rte$resolveGeometryCarrier(source);
        // Cached even when the carrier is the source itself, so the client map lookup runs at most
        // once per second per unchanged source.
        rte$carrierCache = new Object[] { source, carrier, now + RTE_CARRIER_REFRESH_MILLIS };
        return carrier;
    }

    private static Rail rte$resolveGeometryCarrier(Rail rail) {
        if (rail == null) {
            return null;
        }
        // A rail that already uses extended geometry is its own carrier.
        if (rail instanceof RailExtraSupplier supplier && supplier.usesExtendedGeometry()) {
            return rail;
        }
        try {
            // The client copy, found by hex id, replaces the rail only when that copy uses
            // extended geometry.
            final Rail clientRail = MinecraftClientData.getInstance().railIdMap.get(rail.getHexId());
            if (clientRail == null || !(clientRail instanceof RailExtraSupplier clientSupplier)
                    || !clientSupplier.usesExtendedGeometry()) {
                return rail;
            }
            return clientRail;
        } catch (NoClassDefFoundError | Exception e) {
            // Any lookup failure, including a missing client class, falls back to the rail itself.
            return rail;
        }
    }

    /**
     * Samples a position at the given distance, from the extended geometry of the
     * carrier when it is in use, otherwise from the original rail math.
     */
    private Vector rte$sample(RailMath railMath, Rail rail, boolean useExtendedGeometry, double value,
            boolean reverse) {
        if (useExtendedGeometry) {
            RailExtraSupplier supplier = (RailExtraSupplier) rail;

            Position rp1 = supplier.getExtraPosition1();
            Position rp2 = supplier.getExtraPosition2();

            // Guard against missing positions so partial data cannot break path math.
            boolean railReversed = rp1 != null && rp2 != null && rp1.compareTo(rp2) > 0;

            // A reversed rail flips the requested direction.
            boolean effectiveReverse = reverse != railReversed;

            // Geometry is parameterized in rail direction, while this distance is an
            // offset from the logical start; when reversed, map to the opposite side.
            double actualValue = effectiveReverse
                    ? supplier.getLength() - value
                    : value;

            // Example: with length 100, value 30 and an effective reverse, the sample is taken at
            // 70.
            class_243 vec = supplier.getPosition(actualValue);
            return new Vector(vec.field_1352, vec.field_1351, vec.field_1350);
        }
        // Fallback to original method (vanilla rail).
        return railMath.getPosition(value, reverse);
    }

    /**
     * Mechanism speed overrides from {@link RailScriptRuntime#SPEED_OVERRIDES}
     * replace the rail's speed limit. While no override exists, each call costs
     * a single emptiness check. {@code require = 0} keeps an MTR upgrade from
     * failing the mod load over these features.
     */
    @Inject(method = "getSpeedLimitKilometersPerHour", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$mechanismSpeedKph(CallbackInfoReturnable<Long> cir) {
        // Overrides are keyed by rail hex id. The kilometres-per-hour getter returns the override
        // as is.
        final Integer override = RailScriptRuntime.SPEED_OVERRIDES.isEmpty() ? null
                : RailScriptRuntime.SPEED_OVERRIDES.get(getRail().getHexId());
        if (override != null) {
            cir.setReturnValue((long) override.intValue());
        }
    }

    @Inject(method = "getSpeedLimitMetersPerMillisecond", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$mechanismSpeedMps(CallbackInfoReturnable<Double> cir) {
        final Integer override = RailScriptRuntime.SPEED_OVERRIDES.isEmpty() ? null
                : RailScriptRuntime.SPEED_OVERRIDES.get(getRail().getHexId());
        if (override != null) {
            // Divides by 3600 to turn km/h into metres per millisecond, so 90 becomes 0.025. The
            // clamp is applied here because a head cancel skips the return hook below.
            cir.setReturnValue(DispatchService
                    .clampSection(getRail(), override.intValue() / 3600.0));
        }
    }

    /**
     * Dispatch section clamp: while any section limits are active, the returned
     * limit is passed through {@link DispatchService#clampSection}, applied to
     * whatever limit the stock curve (or a mechanism override above) produced.
     */
    @Inject(method = "getSpeedLimitMetersPerMillisecond", at = @At("RETURN"), cancellable = true, require = 0)
    private void rte$dispatchSectionLimit(CallbackInfoReturnable<Double> cir) {
        // With no section limits, the common path costs this one check.
        if (!DispatchService.STATE.hasSectionLimits()) {
            return;
        }
        final double value = cir.getReturnValueD();
        final double clamped = DispatchService.clampSection(getRail(), value);
        if (clamped != value) {
            cir.setReturnValue(clamped);
        }
    }

    /**
     * Also corrects {@code getRailLength()} so train lengths use the extended
     * geometry length, which may differ from the rail math length. Otherwise
     * vehicles would be positioned along a path length that does not match the
     * sampled geometry.
     */
    @Redirect(method = "getRailLength", at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/RailMath;getLength()D"))
    private double rte$redirectGetLength(RailMath railMath) {
        // Must pick the same carrier as position sampling, so length and positions agree.
        Rail rail = rte$cachedGeometryCarrier();
        if (rail != null && rail instanceof RailExtraSupplier supplier && supplier.usesExtendedGeometry()) {
            return supplier.getLength();
        }
        return railMath.getLength();
    }
}
