/*
 * Applies Rolling's roll to the class_4184 view. During method_19321, after the first method_19327
 * call, it moves the position through Rolling.applyRolling and stores Rolling's roll quaternion in
 * rte$roll. Each method_19325 call then multiplies field_21518 by that stored roll, right after
 * rotationYXZ rebuilds it. A tail injection overrides yaw, pitch and position while
 * VehicleLightEditor is orbiting. Non-finite inputs or results are replaced by an identity roll or
 * an unrolled rotation.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.Rolling;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.render.train.VehicleLightEditor;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class CameraMixin {
    @Shadow
    private float field_18721;
    @Shadow
    private float field_18722;
    @Shadow
    @Final
    private Quaternionf field_21518;
    @Shadow
    private boolean field_18719;

    @Shadow
    public abstract void method_19322(class_243 position);

    @Shadow
    protected abstract class_243 method_19326();

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Persists on the instance between calls. It starts as identity (0, 0, 0, 1), so rotation is
     * unchanged until the setup injection stores a roll.
     */
    @Unique
    private Quaternionf rte$roll = new Quaternionf(0, 0, 0, 1);

    @Inject(method = "method_19321", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19327(DDD)V", ordinal = 0, shift = At.Shift.AFTER))
    private void rte$injectSetup(class_1922 blockGetter, class_1297 entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        Rolling.refreshFrame();
        // method_16439, given partialTick and the two shadowed floats, yields eyeH, which is
        // passed to applyRolling along with the position.
        float eyeH = class_3532.method_16439(partialTick, field_18722, field_18721);
        class_243 p = method_19326();
        // Components beyond Float.MAX_VALUE would become infinite when cast to float below, so
        // such positions are treated like non-finite ones: the roll is cleared and the position is
        // left as is.
        if (!rte$isFinite(p) || !Float.isFinite(eyeH) || Math.abs(p.field_1352) > Float.MAX_VALUE || Math.abs(p.field_1351) > Float.MAX_VALUE || Math.abs(p.field_1350) > Float.MAX_VALUE) {
            rte$roll.identity();
            return;
        }
        Vector3f pos = new Vector3f((float) p.field_1352, (float) p.field_1351, (float) p.field_1350);
        pos = Rolling.applyRolling(pos, eyeH);
        class_243 rolledPosition = new class_243(pos.x(), pos.y(), pos.z());
        if (rte$isFinite(rolledPosition)) method_19322(rolledPosition);
        Quaternionf candidate = Rolling.getRollQuaternion().asMoj();
        // A non-finite roll from Rolling is replaced by identity, which the rotation injection
        // then applies as a no-op.
        rte$roll = rte$isFinite(candidate) ? candidate : new Quaternionf();
    }

    @Inject(
            method = "method_19325",
            at = @At(value = "INVOKE", target = "Lorg/joml/Quaternionf;rotationYXZ(FFF)Lorg/joml/Quaternionf;", ordinal = 0, shift = At.Shift.AFTER, remap = false)
    )
    private void rte$injectSetRotation(float yRot, float xRot, CallbackInfo ci) {
        // The roll is multiplied in after the yaw and pitch rotation is built. If the product is
        // not finite, the rotation is rebuilt from yaw and pitch alone, using π/180 to convert
        // degrees to radians.
        if (rte$isFinite(rte$roll)) field_21518.mul(rte$roll);
        if (!rte$isFinite(field_21518)) {
            float degreesToRadians = 0.017453292519943295F;
            field_21518.rotationYXZ(3.1415927F - yRot * degreesToRadians, -xRot * degreesToRadians, 0.0F);
        }
    }

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void rte$lightEditorOrbit(class_1922 blockGetter, class_1297 entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        if (!VehicleLightEditor.isOrbiting()) return;
        class_243 eye = VehicleLightEditor.orbitEye();
        if (!rte$isFinite(eye)) return;
        // The roll is cleared before method_19325, so that call's own rotation injection
        // multiplies by identity and the orbit view stays unrolled. field_18719 is set to true
        // before the yaw, pitch and position are applied.
        rte$roll.identity();
        field_18719 = true;
        method_19325(VehicleLightEditor.orbitYaw(), VehicleLightEditor.orbitPitch());
        method_19322(eye);
    }

    @Unique
    private static boolean rte$isFinite(class_243 vector) {
        return Double.isFinite(vector.field_1352) && Double.isFinite(vector.field_1351) && Double.isFinite(vector.field_1350);
    }

    @Unique
    private static boolean rte$isFinite(Quaternionf quaternion) {
        return Float.isFinite(quaternion.x()) && Float.isFinite(quaternion.y()) && Float.isFinite(quaternion.z()) && Float.isFinite(quaternion.w());
    }
}
