/*
 * Replaces the server-side use action of MTR's rail modifier and brush when screen overriding is
 * enabled and the player is not aiming at a block. Depending on a player-state check, the rail
 * modifier either pops the player's last rail operation and removes that rail, or advances the
 * path mode kept in the item tag. The brush clears its stored brush tags. Each case that reaches
 * the end sets a return value, which cancels the host method.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.bridge.MtrTypes;
import cn.garvelio.rte.data.RailPathModeState;
import cn.garvelio.rte.data.RailUndoManager;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;

import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.Text;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mapper.TextHelper;
import org.mtr.item.ItemBrush;
import org.mtr.item.ItemRailModifier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Targets the host's rail modifier and brush, so both injections run for both items. The instanceof
 * checks restrict each one to its item.
 */
@Mixin(value = {ItemRailModifier.class, ItemBrush.class}, remap = false)
public abstract class ItemRailModifierMixin {

    // Both injections run for either item, so the instanceof checks decide which one acts; a
    // disabled override or the client side leaves the host untouched.
    @Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
    private void rte$useWithoutResult(class_1937 level, class_1657 user, class_1268 hand0, CallbackInfoReturnable<class_1271<class_1799>> ci) {
        World world = new World(level);
        PlayerEntity player = new PlayerEntity(user);
        Hand hand = Hand.convert(hand0);
        if (!ClientConfig.overrideMtrScreens) return;
        if (!((Object) this instanceof ItemRailModifier)) return;
        if (world.isClient()) return;

        // Only act when the player is not looking at a block
        class_239 hit = player.data.method_5745(20.0, 0f, false);
        if (hit.method_17783() == class_239.class_240.field_1332) return;

        // When this player-state check holds, the use undoes instead: the most recent operation
        // stored for this world and the player's method_5667 value is popped and its rail removed
        // through the host's onRemove invoker.
        if (player.data.method_5715()) {
            RailUndoManager.RailOperation op = RailUndoManager.pop(world.data, player.data.method_5667());
            // An empty history only shows a message; removal and the confirmation are limited to
            // server players.
            if (op == null) {
                player.sendMessage(new Text(TextHelper.translatable("gui.rte.rail_undo.empty").data), true);
            } else if (ServerPlayerEntity.isInstance(player)) {
                ((ItemNodeModifierBaseInvoker) this).rte$invokeOnRemove(world.data,
                        MtrTypes.blockPos(op.posStart()).data,
                        MtrTypes.blockPos(op.posEnd()).data,
                        ServerPlayerEntity.cast(player).data);
                // Each endpoint is shown as its three block coordinate components joined by
                // commas.
                player.sendMessage(new Text(TextHelper.translatable("gui.rte.rail_undo.done", op.posStart().method_10263() + "," + op.posStart().method_10264() + "," + op.posStart().method_10260(), op.posEnd().method_10263() + "," + op.posEnd().method_10264() + "," + op.posEnd().method_10260()).data), true);
            }
            // Setting a return value on this cancellable HEAD injection stops the host method, so
            // an undo use never reaches the original behavior.
            ci.setReturnValue(class_1271.method_22430(user.method_5998(hand0)));
            return;
        }

        // Cycle: original -> bezier -> manual_bezier -> fitting -> original
        ItemStack stack = player.getStackInHand(hand);
        CompoundTag tag = stack.getOrCreateTag();
        // rte_path_mode is read first, with path_mode as the fallback; the new value is written to
        // both keys so they stay equal, and also to the shared static
        // RailPathModeState.lastPathMode.
        int pathMode = tag.contains("rte_path_mode") ? tag.getInt("rte_path_mode") : tag.getInt("path_mode");
        // E.g. a stored 1 advances to 3 and shows the manual_bezier tooltip.
        pathMode = nextPathMode(pathMode);
        tag.putInt("path_mode", pathMode);
        tag.putInt("rte_path_mode", pathMode);
        RailPathModeState.lastPathMode = pathMode;
        String key = switch (pathMode) {
            case 1 -> "tooltip.rte.rail.path_mode.bezier";
            case 2 -> "tooltip.rte.rail.path_mode.fitting";
            case 3 -> "tooltip.rte.rail.path_mode.manual_bezier";
            default -> "tooltip.rte.rail.path_mode.original";
        };
        player.sendMessage(new Text(TextHelper.translatable(key).data), true);
        ci.setReturnValue(class_1271.method_22430(user.method_5998(hand0)));
    }

    // Brush counterpart; a stack without a tag returns early and leaves the host use running.
    @Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
    private void rte$brushResetOnAirClick(class_1937 level, class_1657 user, class_1268 hand0, CallbackInfoReturnable<class_1271<class_1799>> ci) {
        World world = new World(level);
        PlayerEntity player = new PlayerEntity(user);
        Hand hand = Hand.convert(hand0);
        if (!ClientConfig.overrideMtrScreens) return;
        if (!((Object) this instanceof ItemBrush)) return;
        if (world.isClient()) return;

        class_239 hit = player.data.method_5745(20.0, 0f, false);
        if (hit.method_17783() == class_239.class_240.field_1332) return;

        ItemStack stack = player.getStackInHand(hand);
        CompoundTag tag = stack.getTag();
        if (tag == null) return;
        // Both brush keys are removed together; if neither is present the use is still consumed,
        // just without the reset message.
        if (tag.contains("RteRailBrush") || tag.contains("NTERailBrush")) {
            tag.data.method_10551("RteRailBrush");
            tag.data.method_10551("NTERailBrush");
            player.sendMessage(new Text(TextHelper.translatable("gui.rte.brush.reset").data), true);
        }
        ci.setReturnValue(class_1271.method_22430(user.method_5998(hand0)));
    }

    // Order 0, 1, 3, 2, then back to 0; any other value, including unknown or negative ones,
    // restarts at 0.
    private static int nextPathMode(int current) {
        return switch (current) {
            case 0 -> 1; // original -> bezier
            case 1 -> 3; // bezier -> manual_bezier
            case 3 -> 2; // manual_bezier -> fitting
            default -> 0; // fitting -> original
        };
    }
}
