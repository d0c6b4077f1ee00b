/*
 * Widens Vehicle's manual driving notch range by RTEConfig.manualNotchMultiplier, rewriting
 * matching int and double constants in the riding-entity lambda and in simulateMoving. A
 * multiplier of 1 reproduces the original constants. With 2 the range becomes -15 to 14, and the
 * emergency threshold -14 stays one above the forced notch -15, as -7 was above -8. Each hook
 * replaces every occurrence of its constant in the target method and reads the multiplier each
 * time the constant is used.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTEConfig;

import org.mtr.core.data.Vehicle;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = Vehicle.class, remap = false)
public abstract class VehicleManualNotchMixin {
    /** 手动手柄最高档 7 → mult*7。 */
    @ModifyConstant(method = "lambda$updateRidingEntities$1", constant = @Constant(intValue = 7), require = 0)
    private int rte$maxNotchUp(int value) {
        // Example: multiplier 3 gives 21.
        return 7 * RTEConfig.manualNotchMultiplier;
    }

    /** 手动手柄最低档 -8 → -(mult*7)-1。 */
    @ModifyConstant(method = "lambda$updateRidingEntities$1", constant = @Constant(intValue = -8), require = 0)
    private int rte$minNotchDown(int value) {
        return -7 * RTEConfig.manualNotchMultiplier - 1;
    }

    /** simulateMoving 中的常量 5 → mult*5。 */
    @ModifyConstant(method = "simulateMoving", constant = @Constant(intValue = 5), require = 0)
    private int rte$ratio(int value) {
        // The int and double forms of 5 have separate hooks that both give mult*5, so
        // simulateMoving uses one value wherever that ratio appears.
        return 5 * RTEConfig.manualNotchMultiplier;
    }

    /** simulateMoving 中的常量 -5 → -(mult*5)。 */
    @ModifyConstant(method = "simulateMoving", constant = @Constant(intValue = -5), require = 0)
    private int rte$ratioNegative(int value) {
        // Kept as the negation of rte$ratio so the range stays symmetric around zero.
        return -5 * RTEConfig.manualNotchMultiplier;
    }

    /** 紧急制动阈值 -7 → -(mult*7)。 */
    @ModifyConstant(method = "simulateMoving", constant = @Constant(intValue = -7), require = 0)
    private int rte$emergencyThreshold(int value) {
        return -7 * RTEConfig.manualNotchMultiplier;
    }

    /** 强制紧急制动档 -8 → -(mult*7)-1。 */
    @ModifyConstant(method = "simulateMoving", constant = @Constant(intValue = -8), require = 0)
    private int rte$forcedEmergency(int value) {
        // Same formula as rte$minNotchDown, so the forced emergency notch always equals the lowest
        // manual notch.
        return -7 * RTEConfig.manualNotchMultiplier - 1;
    }

    /** simulateMoving 中的 double 常量 5 → mult*5，同 rte$ratio。 */
    @ModifyConstant(method = "simulateMoving", constant = @Constant(doubleValue = 5), require = 0)
    private double rte$ratioDouble(double value) {
        return 5D * RTEConfig.manualNotchMultiplier;
    }
}
