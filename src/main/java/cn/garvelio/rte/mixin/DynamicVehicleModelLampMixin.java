/*
 * After each DynamicVehicleModel is constructed, passes the new model, its name-to-ObjModel map
 * and its model properties to ModelLampFinder.captureObjModel so lamp geometry can be picked up
 * from the OBJ parts.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.train.ModelLampFinder;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;

import net.minecraft.class_2960;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.render.DynamicVehicleModel;
import org.mtr.resource.ModelProperties;
import org.mtr.resource.PositionDefinitions;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DynamicVehicleModel.class, remap = false)
public abstract class DynamicVehicleModelLampMixin {

    /**
     * TAIL runs after the constructor body has finished; with require = 0, Mixin skips this hook
     * without failing if the signature is not matched, and no lamp geometry is captured.
     */
    @Inject(method = "<init>(Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectAVLTreeMap;Lnet/minecraft/class_2960;Lorg/mtr/resource/ModelProperties;Lorg/mtr/resource/PositionDefinitions;Ljava/lang/String;)V", at = @At("TAIL"), require = 0)
    private void rte$captureLampGeometry(Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel> nameToObjModels, class_2960 texture, ModelProperties modelProperties, PositionDefinitions positionDefinitions, String id, CallbackInfo ci) {
        ModelLampFinder.captureObjModel((DynamicVehicleModel) (Object) this, nameToObjModels, modelProperties);
    }
}
