/*
 * Takes over method_7884 use-on-block handling for the brush when ClientConfig.rteBrushEditing is
 * on and the clicked block is a BlockNode. In that case the original is cancelled with
 * class_1269.field_5812 on both sides, but only the client does work. It calls RailPicker.pick()
 * and, when the player is sneaking, opens the BrushEditRailScreen for the picked rail; otherwise
 * it applies the brush tag to that rail. Any other click falls through to the original brush code.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.gui.BrushEditRailScreen;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.render.RailPicker;
import cn.garvelio.rte.util.RailBrushHelper;

import net.minecraft.class_1269;
import net.minecraft.class_1838;

import org.mtr.block.BlockNode;
import org.mtr.item.ItemBrush;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemBrush.class, remap = false)
public abstract class ItemBrushMixin {

	@Inject(method = "method_7884", at = @At("HEAD"), cancellable = true)
	private void rte$useOnBlock2(class_1838 useOnContext, CallbackInfoReturnable<class_1269> cir) {
		if (rte$handleUseOnBlock(new ItemUsageContext(useOnContext))) {
			cir.setReturnValue(class_1269.field_5812);
		}
	}

	/**
	 * Returns true whenever the click is consumed, including on the server and when no rail was
	 * picked, so the original method is still skipped in those cases.
	 */
	private boolean rte$handleUseOnBlock(ItemUsageContext context) {
		if (!ClientConfig.rteBrushEditing) {
			return false;
		}

		final World world = context.getWorld();
		final BlockPos pos = context.getBlockPos();
		final BlockState state = world.getBlockState(pos);
		if (!(state.getBlock().data instanceof BlockNode)) {
			return false;
		}

		if (world.isClient()) {
			final PlayerEntity player = context.getPlayer();
			// pick() runs before both branches, which read the static RailPicker.pickedRail.
			RailPicker.pick();
			if (player != null && player.isSneaking()) {
				if (RailPicker.pickedRail != null) {
					Screen screen = BrushEditRailScreen.createScreen(null);
					if (screen != null) {
						MinecraftClient.getInstance().openScreen(screen);
					}
				}
			} else if (RailPicker.pickedRail != null) {
				final CompoundTag brushTag = RailBrushHelper.getBrushTag();
				RailBrushHelper.applyBrushToPickedRail(brushTag, true);
			}
		}

		return true;
	}

}
