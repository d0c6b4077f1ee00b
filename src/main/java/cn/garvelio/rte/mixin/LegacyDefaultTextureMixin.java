package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;

import java.util.Locale;

import net.minecraft.class_2960;

import org.mtr.resource.ModelResourceLoader;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When legacy default texture fallback is enabled, a material texture whose file name is
 * default.png (inside a path) resolves to the vehicle's base texture instead.
 * The injections target the texture resolution lambdas of ModelResourceLoader; require=0
 * keeps the original behavior if those lambdas are not found.
 */
@Mixin(value = ModelResourceLoader.class, remap = false)
public class LegacyDefaultTextureMixin {

    /**
     * Only the first substituted texture is logged.
     */
    private static boolean rte$reported = false;

    @Inject(method = "lambda$loadModel$1", at = @At("HEAD"), cancellable = true, require = 0)
    private static void rte$defaultTextureA(class_2960 baseTexture, String basePath, String textureName, CallbackInfoReturnable<class_2960> cir) {
        rte$resolve(baseTexture, textureName, cir);
    }

    @Inject(method = "lambda$loadModel$3", at = @At("HEAD"), cancellable = true, require = 0)
    private static void rte$defaultTextureB(class_2960 baseTexture, String basePath, String textureName, CallbackInfoReturnable<class_2960> cir) {
        rte$resolve(baseTexture, textureName, cir);
    }

    private static void rte$resolve(class_2960 baseTexture, String textureName, CallbackInfoReturnable<class_2960> cir) {
        if (!ClientConfig.legacyDefaultTextureFallback || baseTexture == null || textureName == null) return;
        String name = textureName.trim();
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        // A bare name with no path separator is left alone. Both / and \ count as separators.
        if (slash < 0) return;
        // Only the base filename default.png, case-insensitively.
        if (!name.substring(slash + 1).toLowerCase(Locale.ROOT).equals("default.png")) return;
        if (!rte$reported) {
            rte$reported = true;
            RTE.LOGGER.info("[LegacyTexture] material texture '{}' treated as the vehicle base texture", name);
        }
        // Setting the return value cancels the original lambda, so the base texture is used.
        cir.setReturnValue(baseTexture);
    }
}
