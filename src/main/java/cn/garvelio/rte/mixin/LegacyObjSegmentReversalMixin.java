/*
 * Per-car state in LegacyModelSegments is opened when lambda$convert$4 starts, using the legacy
 * model plus the car index and car count, and closed when it returns. Calls in between consult
 * that state. For OBJ cars, unmirrored "positions" properties are written here instead of by
 * processPositions. Each call of lambda$convert$3 also has its parts object replaced by a filtered
 * one and its position definitions replaced by whatever LegacyModelSegments returns.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.util.LegacyModelSegments;

import org.mtr.legacy.resource.LegacyVehicleResource;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.ResourceProvider;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LegacyVehicleResource.class, remap = false)
public class LegacyObjSegmentReversalMixin {
    @Inject(method = "lambda$convert$4", at = @At("HEAD"), require = 0)
    private void rte$beginCarSegments(JsonObject propertiesObject, double doorMax, String id, ResourceProvider resourceProvider, int currentCar, int totalCars, CallbackInfoReturnable<ObjectArrayList<?>> cir) {
        // The legacy model is read through the LegacyVehicleSchemaAccessor applied to this class;
        // the cast through Object lets the mixin instance be treated as that interface.
        LegacyModelSegments.begin(((LegacyVehicleSchemaAccessor) (Object) this).rte$getLegacyModel(), currentCar, totalCars);
    }

    @Inject(method = "lambda$convert$4", at = @At("RETURN"), require = 0)
    private void rte$endCarSegments(JsonObject propertiesObject, double doorMax, String id, ResourceProvider resourceProvider, int currentCar, int totalCars, CallbackInfoReturnable<ObjectArrayList<?>> cir) {
        // This runs only on a normal return; if the target throws, end() is not called.
        LegacyModelSegments.end();
    }

    @Inject(method = "processPositions", at = @At("HEAD"), cancellable = true, require = 0)
    private static void rte$objPositionsInModelSpace(JsonObject propertiesPartsObject, String property, boolean reversed, JsonArray positionDefinitionPositionsArray, CallbackInfo ci) {
        // For non-OBJ cars, for other properties and for parts with mirror set to true, the method
        // returns without cancelling, so the original processPositions runs.
        if (!LegacyModelSegments.isObjCar() || !"positions".equals(property) || propertiesPartsObject.has("mirror") && propertiesPartsObject.get("mirror").getAsBoolean()) {
            return;
        }

        // Cancelling happens before parsing, so even if an entry fails below, the original method
        // does not run.
        ci.cancel();

        // Positions are written as x and negated z, with z flipped again for reversed cars.
        try {
            // Each entry is an [x, z] pair: [1.5, 2] becomes x 1.5 and z -2, or z 2 on a reversed
            // car. A malformed entry silently ends the loop, and entries added before it are kept.
            propertiesPartsObject.getAsJsonArray(property).forEach(jsonElement -> {
                final JsonObject positionObject = new JsonObject();
                positionObject.addProperty("x", jsonElement.getAsJsonArray().get(0).getAsDouble());
                positionObject.addProperty("z", -jsonElement.getAsJsonArray().get(1).getAsDouble() * (reversed ? -1 : 1));
                positionDefinitionPositionsArray.add(positionObject);
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * argsOnly with ordinal 0 targets the first JsonObject argument. The remaining parameters are
     * captured so that modelObject can be handed to the filter.
     */
    @ModifyVariable(method = "lambda$convert$3", at = @At("HEAD"), ordinal = 0, argsOnly = true, require = 0)
    private static JsonObject rte$scopePartsToModel(JsonObject modelPropertiesObject, JsonObject sameModelPropertiesObject, JsonObject positionDefinitionsObject, String id, ResourceProvider resourceProvider, JsonObject modelObject) {
        // Keep only the parts that belong to the model being converted.
        return LegacyModelSegments.filterPartsForModel(modelPropertiesObject, modelObject);
    }

    /**
     * Ordinal 1 targets the second JsonObject argument, which is replaced at the head by the
     * return value of nextPositionDefinitions.
     */
    @ModifyVariable(method = "lambda$convert$3", at = @At("HEAD"), ordinal = 1, argsOnly = true, require = 0)
    private static JsonObject rte$applySegmentReversal(JsonObject positionDefinitionsObject) {
        return LegacyModelSegments.nextPositionDefinitions(positionDefinitionsObject);
    }
}
