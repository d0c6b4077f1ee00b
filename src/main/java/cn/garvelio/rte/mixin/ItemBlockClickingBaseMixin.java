package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.RailPathModeState;

import org.mtr.mapping.holder.ActionResult;
import org.mtr.mapping.holder.CompoundTag;
import org.mtr.mapping.holder.ItemStack;
import org.mtr.mapping.holder.ItemUsageContext;
import org.mtr.mod.item.ItemBlockClickingBase;
import org.mtr.mod.item.ItemRailModifier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemBlockClickingBase.class, remap = false)
public abstract class ItemBlockClickingBaseMixin {

    @Inject(method = "useOnBlock2", at = @At("HEAD"))
    private void rte$useOnBlock2(ItemUsageContext context, CallbackInfoReturnable<ActionResult> cir) {
        // The base class serves other items too; only the rail modifier is handled.
        if (!((Object) this instanceof ItemRailModifier)) {
            return;
        }

        if (context == null) {
            return;
        }

        ItemStack stack = context.getStack();
        if (stack == null || stack.isEmpty()) {
            return;
        }

        // getOrCreateTag may attach an empty tag to the stack.
        CompoundTag tag = stack.getOrCreateTag();
        // "rte_path_mode" takes priority; with neither key present getInt gives 0.
        RailPathModeState.lastPathMode = tag.contains("rte_path_mode")
                ? tag.getInt("rte_path_mode")
                : tag.getInt("path_mode");
    }
}
