/*
 * After the legacy rail loader finishes, the save path and the loaded rail set are handed to
 * LegacyRailExtraMigration.apply.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.LegacyRailExtraMigration;

import java.nio.file.Path;

import org.mtr.core.data.Rail;
import org.mtr.legacy.data.LegacyRailLoader;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to restore legacy rail extras after the legacy rail loader has loaded the rails.
 */
@Mixin(value = LegacyRailLoader.class, remap = false)
public abstract class LegacyRailLoaderMixin {

    /**
     * TAIL injection means the rail set is already filled when the migration runs.
     */
    @Inject(method = "load", at = @At("TAIL"))
    private static void rte$restoreLegacyRailExtras(
            final Path savePath,
            final ObjectArraySet<Rail> rails,
            final boolean threadedFileLoading,
            final CallbackInfo ci
    ) {
        // Any exception is logged with the save path, so the load itself still completes.
        try {
            LegacyRailExtraMigration.apply(savePath, rails);
        } catch (final Exception e) {
            RTE.LOGGER.error("[LegacyRailMigration] failed for {}", savePath, e);
        }
    }
}
