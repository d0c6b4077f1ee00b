/*
 * Switches a vehicle resource to preload once it has finished constructing, but only when it
 * contains a .bbmodel model. The switch must be enabled globally or by the resource's own flag,
 * and a slot must be won from a shared budget. Setting the flag on the resource also sets it on
 * each of its model entries.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.render.PreloadBudget;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.mtr.resource.MinecraftModelResource;
import org.mtr.resource.ResourceProvider;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VehicleResource.class, remap = false)
public abstract class VehicleResourcePreloadMixin {

    @Mutable
    @Shadow
    @Final
    public boolean shouldPreload;

    @Shadow
    public abstract void writeMinecraftResource(ObjectArraySet<MinecraftModelResource> basicModels, ObjectArraySet<String> objModels);

    /**
     * Runs at RETURN so the models and the original shouldPreload value are already filled in.
     */
    @Inject(method = "<init>(Lorg/mtr/core/serializer/ReaderBase;Lorg/mtr/resource/VehicleResource$LegacyVehicleSupplier;Lorg/mtr/resource/ResourceProvider;)V", at = @At("RETURN"))
    private void rte$enableBbModelPreload(ReaderBase readerBase, VehicleResource.LegacyVehicleSupplier<?> extraPropertiesSupplier, ResourceProvider resourceProvider, CallbackInfo ci) {
        // Skips resources already preloading. Otherwise it proceeds when either
        // ClientConfig.enableBbModelPreload or the resource's "preloadBbModel" key is true; a
        // missing key counts as false.
        if (shouldPreload || !(ClientConfig.enableBbModelPreload || readerBase.getBoolean("preloadBbModel", false))) return;

        ObjectArraySet<MinecraftModelResource> basicModels = new ObjectArraySet<>();
        // Gathers only the basic model list. The OBJ set is a throwaway that is never read.
        this.writeMinecraftResource(basicModels, new ObjectArraySet<>());
        // Any single model path ending in ".bbmodel" is enough to qualify.
        boolean hasBbModel = basicModels.stream().anyMatch(modelResource ->
                ((MinecraftModelResourceAccessor) modelResource).rte$getModelResource().endsWith(".bbmodel"));

        if (hasBbModel) {
            // 检查全局预加载预算
            if (!PreloadBudget.tryReserve()) {
                return; // 超过全局预算，跳过此车辆的预加载
            }
            this.shouldPreload = true;
            ((VehicleResourceSchemaAccessor) this).rte$getModels().forEach(vehicleModelDetails ->
                    ((VehicleModelAccessor) vehicleModelDetails).rte$setShouldPreload(true));
        }
    }
}
