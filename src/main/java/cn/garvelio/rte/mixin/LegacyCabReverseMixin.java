/*
 * Runs at the tail of one VehicleResource constructor and can swap the extra-models supplier for a
 * LegacyReverseFallback wrapper. It does this only when the id ends in _cab_2. The hook runs after
 * the constructor has assigned the field and the id, so getId() can be read and the field
 * reassigned.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.LegacyReverseFallback;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.ResourceProvider;
import org.mtr.resource.VehicleModel;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps the extra models supplier of {@code *_cab_2} vehicle resources with
 * {@link LegacyReverseFallback} once construction has finished.
 */
@Mixin(value = VehicleResource.class, remap = false)
public abstract class LegacyCabReverseMixin {

    @Shadow @Final @Mutable private VehicleResource.LegacyVehicleSupplier<ObjectArrayList<VehicleModel>> extraModelsSupplier;

    @Shadow public abstract String getId();

    @Inject(
            method = "<init>(Lorg/mtr/core/serializer/ReaderBase;Lorg/mtr/resource/VehicleResource$LegacyVehicleSupplier;Lorg/mtr/resource/ResourceProvider;)V",
            at = @At("TAIL")
    )
    private void rte$wrapBackwardsCab(ReaderBase readerBase, VehicleResource.LegacyVehicleSupplier<ObjectArrayList<VehicleModel>> extraModelsSupplier, ResourceProvider resourceProvider, CallbackInfo ci) {
        String id = getId();
        // Without a supplier there is nothing to wrap. An id like train_cab_2 is wrapped, while
        // train_cab_1 or train_cab_20 are left unchanged.
        if (this.extraModelsSupplier == null || id == null || !id.endsWith("_cab_2")) {
            return;
        }
        this.extraModelsSupplier = LegacyReverseFallback.wrap(id, this.extraModelsSupplier);
    }
}
