/*
 * Adds client-side behaviour to MTR node blocks. BlockFreeNode takes its outline shape from
 * class_259.method_1073(). Right-clicking a node while holding the brush either opens a
 * direct-node screen or picks a rail attached to the node. The pick chooses the rail whose far end
 * lies nearest the player's yaw and stores it in RailPicker's static fields. It then opens the
 * rail edit screen when the player is sneaking, or applies the current brush tag otherwise. Server
 * calls and clicks without the brush return null, so MTR's handler runs.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.compat.MtrNodes;
import cn.garvelio.rte.gui.BrushEditRailScreen;
import cn.garvelio.rte.gui.DirectNodeScreen;
import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mtr.Items;
import cn.garvelio.rte.render.RailPicker;
import cn.garvelio.rte.util.RailBrushHelper;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_437;

import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BlockNode.class, remap = false)
public abstract class BlockNodeMixin {

    /**
     * Only BlockFreeNode is affected; other nodes keep their original shape.
     */
    @Inject(method = "method_9530", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$getOutlineShape2(class_2680 state, class_1922 world, class_2338 pos, class_3726 context, CallbackInfoReturnable<class_265> cir) {
        if ((Object) this instanceof BlockFreeNode) {
            cir.setReturnValue(class_259.method_1073());
        }
    }

    @Inject(method = "method_55766", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$onUse2(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        ActionResult result = rte$onUse2Handle(new BlockState(state), new World(world), new BlockPos(pos), new PlayerEntity(player));
        if (result != null) {
            cir.setReturnValue(result.data);
        }
    }

    private ActionResult rte$onUse2Handle(BlockState state, World world, BlockPos pos, PlayerEntity player) {
        // All handling here is client-only. Server-side use is left to the original method and to
        // BlockNodeMechanismUseMixin's injection on the same method.
        if (!world.isClient()) return null;

        if (player != null && player.isHolding(Items.BRUSH.get())) {
            class_2586 blockEntity = world.data.method_8321(new class_2338(pos.getX(), pos.getY(), pos.getZ()));
            if (blockEntity instanceof BlockDirectNode.BlockEntityDirectNode directNode) {
                boolean isConnected = false;
                // If reading IS_CONNECTED throws, the exception is ignored and the node counts as
                // unconnected, so the screen opens.
                try {
                    isConnected = state.data.method_11654(MtrNodes.IS_CONNECTED);
                } catch (Exception ignored) {
                }
                if (!isConnected) {
                    class_437 screen = DirectNodeScreen.createScreen(directNode, () -> null);
                    if (screen != null) {
                        class_310.method_1551().method_1507(screen);
                    }
                    // Returns SUCCESS even when createScreen gave null, so the click is still
                    // consumed.
                    return ActionResult.SUCCESS;
                }
            }

            Position posCore = new Position(pos.getX(), pos.getY(), pos.getZ());
            // The inner map is keyed by each rail's other endpoint. A null or empty map means no
            // rail touches this node, and the original handler runs.
            Object2ObjectOpenHashMap<Position, Rail> railsAtPos = MinecraftClientData.getInstance().positionsToRail.get(posCore);

            if (railsAtPos != null && !railsAtPos.isEmpty()) {
                float yaw = player.data.method_36454();

                // Pick the rail whose direction from this node is closest to where the player is looking
                Optional<Map.Entry<Position, Rail>> closestEntry = railsAtPos.entrySet().stream()
                        .min(Comparator.comparingDouble(entry -> {
                            // Computes the far end's bearing from this node as -degrees(atan2(dx,
                            // dz)). For example, an end at dx=0, dz=1 gives 0, and one at dx=1,
                            // dz=0 gives -90. The entry with the smallest method_15356 value
                            // against the player's yaw wins.
                            return class_3532.method_15356(
                                    (float) -Math.toDegrees(Math.atan2(entry.getKey().getX() - pos.getX(), entry.getKey().getZ() - pos.getZ())),
                                    yaw);
                        }));

                if (closestEntry.isEmpty()) return null;

                Rail pickedRail = closestEntry.get().getValue();
                Position endPos = closestEntry.get().getKey();

                class_2338 pickedPosStart = pos.data;
                // The endpoint's coordinates are cast to int to build the end block position.
                class_2338 pickedPosEnd = new class_2338((int) endPos.getX(), (int) endPos.getY(), (int) endPos.getZ());

                // These static fields are shared state read elsewhere. They are set before the
                // sneak check, so both branches see the same pick.
                RailPicker.pickedRail = pickedRail;
                RailPicker.pickedPosStart = new BlockPos(pickedPosStart);
                RailPicker.pickedPosEnd = new BlockPos(pickedPosEnd);

                if (player.isSneaking()) {
                    Screen screen = BrushEditRailScreen.createScreen(pickedRail, new BlockPos(pickedPosStart), new BlockPos(pickedPosEnd), null);
                    if (screen != null) {
                        MinecraftClient.getInstance().openScreen(screen);
                    }
                    return ActionResult.SUCCESS;
                }

                CompoundTag brushTag = RailBrushHelper.getBrushTag();
                // A click without sneaking applies the brush tag from RailBrushHelper to the
                // picked rail between the start and end positions.
                RailBrushHelper.applyBrushToPickedRail(pickedPosStart, pickedPosEnd, pickedRail, brushTag, true);

                return ActionResult.SUCCESS;
            }

            return null;
        }

        return null;
    }
}
