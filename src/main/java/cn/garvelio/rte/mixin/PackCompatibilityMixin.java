package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_3281;
import net.minecraft.class_6497;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pack-format compatibility.
 * <p>The game decides a pack's compatibility from the {@code pack_format}
 * declared in {@code pack.mcmeta}. When enabled in the client config, packs
 * whose declared format is reported as belonging to an older game version are
 * reported as compatible instead; nothing else about the pack changes.
 */
@Mixin(class_3281.class)
public class PackCompatibilityMixin {

    /**
     * Each accepted format is logged only once: multiple packs usually share one
     * declared format, and the log should not grow with the pack list.
     */
    private static final Set<Integer> rte$reportedFormats = new HashSet<>();

    /**
     * Only a result of field_14223 is rewritten, to field_14224, and only while the config flag is
     * on. All other results pass through unchanged.
     */
    @Inject(method = "method_14436", at = @At("RETURN"), cancellable = true, require = 0)
    private static void rte$acceptLegacyPackFormats(class_6497<Integer> range, int current,
            CallbackInfoReturnable<class_3281> cir) {
        if (!ClientConfig.acceptLegacyPackFormats || cir.getReturnValue() != class_3281.field_14223) {
            return;
        }
        // Set.add returns true only on first insertion, so each value of range.comp_2() is logged
        // once.
        if (rte$reportedFormats.add(range.comp_2())) {
            RTE.LOGGER.info("[PackCompat] accepting resource pack format {} declared for an older game version",
                    range.comp_2());
        }
        cir.setReturnValue(class_3281.field_14224);
    }
}
