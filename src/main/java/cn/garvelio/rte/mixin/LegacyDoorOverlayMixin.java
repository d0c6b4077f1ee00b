/*
 * Each instance keeps a flag, read from the reader after construction, and the forEach call inside
 * convert is redirected so that this flag can strip entries from the models array before the
 * original action sees them. The constructor hook must run before convert for the flag to reflect
 * the resource. Both hooks use require = 0, so if either target is not found the resource is
 * processed unchanged.
 */
package cn.garvelio.rte.mixin;

import java.util.Locale;
import java.util.function.Consumer;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.legacy.resource.LegacyVehicleResource;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reads the {@code render_door_overlay} flag when a legacy vehicle resource is constructed and, when it is false,
 * drops every model whose texture resource contains {@code overlay} before the models are converted.
 */
@Mixin(value = LegacyVehicleResource.class, remap = false)
public class LegacyDoorOverlayMixin {
    @Unique
    private boolean rte$renderDoorOverlay = true;

    @Inject(method = "<init>(Lorg/mtr/core/serializer/ReaderBase;)V", at = @At("RETURN"), require = 0)
    private void rte$readDoorOverlayFlag(ReaderBase readerBase, CallbackInfo ci) {
        try {
            // A missing key yields the default true, so overlays are kept unless the resource sets
            // the flag to false.
            rte$renderDoorOverlay = readerBase.getBoolean("render_door_overlay", true);
        } catch (Exception e) {
            // Any read failure also falls back to keeping overlays rather than dropping them.
            rte$renderDoorOverlay = true;
        }
    }

    @Redirect(method = "convert", at = @At(value = "INVOKE", target = "Lorg/mtr/libraries/com/google/gson/JsonArray;forEach(Ljava/util/function/Consumer;)V"), require = 0)
    private void rte$dropDoorOverlayModels(JsonArray models, Consumer<? super JsonElement> action) {
        if (!rte$renderDoorOverlay) {
            // The loop walks backwards so that removing index i never shifts the entries still to
            // be checked; with three entries, removing index 2 leaves indices 0 and 1 where they
            // were.
            for (int i = models.size() - 1; i >= 0; i--) {
                final JsonElement element = models.get(i);
                if (element.isJsonObject() && element.getAsJsonObject().has("textureResource")) {
                    // Lower-casing with Locale.ROOT makes the match case-insensitive regardless of
                    // the default locale, so "DoorOverlay.png" matches.
                    final String name = element.getAsJsonObject().get("textureResource").getAsString().toLowerCase(Locale.ROOT);
                    if (name.contains("overlay")) {
                        models.remove(i);
                    }
                }
            }
        }
        // The array is mutated in place, so removed entries are gone for the caller too, and the
        // original action never receives them.
        models.forEach(action);
    }
}
