/*
 * At the head of render, the per-thread door context is cleared, the render is cancelled for
 * skipped trains, and legacy-format cars with open doors get a context of {vehicle, left open,
 * right open}. Scripted and legacy renderers then run with light sampled at the car, and the
 * original render continues. Inside render's two door lambdas, that context decides which
 * side-conditioned parts are drawn. It also supplies the vehicle to getDoorOffset when a lambda
 * passes null. The context is removed at return, and a reflected doorXMultiplier field is cached
 * across calls.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.MtrRenderCapture;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.render.RenderUtil;
import cn.garvelio.rte.render.train.LegacyVehicleRenderer;
import cn.garvelio.rte.render.train.RenderVehicleCarFrameState;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;
import cn.garvelio.rte.util.LegacyDoorMetadata;
import cn.garvelio.rte.util.LightSampler;

import java.lang.reflect.Field;

import net.minecraft.class_310;
import net.minecraft.class_638;

import org.mtr.data.VehicleExtension;
import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.model.BuiltVehicleModelHolder;
import org.mtr.render.PositionAndRotation;
import org.mtr.render.StoredMatrixTransformations;
import org.mtr.resource.ModelPropertiesPart;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks MTR's vehicle model rendering to run scripted train renderers and to open doors of legacy-format vehicles
 * on the correct side.
 */
@Mixin(value = BuiltVehicleModelHolder.class, remap = false)
public class DynamicVehicleModelMixin {

    /**
     * The context lives only for one render call on this thread. It is removed again at the head
     * of render in case a previous call ended without reaching RETURN.
     */
    @Unique
    private static final ThreadLocal<Object[]> RTE_DOOR_CONTEXT = new ThreadLocal<>(); // {vehicle, left, right}
    @Unique
    private static Field rte$doorXMultiplier;
    /**
     * Once set, the field is never looked up again, and every multiplier reads as 0, which turns
     * off the vehicle substitution.
     */
    @Unique
    private static boolean rte$doorFieldFailed;

