/*
 * Stops MTR's vehicle resource from queuing its own car and bogie rendering when this mod decides
 * a train should not be drawn. Both hooks run at the head of the target method, so cancelling
 * means none of the original queuing work happens for that call.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.RenderUtil;
import cn.garvelio.rte.render.train.LegacyVehicleRenderer;

import org.mtr.data.VehicleExtension;
import org.mtr.render.StoredMatrixTransformations;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VehicleResource.class, remap = false)
public class VehicleResourceMixin {

    /**
     * Target is pinned by full descriptor to the queue overload taking three ints and a boolean.
     */
    @Inject(method = "queue(Lorg/mtr/render/StoredMatrixTransformations;Lorg/mtr/data/VehicleExtension;IIIZ)V", at = @At("HEAD"), cancellable = true)
    private void rte$skipQueuedTrainRender(StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int carNumber, int totalCars, int light, boolean noOpenDoorways, CallbackInfo ci) {
        // A car is dropped either when RenderUtil marks the whole train as skipped, or when
        // LegacyVehicleRenderer reports it will draw this particular car number itself.
        if (RenderUtil.shouldSkipRenderTrain(vehicle) || LegacyVehicleRenderer.willTakeOver(vehicle, carNumber)) {
            ci.cancel();
        }
    }

    @Inject(method = "queueBogie", at = @At("HEAD"), cancellable = true)
    private void rte$skipQueuedBogieRender(int position, StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int light, CallbackInfo ci) {
        // Bogies only check the whole-train skip, so cars handed to LegacyVehicleRenderer still
        // get their bogies queued here.
        if (RenderUtil.shouldSkipRenderTrain(vehicle)) {
            ci.cancel();
        }
    }
}
