/*
 * Routes mouse button and scroll input in class_312 to the free-node editor, depot rail marking
 * and rail chain handles, cancelling the original handling when one of them consumes it. The
 * marking and handle hooks step aside while the free-node editor captures the pointer, and do
 * nothing while field_1755 is set or there is no player.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.DepotRailMarking;
import cn.garvelio.rte.render.FreeNodeEditor;
import cn.garvelio.rte.render.RailChainHandles;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseHandlerMixin {
    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void rte$freeNodePress(long window, int button, int action, int modifiers, CallbackInfo ci) {
        if (FreeNodeEditor.onMouseButton(button, action, modifiers)) ci.cancel();
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void rte$freeNodeScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        if (FreeNodeEditor.onScroll(vertical)) ci.cancel();
    }

    /**
     * Acts only on action 1: button 0 cycles the hovered marking and button 1 leaves marking mode,
     * with any other button passed through.
     */
    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void rte$depotRailMarkPress(long window, int button, int action, int modifiers, CallbackInfo ci) {
        if (FreeNodeEditor.isCapturingPointer()) return;
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1755 != null || minecraft.field_1724 == null
                || !DepotRailMarking.isActive() || action != 1) return;
        if (button == 0) {
            DepotRailMarking.cycleHovered();
            ci.cancel();
        } else if (button == 1) {
            DepotRailMarking.exit();
            ci.cancel();
        }
    }

    /**
     * Button 0 with action 1 starts a drag and consumes the click only if beginDrag accepts it;
     * button 0 with action 0 while dragging commits, and button 1 with action 1 while dragging
     * cancels.
     */
    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void rte$chainHandlePress(long window, int button, int action, int modifiers, CallbackInfo ci) {
        if (FreeNodeEditor.isCapturingPointer()) return;
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1755 != null || minecraft.field_1724 == null || !RailChainHandles.isActive()) return;
        if (button == 0) {
            if (action == 1) {
                if (RailChainHandles.beginDrag()) {
                    ci.cancel();
                }
            } else if (action == 0 && RailChainHandles.isDragging()) {
                RailChainHandles.commitDrag();
                ci.cancel();
            }
        } else if (button == 1 && action == 1 && RailChainHandles.isDragging()) {
            RailChainHandles.cancelDrag();
            ci.cancel();
        }
    }
}
