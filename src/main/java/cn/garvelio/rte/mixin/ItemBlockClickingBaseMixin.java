/*
 * Before an ItemRailModifier handles a block click, copies the path mode stored on the held stack
 * into RailPathModeState.lastPathMode. Other items, a null context and an empty stack leave the
 * stored value unchanged.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.RailPathModeState;

import net.minecraft.class_1269;
import net.minecraft.class_1838;

import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import org.mtr.item.ItemBlockClickingBase;
import org.mtr.item.ItemRailModifier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemBlockClickingBase.class, remap = false)
public abstract class ItemBlockClickingBaseMixin {

    /**
     * Runs at HEAD, so the value is recorded before the original method body runs.
     */
    @Inject(method = "method_7884", at = @At("HEAD"))
    private void rte$useOnBlock2(class_1838 context0, CallbackInfoReturnable<class_1269> cir) {
        ItemUsageContext context = context0 == null ? null : new ItemUsageContext(context0);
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

        CompoundTag tag = stack.getOrCreateTag();
        // The rte_path_mode tag takes precedence; path_mode is read only when it is absent.
        RailPathModeState.lastPathMode = tag.contains("rte_path_mode")
                ? tag.getInt("rte_path_mode")
                : tag.getInt("path_mode");
    }
}
