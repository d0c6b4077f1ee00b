/*
 * Hooks RenderVehicles so per-frame helpers can follow each car as it is rendered. At the head of
 * render, dead script contexts are disposed first, and then the built-in, scripted, light and
 * legacy renderers each begin a frame. Around every call of either car lambda, MtrRenderCapture is
 * opened with that car's transforms and positions, and CurrentVehicleTracker is pointed at the
 * vehicle and car index. A light job is also queued, and the capture is closed when the lambda
 * returns. At the return of render, scheduled draws are committed in the same frame, but only
 * while RenderUtil.worldDrawnEarly is set.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.compat.MtrRenderCapture;
import cn.garvelio.rte.gfxext.model.integration.BufferSourceProxy;
import cn.garvelio.rte.render.RenderUtil;
import cn.garvelio.rte.render.train.BuiltinTrainRenderers;
import cn.garvelio.rte.render.train.CurrentVehicleTracker;
import cn.garvelio.rte.render.train.LegacyVehicleRenderer;
import cn.garvelio.rte.render.train.RenderVehicleCarFrameState;
import cn.garvelio.rte.render.train.VehicleLightRenderer;
import cn.garvelio.rte.scripting.ScriptContextManager;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;
import org.mtr.model.BuiltVehicleModelHolder;
import org.mtr.render.PositionAndRotation;
import org.mtr.render.RenderVehicles;
import org.mtr.render.StoredMatrixTransformations;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RenderVehicles.class, remap = false)
public class RenderVehiclesMixin {

    /**
     * JVM descriptor shared by both car lambdas. Its parameter types and order must match each
     * lambda and the handler parameters below. Because require = 0, a mismatch makes the injection
     * quietly not apply.
     */
    @Unique
    private static final String CAR_LAMBDA_DESCRIPTOR = "(Lorg/mtr/render/StoredMatrixTransformations;Lorg/mtr/data/VehicleExtension;IZ[ILorg/mtr/render/PositionAndRotation;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;ZLorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lorg/mtr/resource/VehicleResource;Lorg/mtr/render/PositionAndRotation;Lnet/minecraft/class_243;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectObjectImmutablePair;DILorg/mtr/model/BuiltVehicleModelHolder;)V";
    @Unique
    private static final String CAR_LAMBDA_8 = "lambda$render$8" + CAR_LAMBDA_DESCRIPTOR;
    /**
     * The two lambda targets differ only in name and reuse one descriptor, so one pair of handlers
     * serves both.
     */
    @Unique
    private static final String CAR_LAMBDA_11 = "lambda$render$11" + CAR_LAMBDA_DESCRIPTOR;

    @Inject(method = "render", at = @At("HEAD"))
    private static void rte$renderHead(long millisElapsed, class_243 cameraShakeOffset, CallbackInfo info) {
        ScriptContextManager.disposeDeadContexts();
        BuiltinTrainRenderers.beginFrame();
        ScriptedTrainRenderers.beginFrame();
        VehicleLightRenderer.beginFrame();
        LegacyVehicleRenderer.beginFrame();
    }

    /**
     * Handler parameters mirror CAR_LAMBDA_DESCRIPTOR one to one, followed by the CallbackInfo.
     * Only the transforms, vehicle, index, both positions, the resource and the double are used.
     */
    @Inject(method = {CAR_LAMBDA_8, CAR_LAMBDA_11}, at = @At("HEAD"), require = 0)
    private static void rte$captureCarPose(
            StoredMatrixTransformations storedMatrixTransformations,
            VehicleExtension vehicleExtension,
            int index,
            boolean renderDetails,
            int[] matricesToRender,
            PositionAndRotation relativePosition,
            ObjectArrayList<?> doorValuesFront,
            boolean isOnRoute,
            ObjectArrayList<?> headTexts,
            ObjectArrayList<?> rawHeadTexts,
            VehicleResource vehicleResource,
            PositionAndRotation worldPosition,
            class_243 cameraShakeOffsetOrRenderedAt,
            ObjectObjectImmutablePair<?, ?> pairIfPresent,
            double headDeltaOrDeltaGroup,
            int lightIndex,
            BuiltVehicleModelHolder builtVehicleModelHolder,
            CallbackInfo ci) {
        MtrRenderCapture.begin(storedMatrixTransformations, vehicleExtension, index, relativePosition, worldPosition);
        CurrentVehicleTracker.set(vehicleExtension);
        CurrentVehicleTracker.setCar(index);
        // The frame state carries only the vehicle, car index and the two positions, with its four
        // other slots null. The double argument is narrowed to float for the light queue.
        VehicleLightRenderer.queue(new RenderVehicleCarFrameState(vehicleExtension, index, null, null, null, null, worldPosition, relativePosition), vehicleResource, (float) headDeltaOrDeltaGroup);
    }

    /**
     * Closes the capture that rte$captureCarPose opened on the same lambda call, so
     * MtrRenderCapture begin and end calls pair up per car.
     */
    @Inject(method = {CAR_LAMBDA_8, CAR_LAMBDA_11}, at = @At("RETURN"), require = 0)
    private static void rte$releaseCarPose(
            StoredMatrixTransformations storedMatrixTransformations,
            VehicleExtension vehicleExtension,
            int index,
            boolean renderDetails,
            int[] matricesToRender,
            PositionAndRotation relativePosition,
            ObjectArrayList<?> doorValuesFront,
            boolean isOnRoute,
            ObjectArrayList<?> headTexts,
            ObjectArrayList<?> rawHeadTexts,
            VehicleResource vehicleResource,
            PositionAndRotation worldPosition,
            class_243 cameraShakeOffsetOrRenderedAt,
            ObjectObjectImmutablePair<?, ?> pairIfPresent,
            double headDeltaOrDeltaGroup,
            int lightIndex,
            BuiltVehicleModelHolder builtVehicleModelHolder,
            CallbackInfo ci) {
        MtrRenderCapture.end();
    }

    @Inject(method = "render", at = @At("RETURN"))
    private static void rte$commitVehicleDrawsSameFrame(long millisElapsed, class_243 cameraShakeOffset, CallbackInfo info) {
        if (!RenderUtil.worldDrawnEarly) {
            return;
        }
        // Wraps the buffer source taken from class_310 in a proxy. The scheduler commits into the
        // proxy first, and the proxy's own commit runs only after that.
        BufferSourceProxy proxy = new BufferSourceProxy(class_310.method_1551().method_22940().method_23000());
        RTEClient.drawScheduler.commit(proxy, RTEClient.drawContext);
        proxy.commit();
    }
}
