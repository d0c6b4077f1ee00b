/*
 * Replaces equals and hashCode of SidingPathFinder's PositionAndAngle so two entries match when
 * their positions are equal and their angles face similarly, with a missing angle matching any
 * angle.
 */
package cn.garvelio.rte.mixin;

import javax.annotation.Nullable;

import org.mtr.core.data.Position;
import org.mtr.core.tool.Angle;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "org/mtr/core/path/SidingPathFinder$PositionAndAngle", remap = false)
public abstract class PositionAndAngleMixin {

    @Shadow(remap = false)
    @Final
    private Position position;

    @Shadow(remap = false)
    @Final
    @Nullable
    private Angle angle;

    @Inject(method = "equals", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$equals(Object obj, CallbackInfoReturnable<Boolean> cir) {
        if (obj == (Object) this) {
            cir.setReturnValue(true);
            return;
        }
        // Testing against the mixin type works because at runtime this class is merged into
        // PositionAndAngle.
        if (obj instanceof PositionAndAngleMixin other) {
            if (!position.equals(other.position)) {
                cir.setReturnValue(false);
                return;
            }
            // A null angle on either side, or the same Angle instance, counts as equal; only two
            // distinct angles reach Angle.similarFacing.
            if (angle == null || other.angle == null || angle == other.angle) {
                cir.setReturnValue(true);
                return;
            }
            cir.setReturnValue(Angle.similarFacing(angle.angleDegrees, other.angle.angleDegrees));
            return;
        }
        cir.setReturnValue(false);
    }

    @Inject(method = "hashCode", at = @At("HEAD"), cancellable = true, remap = false)
    private void rte$hashCode(CallbackInfoReturnable<Integer> cir) {
        // Hashing on position alone keeps equal entries hashing alike, since equals can accept
        // differing or missing angles.
        cir.setReturnValue(position.hashCode());
    }
}
