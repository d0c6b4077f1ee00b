/*
 * Hooks the vehicle resource provider of the scripting mod. @Pseudo and require = 0 let both hooks
 * be skipped quietly when that class or method is absent. Both hooks act only while
 * JcmCompat.shouldDisableRteJs() is false. For legacy resources, inline scripts are stripped from
 * the JSON and the result is recorded as a handoff before parsing starts. For vehicles that
 * GangwayPolicy reports as legacy format, the script entry lookup answers null.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.util.JcmCompat;
import cn.garvelio.rte.util.LegacyScriptHandoff;

import com.google.gson.JsonObject;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * MTR Script Compatible 的车辆资源提供器。
 *
 * <p>旧格式资源的内联脚本在解析前被移除并交给 RTE 处理。</p>
 */
@Mixin(targets = "com/lx862/mtrscripting/mod/resource/VehicleResourceProvider", remap = false)
@Pseudo
public abstract class JcmVehicleResourceProviderMixin {

    /**
     * Runs at HEAD, so the stripping happens before the original method reads rootObject.
     */
    @Inject(method = "parseMtrResources", at = @At("HEAD"), require = 0)
    private void rte$leaveLegacyInlineScriptsToRte(JsonObject rootObject, boolean isLegacyResource, CallbackInfo ci) {
        if (isLegacyResource && !JcmCompat.shouldDisableRteJs()) {
            // Non-legacy resources are never stripped. The value returned by stripInlineScripts is
            // passed straight to recordHandoff.
            JcmCompat.recordHandoff(LegacyScriptHandoff.stripInlineScripts(rootObject));
        }
    }

    /**
     * 旧格式车辆不返回脚本入口，由 RTE 接管。
     */
    @Inject(method = "getVehicleScriptEntryId", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$preferRteForLegacyVehicle(String vehicleId, CallbackInfoReturnable<String> cir) {
        if (!JcmCompat.shouldDisableRteJs() && GangwayPolicy.isLegacyFormat(vehicleId)) {
            // Setting a return value on a cancellable HEAD inject skips the original body. A null
            // entry means this provider supplies no script for the vehicle.
            cir.setReturnValue(null);
        }
    }
}
