/*
 * Replaces the pick action method_1511 when the player looks at a rail: it ray-picks a rail, gives
 * way to a closer block hit, looks up an item stack for that rail and puts it in the player's
 * hand. Any missing game state, thrown exception, missing hit or empty stack returns without
 * cancelling, so the original pick runs instead.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.RailPicker;
import cn.garvelio.rte.util.RailItemLookup;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftPickRailMixin {
    /**
     * Passed to RailPicker.rayPickRail as its range and tolerance.
     */
    private static final double RTE_PICK_RANGE = 48.0;
    private static final double RTE_PICK_TOLERANCE = 0.75;

    @Inject(method = "method_1511", at = @At("HEAD"), cancellable = true)
    private void rte$pickRail(CallbackInfo ci) {
        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        if (player == null || minecraft.field_1687 == null || minecraft.field_1761 == null) return;

        RailPicker.RayHit hit;
        try {
            hit = RailPicker.rayPickRail(RTE_PICK_RANGE, RTE_PICK_TOLERANCE);
        } catch (Exception e) {
            return;
        }
        if (hit == null) return;

        // A block hit closer than the rail takes precedence
        class_239 blockHit = minecraft.field_1765;
        // Only a hit whose type differs from field_1333 counts as a block hit; a tie in distance
        // goes to the block.
        if (blockHit != null && blockHit.method_17783() != class_239.class_240.field_1333) {
            double blockDistance = blockHit.method_17784().method_1022(player.method_5836(1.0F));
            if (blockDistance <= hit.distance()) return;
        }

        class_1799 stack;
        try {
            stack = RailItemLookup.stackForRail(hit.rail());
        } catch (Exception e) {
            return;
        }
        if (stack.method_7960()) return;

        class_1661 inventory = player.method_31548();
        // With the field_7477 flag set, the stack is added to the inventory and then sent through
        // method_2909 for the selected slot, with no need to own the item first.
        if (player.method_31549().field_7477) {
            inventory.method_7374(stack);
            minecraft.field_1761.method_2909(player.method_5998(class_1268.field_5808),
                    36 + inventory.field_7545);
            ci.cancel();
            return;
        }

        int slot = inventory.method_7395(stack);
        // A negative slot means the stack was not found, and the original pick runs.
        if (slot < 0) return;
        // Slots that pass method_7380 are selected directly; others go through method_2916.
        if (class_1661.method_7380(slot)) {
            inventory.field_7545 = slot;
        } else {
            minecraft.field_1761.method_2916(slot);
        }
        ci.cancel();
    }
}
