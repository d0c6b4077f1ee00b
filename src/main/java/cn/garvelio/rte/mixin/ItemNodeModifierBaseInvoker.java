/*
 * Exposes ItemNodeModifierBase's onRemove so other code can call it with a world, two block
 * positions and a server player by casting the item to this interface.
 */
package cn.garvelio.rte.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.mtr.item.ItemNodeModifierBase;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = ItemNodeModifierBase.class, remap = false)
public interface ItemNodeModifierBaseInvoker {

    @Invoker(value = "onRemove", remap = false)
    void rte$invokeOnRemove(class_1937 world, class_2338 posA, class_2338 posB, class_3222 player);
}
