package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.World;
import org.mtr.item.ItemNodeModifierBase;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = ItemNodeModifierBase.class, remap = false)
public interface ItemNodeModifierBaseInvoker {

    /**
     * Lets outside code call onRemove; remap is off because the target uses MTR names.
     */
    @Invoker(value = "onRemove", remap = false)
    void rte$invokeOnRemove(World world, BlockPos posA, BlockPos posB, ServerPlayerEntity player);
}
