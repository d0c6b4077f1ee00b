/*
 * Changes how server-side Vehicle objects act under the dispatch orders held in
 * DispatchService.STATE. It clears schedule deviation for custom trips and stretches or ends
 * station dwell. It turns a clear signal into a stop for stop, hold, yield, crossing and
 * blocked-section rules, and it brakes stopped vehicles. It lowers speed limits, moves the next
 * stopping index past a skipped station and drops the depot for custom trips. On the client every
 * hook leaves the original result in place, and several also step aside when
 * DispatchService.hasVehicleOrders() is false. Private Vehicle state is reached through
 * VehicleAccessor and VehicleExtraDataAccessor.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.web.DispatchService;
import cn.garvelio.rte.web.core.DispatchState;
import cn.garvelio.rte.web.core.DwellHold;

import java.util.ArrayList;
import java.util.List;

import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectList;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Vehicle.class, remap = false)
public abstract class VehicleDispatchMixin {
    /**
     * Checked first in every hook so that dispatch logic only changes the server copy of a
     * vehicle.
     */
    @Shadow @Final private boolean isClientside;
    /**
     * Divisor for dispatch speed limits, floored at 1 where it is used; custom trips force it back
     * to 1.0 after startUp.
     */
    @Shadow private double deviationSpeedAdjustment;
    /**
     * Written after the original method has set it, so the value from the TAIL injection is the
     * one that remains.
     */
    @Shadow private long deviation;


    /**
     * 自定义行程车辆：在 updateDeviation 的 TAIL 把偏差清零。
     */
    @Inject(method = "updateDeviation", at = @At("TAIL"), require = 0)
    private void rte$customTripOnTime(CallbackInfo ci) {
        // The custom-trip check runs on every updateDeviation call, so the vehicle counts as on
        // time for as long as DispatchState marks it custom.
        if (!this.isClientside && DispatchService.STATE.isCustomTrip(((Vehicle) (Object) this).getId())) {
            this.deviation = 0;
        }
    }

    /**
     * 自定义行程车辆：在 startUp 的 TAIL 强制偏差为 0、调速因子为 1.0。
     */
    @Inject(method = "startUp", at = @At("TAIL"), require = 0)
    private void rte$customTripNormalSpeed(long departureIndex, long sidingDepartureTime, CallbackInfo ci) {
        // With deviationSpeedAdjustment at 1.0, rte$cap and rte$trainUpcomingSpeed divide by 1, so
        // command limits apply to custom trips unscaled.
        if (!this.isClientside && DispatchService.STATE.isCustomTrip(((Vehicle) (Object) this).getId())) {
            this.deviation = 0;
            this.deviationSpeedAdjustment = 1.0;
        }
    }

    /** 指令限速按调速因子（至少为 1）折算后与原限速取小；指令限速为 NaN 时表示无限制，返回原限速。 */
    @Unique
    private double rte$cap(double defaultSpeed, double commandLimit) {
        // NaN is the no-limit marker. Example: default 0.03, command 0.03 and adjustment 1.5 give
        // min(0.03, 0.02) = 0.02. With adjustment 0.8 the divisor floors to 1 and the result is
        // 0.03.
        return Double.isNaN(commandLimit) ? defaultSpeed
                : Math.min(defaultSpeed, commandLimit / Math.max(1, this.deviationSpeedAdjustment));
    }

    /**
     * 停站时按调度指令处理：跳停时把停站计时置满；扣车或让行时由 DwellHold 保持停站计时，
     * 并在需要时开门。
     */
    @Inject(method = "simulateStopped", at = @At("HEAD"), require = 0)
    private void rte$dispatchDwell(long millisElapsed, ObjectArrayList<?> ridingEntityIds, int stopIndex,
                                   CallbackInfo ci) {
        // Without vehicle orders the path is never read and dwell is left to the original method.
        if (this.isClientside || !DispatchService.hasVehicleOrders()) {
            return;
        }
        final Vehicle self = (Vehicle) (Object) this;
        final java.util.List<PathData> path = self.vehicleExtraData.immutablePath;
        // stopIndex 0 has no preceding dwell segment and indices at or past the end cannot be
        // read, so both cases fall through to the original logic.
        if (stopIndex < 1 || stopIndex >= path.size()) {
            return;
        }
        // stopIndex-1 才是当前停靠站的区段
        final VehicleAccessor acc = (VehicleAccessor) self;
        final PathData stoppedAt = path.get(stopIndex - 1);
        final long totalTime = stoppedAt.getDwellTime();
        // The exact equality means the rule only applies once the vehicle sits precisely at the
        // start of the next segment, the stop point; a vehicle still rolling in is left alone.
        if (totalTime <= 0 || acc.getRailProgress() != path.get(stopIndex).getStartDistance()) {
            return; // 无停留时间或未在停车点：原版逻辑
        }

        final DispatchState state = DispatchService.STATE;
        final long id = self.getId();
        // Skip is tested before hold and yield, so a vehicle that is both held and told to skip
        // this stop leaves at once.
        if (state.skipIndex(id) == stopIndex - 1) {
            // 跳停：停站计时置满，让车直接离站
            acc.rte$setElapsedDwellTime(totalTime);
        } else if (state.blocksDeparture(id, System.currentTimeMillis()) || state.isYielding(id)) {
            final long elapsed = acc.rte$getElapsedDwellTime();
            // DwellHold derives the held elapsed time from the total dwell, the current elapsed
            // time and the tick length; the setter is only called when that value changes.
            final long newElapsed = DwellHold.heldElapsed(totalTime, elapsed, millisElapsed);
            if (newElapsed != elapsed) {
                acc.rte$setElapsedDwellTime(newElapsed);
            }
            // Door opening is decided apart from the elapsed-time update, from the total dwell and
            // the tick length only.
            if (DwellHold.forceDoors(totalTime, millisElapsed)) {
                ((VehicleExtraDataAccessor) self.vehicleExtraData).rte$openDoors();
            }
        }
        // 其余情况：原版逻辑
    }

    /**
     * 原信号检查放行时，按调度状态（停车/扣车/让行）、道口联锁与封锁区段改为返回 true。
     *
     * require=0：目标方法签名不匹配时跳过该注入。
     */
    @Inject(method = "checkAndBlockSignal", at = @At("RETURN"), cancellable = true, require = 0)
    private void rte$dispatchSignal(int checkIndex, ObjectArrayList<?> ridingEntityIds, boolean isSignalBlocks,
                                    boolean releaseBlock, CallbackInfoReturnable<Boolean> cir) {
        // A true result already blocks the vehicle, so only a clear signal is examined. Each rule
        // below can only turn clear into blocked, and the first rule that blocks returns.
        if (this.isClientside || cir.getReturnValueZ()) {
            return;
        }
        final DispatchState state = DispatchService.STATE;
        final Vehicle self = (Vehicle) (Object) this;
        final VehicleAccessor acc = (VehicleAccessor) self;

        // 车已停下：停车指令，或扣车/让行且停在站台时保持阻挡
        if (DispatchService.hasVehicleOrders() && acc.getSpeed() <= 0) {
            final long vehicleId = self.getId();
            if (state.isStopped(vehicleId) || ((state.isHeld(vehicleId, System.currentTimeMillis()) || state.isYielding(vehicleId))
                    && rte$atPlatform(self.vehicleExtraData.immutablePath, acc.getRailProgress()))) {
                cir.setReturnValue(true);
                return;
            }
        }

        // 道口联锁
        if (RTEConfig.crossingInterlock && DispatchService.INTERLOCK.crossingCount() > 0) {
            final java.util.List<PathData> path = self.vehicleExtraData.immutablePath;
            if (checkIndex >= 0 && checkIndex < path.size()) {
                final PathData pd = path.get(checkIndex);
                // The tests short-circuit in order. The segment must start ahead of the progress,
                // be a known crossing and not be blocked, and only then is tryEnter tried with the
                // rails to clear on exit; a refused entry blocks. A blocked crossing skips
                // tryEnter and is caught by the section check below.
                if (pd.getStartDistance() >= acc.getRailProgress() && pd.getRail() != null
                        && DispatchService.INTERLOCK.isCrossing(pd.getRail().getHexId())
                        && !(state.hasBlocks() && state.isBlocked(pd.getRail().getHexId()))
                        && !DispatchService.INTERLOCK.tryEnter(self.getId(), pd.getRail().getHexId(),
                        rte$exitRails(path, checkIndex, self), System.currentTimeMillis())) {
                    cir.setReturnValue(true);
                    return;
                }
            }
        }

        // 封锁区段
        if (state.hasBlocks()) {
            final java.util.List<PathData> path = self.vehicleExtraData.immutablePath;
            if (checkIndex >= 0 && checkIndex < path.size()) {
                final PathData pd = path.get(checkIndex);
                // Only segments starting at or ahead of the current progress are checked, so a
                // vehicle already on a blocked rail is not stopped by this rule.
                if (pd.getStartDistance() >= acc.getRailProgress() && pd.getRail() != null
                        && state.isBlocked(pd.getRail().getHexId())) {
                    cir.setReturnValue(true);
                }
            }
        }
    }

    /** 联锁出清轨道：自 checkIndex+1 起收集轨道，直到累计长度覆盖车长加 20 的余量。 */
    @Unique
    private static java.util.List<String> rte$exitRails(java.util.List<PathData> path, int checkIndex, Vehicle vehicle) {
        final java.util.List<String> exitRails = new ArrayList<>();
        // Rails are gathered until the vehicle length plus 20 is used up, and the rail that
        // crosses the limit is still added. Example: length 100 gives 120, and three 50-long
        // segments bring it to 70, 20 and -30, so three rails are returned. Segments without a
        // rail still count toward the length.
        double remaining = vehicle.vehicleExtraData.getTotalVehicleLength() + 20;
        for (int i = checkIndex + 1; i < path.size() && remaining > 0; i++) {
            final PathData pd = path.get(i);
            if (pd.getRail() != null) {
                exitRails.add(pd.getRail().getHexId());
            }
            remaining -= pd.getEndDistance() - pd.getStartDistance();
        }
        return exitRails;
    }

    /** 当前进度是否恰在某个停站（前一区段停留时间 > 0）的停车点上。 */
    @Unique
    private static boolean rte$atPlatform(java.util.List<PathData> path, double railProgress) {
        for (int index = 1; index < path.size(); index++) {
            final PathData segment = path.get(index);
            // The scan depends on start distances rising along the path, so it stops at the first
            // segment beyond the progress; 1e-6 absorbs rounding.
            if (segment.getStartDistance() > railProgress + 1e-6) {
                return false; // 已越过当前进度
            }
            // A match needs the segment to start at the progress and the segment before it to
            // carry dwell time, the same pairing rte$dispatchDwell uses with stopIndex - 1.
            if (Math.abs(segment.getStartDistance() - railProgress) < 1e-6 && path.get(index - 1).getDwellTime() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 紧急制动：停车指令生效时按固定减速度减速；停稳后目标速度清零、功率级至多 -1，并跳过原版移动逻辑。
     */
    @Inject(method = "simulateMoving", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$emergencyBrake(long millisElapsed, ObjectArrayList<?> ridingEntityIds, int checkIndex,
                                    CallbackInfo ci) {
        if (this.isClientside || !DispatchService.hasVehicleOrders()) {
            return;
        }
        final Vehicle self = (Vehicle) (Object) this;
        if (!DispatchService.STATE.isStopped(self.getId())) {
            return;
        }
        final VehicleAccessor acc = (VehicleAccessor) self;
        // Fixed deceleration of 4e-5 per elapsed millisecond: a speed of 0.02 with a 50 ms tick
        // drops to 0.018.
        final double nextSpeed = acc.getSpeed() - 4e-5 * millisElapsed;
        if (nextSpeed <= 0) {
            acc.rte$setSpeed(0);
            final VehicleExtraDataAccessor extra = (VehicleExtraDataAccessor) self.vehicleExtraData;
            extra.rte$setSpeedTarget(0);
            // Math.min keeps any stronger brake level already set and otherwise forces -1.
            extra.rte$setPowerLevel(Math.min(self.vehicleExtraData.getPowerLevel(), -1));
            // The original movement is skipped only once the vehicle is at rest. While it is
            // slowing, the lowered speed is written and simulateMoving goes on with it.
            ci.cancel();
        } else {
            acc.rte$setSpeed(nextSpeed);
        }
    }

    /**
     * 区间限速：在原限速上叠加本车指令限速与区段限速（均经 rte$cap 折算取小）。单位 m/ms。
     */
    @Redirect(method = "simulateMoving", at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/PathData;getSpeedLimitMetersPerMillisecond()D"), require = 0)
    private double rte$trainSpeedLimit(PathData pathData) {
        // The original limit is always read first, so the client returns it unchanged.
        final double def = pathData.getSpeedLimitMetersPerMillisecond();
        if (this.isClientside) {
            return def;
        }
        double limit = def;
        if (DispatchService.hasVehicleOrders()) {
            // The vehicle's command limit needs vehicle orders, while section limits below only
            // need hasSectionLimits; passing both through rte$cap yields the smallest of the three
            // values.
            limit = rte$cap(limit, DispatchService.STATE.trainLimitMetersPerMillisecond(((Vehicle) (Object) this).getId()));
        }
        if (DispatchService.STATE.hasSectionLimits() && pathData.getRail() != null) {
            limit = rte$cap(limit, DispatchService.STATE.sectionLimitMetersPerMillisecond(pathData.getRail().getHexId()));
        }
        return limit;
    }

    /**
     * 前方更低速度也受本车指令限速约束：折算后的指令限速低于当前速度时，与前方速度取小（无前方速度时直接用指令限速）。
     */
    @Redirect(method = "simulateMoving", at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/Siding;getUpcomingSlowerSpeed(Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectList;IDDD)D"), require = 0)
    private double rte$trainUpcomingSpeed(ObjectList<PathData> path, int currentIndex, double railProgress,
                                          double movementVelocity, double brakingDeceleration) {
        final double upcoming = Siding.getUpcomingSlowerSpeed(path, currentIndex, railProgress, movementVelocity, brakingDeceleration);
        if (this.isClientside || !DispatchService.hasVehicleOrders()) {
            return upcoming;
        }
        final double cap = DispatchService.STATE.trainLimitMetersPerMillisecond(((Vehicle) (Object) this).getId());
        if (Double.isNaN(cap)) {
            return upcoming;
        }
        // Example: cap 0.03 with adjustment 1.5 gives 0.02.
        final double capped = cap / Math.max(1, this.deviationSpeedAdjustment); // 同 rte$cap 的折算
        // A cap at or above the current movement velocity calls for no braking ahead, so the
        // original upcoming speed is kept.
        if (capped >= movementVelocity) {
            return upcoming;
        }
        // A negative upcoming value means no slower speed ahead. Example: upcoming -1 with capped
        // 0.02 returns 0.02, and upcoming 0.015 returns 0.015.
        return upcoming >= 0 ? Math.min(upcoming, capped) : capped;
    }

    /**
     * 跳停：下一停站为被跳过的站时，改为其后第一个停留时间 > 0 的站（没有则为终点），并更新停车点。
     */
    @Inject(method = "setNextStoppingIndex", at = @At("TAIL"), require = 0)
    private void rte$skipStop(CallbackInfo ci) {
        if (this.isClientside || !DispatchService.hasVehicleOrders()) {
            return;
        }
        final Vehicle self = (Vehicle) (Object) this;
        final int skip = DispatchService.STATE.skipIndex(self.getId());
        if (skip < 0) {
            return;
        }
        final VehicleAccessor acc = (VehicleAccessor) self;
        // The ATO and manual next stopping indices are checked separately, so each one is
        // redirected only if it points at the skipped stop.
        final boolean atoSkip = acc.rte$getNextStoppingIndexAto() == skip;
        final boolean manSkip = acc.rte$getNextStoppingIndexManual() == skip;
        if (!atoSkip && !manSkip) {
            return;
        }
        final java.util.List<PathData> path = self.vehicleExtraData.immutablePath;
        // Used when no later segment has dwell time.
        int next = path.size() - 1; // 兜底终点
        // Example: skip 3, with no dwell at index 4 and dwell at index 5, sets next to 5.
        for (int i = skip + 1; i < path.size(); i++) {
            if (path.get(i).getDwellTime() > 0) {
                next = i;
                break;
            }
        }
        if (atoSkip) {
            acc.rte$setNextStoppingIndexAto(next);
        }
        if (manSkip) {
            acc.rte$setNextStoppingIndexManual(next);
        }
        // The stopping point moves when the manual index was redirected or manual driving is not
        // allowed. An ATO-only redirect on a vehicle that allows manual driving leaves it
        // unchanged.
        if (manSkip || !self.vehicleExtraData.getIsManualAllowed()) {
            final VehicleExtraDataAccessor extra = (VehicleExtraDataAccessor) self.vehicleExtraData;
            // The last index stops at the total distance; any other index stops at the end of the
            // chosen segment.
            extra.rte$setStoppingPoint(next >= path.size() - 1 ? extra.rte$getTotalDistance() : path.get(next).getEndDistance());
        }
    }

    /**
     * 自定义行程车辆写入车辆位置时，站台信息的 depot 置为 null；其他车辆照常写入。
     */
    @Redirect(method = "writeVehiclePositions", at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/VehicleExtraData;setRoutePlatformInfo(Lorg/mtr/core/data/Depot;I)V"), require = 0)
    private void rte$customTripRouteInfo(VehicleExtraData extra, Depot depot, int stopIndex) {
        // On the client custom is false, so the original depot is passed through.
        final boolean custom = !this.isClientside && DispatchService.STATE.isCustomTrip(((Vehicle) (Object) this).getId());
        ((VehicleExtraDataAccessor) extra).rte$setRoutePlatformInfo(custom ? null : depot, stopIndex);
    }
}
