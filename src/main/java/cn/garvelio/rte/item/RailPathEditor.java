/*
 * Lets a player pick a rail on the client and then open RailPathEditorScreen for it. Using the
 * item on a node chooses the rail end that best matches the player's facing, from the client's
 * rail data. It stores the clicked and far block positions as longs under "start" and "end" in the
 * stack's tag, and sends PacketUpdateHoldingItem with the hand used. Using the item afterwards
 * reads those two positions back and looks up the rail through RailRebuildHelper. If no selection
 * has been stored yet, it only shows the no_data message.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.bridge.MtrTypes;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.gui.RailPathEditorScreen;
import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.mapping.holder.Text;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mapper.ItemExtension;
import cn.garvelio.rte.mapping.mapper.TextHelper;
import cn.garvelio.rte.network.PacketUpdateHoldingItem;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_3532;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

public class RailPathEditor extends ItemExtension {
    /**
     * These keys are shared by the writer in useOnBlock2 and the reader in useWithoutResult;
     * stacks tagged under an old name would read as having no data.
     */
    private static final String KEY_START = "start";
    private static final String KEY_END = "end";

    public RailPathEditor(ItemSettings settings) {
        super(settings);
    }

    @Override
    public ActionResult useOnBlock2(ItemUsageContext context) {
        // All the work here is client-side; on the server side the use just reports SUCCESS.
        if (!context.getWorld().isClient()) {
            return ActionResult.SUCCESS;
        }
        PlayerEntity player = context.getPlayer();
        if (player == null) {
            return ActionResult.SUCCESS;
        }

        // Passes the player's method_36454 value as the facing for choosing among rails at the
        // clicked node.
        RailSelection selection = findRail(context.getBlockPos(), player.data.method_36454());
        if (selection == null) {
            return ActionResult.SUCCESS;
        }

        ItemStack stack = context.getStack();
        // Each new selection overwrites both stored positions, so only the latest pair is kept.
        CompoundTag tag = stack.getOrCreateTag();
        tag.putLong(KEY_START, selection.posStart.asLong());
        tag.putLong(KEY_END, selection.posEnd.asLong());
        player.sendMessage(
                new Text(TextHelper.translatable("tooltip.rte.rail_path_editor.success_update",
                        selection.posStart.getX(), selection.posStart.getY(), selection.posStart.getZ(),
                        selection.posEnd.getX(), selection.posEnd.getY(), selection.posEnd.getZ()).data),
                true
        );

        // The hand tells the packet which held stack was just changed on the client.
        RteClientNetwork.sendToServer(new PacketUpdateHoldingItem(context.getHand()));
        return ActionResult.SUCCESS;
    }

    @Override
    public void useWithoutResult(World world, PlayerEntity user, Hand hand) {
        if (!world.isClient()) {
            return;
        }
        ItemStack stack = user.getStackInHand(hand);
        // An empty stack returns with no message, unlike a stack whose tag is missing or
        // incomplete.
        if (stack.isEmpty()) {
            return;
        }

        CompoundTag nbt = stack.getTag();
        // Both keys must be present; a tag holding only one of them counts as no data.
        if (nbt == null || !nbt.contains(KEY_START) || !nbt.contains(KEY_END)) {
            user.sendMessage(new Text(TextHelper.translatable("tooltip.rte.rail_path_editor.no_data").data), true);
            return;
        }

        BlockPos posStart = BlockPos.fromLong(nbt.getLong(KEY_START));
        BlockPos posEnd = BlockPos.fromLong(nbt.getLong(KEY_END));
        // The stored pair may no longer match a rail, for example if it was removed after
        // selection; that case gets data_not_found.
        Rail rail = findRail(posStart, posEnd);
        if (rail == null) {
            user.sendMessage(new Text(TextHelper.translatable("tooltip.rte.rail_path_editor.data_not_found").data), true);
            return;
        }

        Screen screen = RailPathEditorScreen.createScreen(
                posStart,
                posEnd,
                rail,
                null
        );
        // createScreen can return null, in which case no screen is opened.
        if (screen != null) {
            MinecraftClient.getInstance().openScreen(screen);
        }
    }

    /**
     * Uses the same rule as DisplacementTool: the lowest method_15356 value between the bearing
     * -toDegrees(atan2(dx, dz)) to each other end and playerYaw. Returns null when the client
     * knows no rails at the clicked position.
     */
    private static RailSelection findRail(BlockPos clickedPos, float playerYaw) {
        Position posStart = new Position(clickedPos.getX(), clickedPos.getY(), clickedPos.getZ());
        Object2ObjectOpenHashMap<Position, Rail> railsAtPos = MinecraftClientData.getInstance().positionsToRail.get(posStart);
        if (railsAtPos == null || railsAtPos.isEmpty()) {
            return null;
        }

        Optional<Map.Entry<Position, Rail>> closestEntry = railsAtPos.entrySet().stream()
                .min(Comparator.comparingDouble(entry -> {
                    return class_3532.method_15356(
                            (float) -Math.toDegrees(Math.atan2(
                                    entry.getKey().getX() - clickedPos.getX(),
                                    entry.getKey().getZ() - clickedPos.getZ()
                            )),
                            playerYaw
                    );
                }));
        if (closestEntry.isEmpty()) {
            return null;
        }

        // Position coordinates are cast to int to build a BlockPos for the chosen far end.
        BlockPos posEnd = new BlockPos((int) closestEntry.get().getKey().getX(), (int) closestEntry.get().getKey().getY(), (int) closestEntry.get().getKey().getZ());
        return new RailSelection(clickedPos, posEnd, closestEntry.get().getValue());
    }

    /**
     * This overload differs by its parameter types: it looks up a rail from two stored positions
     * rather than choosing one by facing.
     */
    private static Rail findRail(BlockPos posStart, BlockPos posEnd) {
        return RailRebuildHelper.findClientRail(MtrTypes.blockPos(posStart), MtrTypes.blockPos(posEnd));
    }

    /**
     * Holds the clicked position, the chosen far end and that rail together.
     */
    private static final class RailSelection {
        private final BlockPos posStart;
        private final BlockPos posEnd;
        private final Rail rail;

        private RailSelection(BlockPos posStart, BlockPos posEnd, Rail rail) {
            this.posStart = posStart;
            this.posEnd = posEnd;
            this.rail = rail;
        }
    }
}
