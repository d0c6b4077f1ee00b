/*
 * Adds a custom config map to vehicle schema data, for instances that implement
 * TrainExtraSupplier. Reading happens at the tail of updateData and writing at the tail of
 * serializeData. The same map is stored under two keys.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.network.util.StringMapSerializer;

import java.util.HashMap;

import org.mtr.core.generated.data.VehicleSchema;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VehicleSchema.class ,remap = false)
public abstract class VehicleSchemaMixin{

    @Inject(method = "updateData", at = @At("TAIL"))
    private void rte$updateData(ReaderBase readerBase, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class has no static relation to
        // TrainExtraSupplier. Instances that do not implement it are left untouched.
        if (!((Object)this instanceof TrainExtraSupplier)) {
            return;
        }

        TrainExtraSupplier trainExtraSupplier = (TrainExtraSupplier)(Object)this;

        readerBase.unpackString("custom_configs", value -> {
            try {
                // A value that fails to deserialize is replaced by an empty map, so the supplier
                // ends up empty rather than keeping its previous configs.
                trainExtraSupplier.setCustomConfigs(StringMapSerializer.deserialize(value));
            } catch (Exception ignored) {
                trainExtraSupplier.setCustomConfigs(new HashMap<>());
            }
        });
        // This key is read after "custom_configs". When both are present, its value, or an empty
        // map on failure, is the one kept.
        readerBase.unpackString("rte_custom_configs", value -> {
            try {
                trainExtraSupplier.setCustomConfigs(StringMapSerializer.deserialize(value));
            } catch (Exception ignored) {
                trainExtraSupplier.setCustomConfigs(new HashMap<>());
            }
        });
    }

    @Inject(method = "serializeData", at = @At("TAIL"))
    private void rte$serializeData(WriterBase writerBase, CallbackInfo ci) {
        if (!((Object)this instanceof TrainExtraSupplier)) {
            return;
        }

        TrainExtraSupplier trainExtraSupplier = (TrainExtraSupplier)(Object)this;

        writerBase.writeString("custom_configs", StringMapSerializer.serializeToString(trainExtraSupplier.getCustomConfigs()));
        // Both keys get identical content, so data read back through either key yields the same
        // map.
        writerBase.writeString("rte_custom_configs", StringMapSerializer.serializeToString(trainExtraSupplier.getCustomConfigs()));
    }
}