    /**
     * Both target lambdas share this descriptor, and the handler parameters below follow its
     * order. require = 0 lets the mixin apply if neither lambda exists.
     */
    @Unique
    private static final String DOOR_LAMBDA_DESCRIPTOR =
            "(Lorg/mtr/render/StoredMatrixTransformations;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lorg/mtr/data/VehicleExtension;ZILorg/mtr/model/BuiltVehicleModelHolder$BuiltDoorModelDetails;)V";
    @Unique
    private static final String DOOR_LAMBDA_1 = "lambda$render$1" + DOOR_LAMBDA_DESCRIPTOR;
    @Unique
    private static final String DOOR_LAMBDA_2 = "lambda$render$2" + DOOR_LAMBDA_DESCRIPTOR;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void rte$renderCustomTrain(StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int offset, boolean flip, int[] dynamicTextureCache, int worldLight, ObjectArrayList<?> openDoorways, boolean ignoreVehicleStreaming, CallbackInfo ci) {
        RTE_DOOR_CONTEXT.remove();
        // Returning without cancelling leaves MTR's render fully unchanged, with no door context.
        if (ignoreVehicleStreaming || vehicle == null) {
            return;
        }

        if (RenderUtil.shouldSkipRenderTrain(vehicle)) {
            ci.cancel();
            return;
        }

        // The context must be set before the original render body runs its door lambdas.
        rte$prepareLegacyDoors(vehicle, offset);

        final PositionAndRotation absolute = MtrRenderCapture.absoluteFor(vehicle, offset);
        final PositionAndRotation render = MtrRenderCapture.renderFor(vehicle, offset);
        // The frame state is null when no absolute position was captured for this car.
        final RenderVehicleCarFrameState frameState = absolute == null ? null : new RenderVehicleCarFrameState(vehicle, offset, null, null, null, null, absolute, render);
        final int light = rte$packedLight(vehicle, offset, absolute);
        ScriptedTrainRenderers.renderIfScripted(vehicle, offset, light, frameState);
        LegacyVehicleRenderer.renderIfLegacy(vehicle, offset, light, frameState);
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void rte$clearLegacyDoors(StoredMatrixTransformations transformations, VehicleExtension vehicle, int offset, boolean flip, int[] dynamicTextureCache, int worldLight, ObjectArrayList<?> openDoorways, boolean ignoreVehicleStreaming, CallbackInfo ci) {
        RTE_DOOR_CONTEXT.remove();
    }

    /* Parts with a side-specific legacy render condition are only rendered when that side's open state matches
     * whether the condition ends with "_OPEN". */
    @Inject(method = {DOOR_LAMBDA_1, DOOR_LAMBDA_2}, at = @At("HEAD"), cancellable = true, require = 0)
    private static void rte$filterSideConditionPart(StoredMatrixTransformations storedMatrixTransformations, ObjectArrayList<?> openDoorways, VehicleExtension vehicle, boolean ignoreVehicleStreaming,
                                                    int offset, BuiltVehicleModelHolder.BuiltDoorModelDetails builtDoorModelDetails, CallbackInfo ci) {
        // Only parts whose legacy condition mentions LEFT or RIGHT are filtered. LEFT_OPEN is
        // drawn only while the left side is open, and a RIGHT condition without the _OPEN suffix
        // only while the right side is closed. With no context, both sides count as closed.
        if (vehicle != null && builtDoorModelDetails.modelPropertiesPart() instanceof LegacyDoorMetadata metadata) {
            final String condition = metadata.rte$getLegacyRenderCondition();
            final boolean left = condition.contains("LEFT");
            if (!left && !condition.contains("RIGHT")) {
                return;
            }
            final Object[] context = RTE_DOOR_CONTEXT.get();
            final boolean sideOpen = context != null && (boolean) context[left ? 1 : 2];
            if (sideOpen != condition.endsWith("_OPEN")) {
                ci.cancel();
            }
        }
    }

    @Redirect(method = {DOOR_LAMBDA_1, DOOR_LAMBDA_2}, at = @At(value = "INVOKE", target = "Lorg/mtr/resource/ModelPropertiesPart;getDoorOffset(Lorg/mtr/render/StoredMatrixTransformations;Lorg/mtr/data/VehicleExtension;Z)Lorg/mtr/render/StoredMatrixTransformations;"), require = 0)
    private static StoredMatrixTransformations rte$openLegacyDoor(ModelPropertiesPart part, StoredMatrixTransformations transformations, VehicleExtension vehicle, boolean ignoreXMultiplier) {
        final Object[] context = RTE_DOOR_CONTEXT.get();
        // Substitution happens only when the lambda passed a null vehicle and a context exists.
        // The side is left when a positive multiplier differs from ignoreXMultiplier; for example,
        // multiplier -1 with ignoreXMultiplier false selects the right side, context[2].
        if (vehicle == null && context != null) {
            final double multiplier = rte$doorXMultiplier(part);
            if (multiplier != 0) {
                final boolean left = multiplier > 0 != ignoreXMultiplier;
                if ((boolean) context[left ? 1 : 2]) {
                    // If that side is open, the door offset is computed with the stored vehicle;
                    // otherwise the original null-vehicle call below is used.
                    return part.getDoorOffset(transformations, (VehicleExtension) context[0], ignoreXMultiplier);
                }
            }
        }
        return part.getDoorOffset(transformations, vehicle, ignoreXMultiplier);
    }

    @Unique
    private static void rte$prepareLegacyDoors(VehicleExtension vehicle, int offset) {
        // A door value of zero or less leaves the context unset.
        if (vehicle.persistentVehicleData.getDoorValue() <= 0) {
            return;
        }
        try {
            if (!GangwayPolicy.isLegacyFormat(vehicle.vehicleExtraData.immutableVehicleCars.get(offset).getVehicleId())) {
                return;
            }
            final PositionAndRotation position = ScriptedTrainRenderers.getCarPositionAndRotation(vehicle, offset);
            if (position == null) {
                return;
            }
            final boolean[] sides = ScriptedTrainRenderers.doorSidesOf(vehicle, offset, position);
            // The context is stored only when at least one side is open.
            if (sides[0] || sides[1]) {
                RTE_DOOR_CONTEXT.set(new Object[]{vehicle, sides[0], sides[1]});
            }
        } catch (Throwable t) {
            // On failure the context stays unset, so side-conditioned parts render as if both
            // sides were closed.
            RTE.LOGGER.warn("[LegacyDoor] failed to resolve door sides", t);
        }
    }

    @Unique
    private static int rte$packedLight(VehicleExtension vehicle, int offset, PositionAndRotation absolute) {
        final class_638 world = class_310.method_1551().field_1687;
        // Without a captured absolute position, the car position is computed instead.
        final PositionAndRotation position = absolute != null ? absolute : ScriptedTrainRenderers.getCarPositionAndRotation(vehicle, offset);
        if (world == null || position == null) {
            // Full block and sky light
            return 15728880;
        }
        // Light is sampled one block above the car's position.
        return LightSampler.packed(world, position.position.x(), position.position.y() + 1, position.position.z());
    }

    @Unique
    private static double rte$doorXMultiplier(ModelPropertiesPart part) {
        if (rte$doorFieldFailed) {
            return 0;
        }
        try {
            if (rte$doorXMultiplier == null) {
                rte$doorXMultiplier = ModelPropertiesPartSchema.class.getDeclaredField("doorXMultiplier");
                rte$doorXMultiplier.setAccessible(true);
            }
            return rte$doorXMultiplier.getDouble(part);
        } catch (Throwable t) {
            // A failed lookup or read is remembered, so reflection is not retried on every door.
            rte$doorFieldFailed = true;
            return 0;
        }
    }

}
