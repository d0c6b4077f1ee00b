/*
 * Handles the server side of right-clicking an MTR node. When an empty-handed server player uses a
 * block that the per-level RailScriptRuntime state maps to a Mechanism, the use goes to the script
 * runtime and the original method is cancelled with SUCCESS. Any failed check returns null, which
 * lets MTR's handler run. Client calls always return null here, which leaves BlockNodeMixin's
 * client handler on the same method to act.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mechanism.Mechanism;
import cn.garvelio.rte.mechanism.RailScriptRuntime;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.mtr.block.BlockNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 右键：落在机构槽位上 → 剧本 onUse，不进MTR方块GUI。 */
@Mixin(value = BlockNode.class, remap = false)
public abstract class BlockNodeMechanismUseMixin {

    /**
     * Mapped holder objects wrap the raw arguments. A non-null result replaces the return value
     * and cancels the original method.
     */
    @Inject(method = "method_55766", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$mechanismUse(class_2680 state, class_1937 world,
                                  class_2338 pos, class_1657 player,
                                  class_3965 hit,
                                  CallbackInfoReturnable<class_1269> cir) {
        ActionResult result = rte$mechanismUseHandle(new BlockState(state), new World(world), new BlockPos(pos), new PlayerEntity(player));
        if (result != null) {
            cir.setReturnValue(result.data);
        }
    }

    private ActionResult rte$mechanismUseHandle(BlockState state, World world, BlockPos pos, PlayerEntity player) {
        if (world.isClient() || player == null) return null;
        // When GATE_INDEX is empty, nothing is looked up, so ordinary node clicks cost only this
        // check.
        if (RailScriptRuntime.GATE_INDEX.isEmpty()) return null;
        if (!(player.data instanceof class_3222 serverPlayer)) return null;
        if (!serverPlayer.method_6047().method_7960()) return null; // 只响应空手右键

        if (!(world.data instanceof class_3218 level)) return null;
        class_2338 nativePos = new class_2338(pos.getX(), pos.getY(), pos.getZ());
        // Runtime state is fetched per server and then per level, and mechanismAt answers for the
        // exact block position.
        RailScriptRuntime.LevelState levelState = RailScriptRuntime.get(level.method_8503()).levelState(level);
        Mechanism mechanism = levelState.mechanismAt(nativePos);
        if (mechanism == null) return null; // 非机构块 → 走MTR原流程
        // The use is routed by the mechanism's deckRailId, together with the player and the
        // clicked position.
        levelState.deliverUse(mechanism.deckRailId, serverPlayer, nativePos);
        return ActionResult.SUCCESS; // 消费事件,不开MTR方块screen
    }
}
