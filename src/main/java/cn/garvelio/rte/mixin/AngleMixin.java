/*
 * Extends MTR's Angle so it can be built from any degree or radian value, and, while CompatArbiter
 * owns the RAIL_ANGLE domain, replaces getOpposite, add, sub and isParallel with radian
 * arithmetic. Each replaced result comes from rte$fromRadians. It normalizes the angle into (-π,
 * π], creates a new instance through the invoked enum constructor, and then overwrites the
 * shadowed radian and trigonometric fields. When the domain is not owned, each injection returns
 * without setting a value, and MTR's own method runs.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.AngleExtra;
import cn.garvelio.rte.util.CompatArbiter;

import org.mtr.core.tool.Angle;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Angle.class, remap = false)
public abstract class AngleMixin implements AngleExtra {
    @Shadow(remap = false)
    @Final
    public float angleDegrees;

    @Shadow(remap = false)
    @Final
    @Mutable
    public double angleRadians;

    @Shadow(remap = false)
    @Final
    @Mutable
    public double sin;

    @Shadow(remap = false)
    @Final
    @Mutable
    public double cos;

    @Shadow(remap = false)
    @Final
    @Mutable
    public double tan;

    @Shadow(remap = false)
    @Final
    @Mutable
    public double halfTan;

    /**
     * Mixin replaces this body with a call to Angle's constructor, which takes a name, an ordinal
     * and degrees. The throw only runs if that replacement was not applied.
     */
    @Invoker(value = "<init>", remap = false)
    private static Angle rte$create(String name, int ordinal, float angleDegrees) {
        throw new IllegalStateException();
    }

    @Override
    public Angle rte$fromDegrees(double degrees) {
        return rte$fromRadians(Math.toRadians(degrees));
    }

    @Override
    public Angle rte$fromRadians(double radians) {
        // Non-finite input such as NaN or infinity becomes 0, so the trigonometric fields are
        // never filled from NaN.
        if (!Double.isFinite(radians)) radians = 0.0D;
        radians = rte$normalizeRadians(radians);
        float degrees = (float) Math.toDegrees(radians);
        // The new instance has ordinal -1 and borrows the name of the constant that fromAngle
        // returns for these degrees, so it is not one of the enum's own constants.
        Angle angle = rte$create(Angle.fromAngle(degrees).name(), -1, degrees);
        ((AngleMixin) (Object) angle).rte$setRadians(radians);
        return angle;
    }

    private static double rte$normalizeRadians(double radians) {
        // The % operator keeps the dividend's sign, which gives (-2π, 2π). The branches then fold
        // that into (-π, π]: for example, 3π/2 becomes -π/2, and -π becomes π.
        radians %= Math.PI * 2.0D;
        if (radians <= -Math.PI) radians += Math.PI * 2.0D;
        else if (radians > Math.PI) radians -= Math.PI * 2.0D;
        return radians;
    }

    private void rte$setRadians(double radians) {
        angleRadians = radians;
        sin = Math.sin(radians);
        cos = Math.cos(radians);
        tan = Math.tan(radians);
        halfTan = Math.tan(radians / 2);
    }

    @Inject(method = "getOpposite", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$getOpposite(CallbackInfoReturnable<Angle> cir) {
        if (!CompatArbiter.owns(CompatArbiter.Domain.RAIL_ANGLE)) return;
        cir.setReturnValue(rte$fromRadians(angleRadians + Math.PI));
    }

    @Inject(method = "add", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$add(Angle other, CallbackInfoReturnable<Angle> cir) {
        if (!CompatArbiter.owns(CompatArbiter.Domain.RAIL_ANGLE)) return;
        cir.setReturnValue(rte$fromRadians(angleRadians + other.angleRadians));
    }

    @Inject(method = "sub", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$sub(Angle other, CallbackInfoReturnable<Angle> cir) {
        if (!CompatArbiter.owns(CompatArbiter.Domain.RAIL_ANGLE)) return;
        cir.setReturnValue(rte$fromRadians(angleRadians - other.angleRadians));
    }

    @Inject(method = "isParallel", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$isParallel(Angle other, CallbackInfoReturnable<Boolean> cir) {
        if (!CompatArbiter.owns(CompatArbiter.Domain.RAIL_ANGLE)) return;
        // Folds the difference modulo π into (-π/2, π/2], so opposite directions count as
        // parallel. For 0 and π, -π % π gives -0.0, which passes the 1e-3 radian tolerance.
        double diff = (angleRadians - other.angleRadians) % Math.PI;
        if (diff <= -Math.PI / 2) diff += Math.PI;
        else if (diff > Math.PI / 2) diff -= Math.PI;
        cir.setReturnValue(Math.abs(diff) < 1e-3);
    }
}
