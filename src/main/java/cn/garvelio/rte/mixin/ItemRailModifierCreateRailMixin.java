/*
 * Adds rail bookkeeping to ItemRailModifier. After onConnect finishes, the connection is recorded
 * in RailUndoManager under the player's UUID and RailAutoTangent is applied to the two end
 * positions. When createRail returns a rail that implements RailExtraSupplier, the start and end
 * facing angles are stored on it in radians. The path mode held statically in RailPathModeState is
 * also applied to it.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.RailAutoTangent;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailPathModeState;
import cn.garvelio.rte.data.RailUndoManager;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.item.ItemRailModifier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemRailModifier.class, remap = false)
public abstract class ItemRailModifierCreateRailMixin {

	@Inject(method = "onConnect", at = @At("TAIL"), remap = false)
	private void rte$recordConnect(
			class_1937 world, class_1799 stack, TransportMode transportMode,
			class_2680 stateStart, class_2680 stateEnd,
			class_2338 posStart, class_2338 posEnd,
			Angle facingStart, Angle facingEnd,
			class_3222 player, CallbackInfo ci
	) {
		// Connections made without a player still get auto-tangent but no undo entry.
		if (player != null) {
			RailUndoManager.record(world, posStart, posEnd, player.method_5667());
		}
		RailAutoTangent.apply(world, posStart, posEnd);
	}

	@Inject(method = "createRail", at = @At("RETURN"))
	private void rte$createRail(
			UUID playerUuid, TransportMode transportMode,
			class_2680 stateStart, class_2680 stateEnd,
			class_2338 posStart, class_2338 posEnd,
			Angle facingStart, Angle facingEnd,
			CallbackInfoReturnable<Rail> cir
	) {
		final Rail rail = cir.getReturnValue();
		if (rail == null) {
			return;
		}

		// Rails that do not implement RailExtraSupplier are returned unchanged.
		if (rail instanceof RailExtraSupplier rs) {
			rs.setExtraAngle1Rad(facingStart.angleRadians);
			rs.setExtraAngle2Rad(facingEnd.angleRadians);
			final int recentPathMode = RailPathModeState.lastPathMode;
			// A lastPathMode of 0 leaves the rail's path mode as created.
			if (recentPathMode != 0) {
				rs.changePathMode(recentPathMode);
			}
		}
	}
}
