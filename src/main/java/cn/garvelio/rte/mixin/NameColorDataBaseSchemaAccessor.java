/*
 * Gives outside code the Data object held in NameColorDataBaseSchema's data field through a
 * Mixin-generated getter.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.data.Data;
import org.mtr.core.generated.data.NameColorDataBaseSchema;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = NameColorDataBaseSchema.class, remap = false)
public interface NameColorDataBaseSchemaAccessor {
    @Accessor("data")
    Data rte$getData();
}
