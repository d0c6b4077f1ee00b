/*
 * Generates, through Mixin, access to RailActionModule's railActions list and a way to call its
 * broadcastUpdate method from mod code.
 */
package cn.garvelio.rte.mixin;

import org.mtr.data.RailAction;
import org.mtr.data.RailActionModule;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = RailActionModule.class, remap = false)
public interface RailActionModuleAccessor {
    @Accessor("railActions")
    ObjectArrayList<RailAction> getRailActions();

    @Invoker("broadcastUpdate")
    void invokeBroadcastUpdate();
}
