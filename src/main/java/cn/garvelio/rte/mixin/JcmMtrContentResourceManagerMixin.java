/*
 * Hands legacy inline scripts in MTR custom resources to this mod instead of the scripting mod's
 * MTRContentResourceManager, unless JcmCompat.shouldDisableRteJs() is true. The redirected JSON
 * parse runs LegacyScriptHandoff.stripInlineScripts on the parsed object and records its result
 * with JcmCompat. getVehicleScriptEntryId returns null for vehicle ids that GangwayPolicy treats
 * as legacy format.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.util.JcmCompat;
import cn.garvelio.rte.util.LegacyScriptHandoff;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.lx862.mtrscripting.mod.resource.MTRContentResourceManager", remap = false)
public abstract class JcmMtrContentResourceManagerMixin {
	@Redirect(
			method = "lambda$readMtrCustomResources$3",
			at = @At(
					value = "INVOKE",
					target = "Lcom/google/gson/JsonParser;parse(Ljava/io/Reader;)Lcom/google/gson/JsonElement;"
			),
			require = 0
	)
	private static JsonElement rte$leaveLegacyInlineScriptsToRte(JsonParser parser, Reader reader) {
		final JsonElement root = parser.parse(reader);
		// A non-object root, such as a top-level array, is passed through with nothing recorded.
		if (JcmCompat.shouldDisableRteJs() || !root.isJsonObject()) {
			return root;
		}

		final JsonObject objectRoot = root.getAsJsonObject();
		JcmCompat.recordHandoff(LegacyScriptHandoff.stripInlineScripts(objectRoot));
		// The same tree the parser produced is returned to the caller after stripInlineScripts has
		// been given it.
		return root;
	}

	@Inject(method = "getVehicleScriptEntryId", at = @At("HEAD"), cancellable = true, require = 0)
	private static void rte$preferRteForLegacyVehicle(String vehicleId, CallbackInfoReturnable<String> cir) {
		if (!JcmCompat.shouldDisableRteJs() && GangwayPolicy.isLegacyFormat(vehicleId)) {
			// Returning null at HEAD skips the method's own lookup for that vehicle id.
			cir.setReturnValue(null);
		}
	}
}
