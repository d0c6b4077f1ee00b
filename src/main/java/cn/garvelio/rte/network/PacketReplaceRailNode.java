/*
 * Replaces a train-mode BlockNode with the direct node block at the same position. The new block
 * entity gets the requested angle and keeps the offsets, pitch and attachment face of a direct
 * node that was already there. Each sendUpdateC2S overload checks the block, sends this packet to
 * the server and, when level.method_8608() is true, also applies the same replacement locally. The
 * overload that takes a state then opens DirectNodeScreen. On the server, handleServer checks
 * permission, checks again that the block is a train node and then does the replacement, after
 * which the block entity's own sendUpdateC2S is called.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.MtrTypes;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.MtrNodes;
import cn.garvelio.rte.gui.DirectNodeScreen;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.util.RailEditPermission;

import java.util.function.Supplier;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import org.mtr.block.BlockNode;
import org.mtr.core.data.TransportMode;

public class PacketReplaceRailNode extends RtePacket {

    private final class_2338 pos;
    private final float angle;
    private final boolean skipRebuild;
    private final boolean fittingNode;

    public PacketReplaceRailNode(RtePacketReader sender) {
        this.pos = class_2338.method_10092(sender.readLong());
        this.angle = sender.readFloat();
        this.skipRebuild = sender.readBoolean();
        this.fittingNode = sender.readBoolean();
    }

    public PacketReplaceRailNode(class_2338 pos, float angle, boolean skipRebuild, boolean fittingNode) {
        this.pos = pos.method_10062();
        this.angle = angle;
        this.skipRebuild = skipRebuild;
        this.fittingNode = fittingNode;
    }

    @Override
    protected void write(RtePacketWriter sender) {
        // The write order is long position, float angle, skipRebuild, fittingNode. The reading
        // constructor must read the fields in this same order.
        sender.writeLong(pos.method_10063());
        sender.writeFloat(angle);
        sender.writeBoolean(skipRebuild);
        sender.writeBoolean(fittingNode);
    }

    @Override
    protected void handleServer(MinecraftServer server, class_3222 player) {
        final boolean noRebuild = skipRebuild;
        final boolean fitting = fittingNode;
        // The block read and write run inside the task given to server.execute, not on the thread
        // that decoded the packet.
        server.execute(() -> {
            if (player == null) return;
            class_3218 level = McCompat.serverLevel(player);
            // The permission check uses the block's centre in x and z (+0.5) and its plain y. A
            // rejection is logged under this packet's name and changes nothing.
            if (!RailEditPermission.allowed(player, pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D)) {
                RailEditPermission.logRejected("PacketReplaceRailNode", player);
                return;
            }
            class_2680 state = level.method_8320(pos);
            // The block is checked again on the server, so a packet for a position that no longer
            // holds a train node is dropped without a reply.
            if (!isTrainNode(state)) return;
            // skipRebuild is turned around here into triggerRebuild.
            replaceNode(level, pos, angle, state, !noRebuild, fitting);
        });
    }

    /**
     * Passes a supplier that yields null, so the screen opens with no parent screen.
     */
    public static void sendUpdateC2S(class_1937 level, class_2338 pos, class_2680 state) {
        sendUpdateC2S(level, pos, state, () -> null);
    }

    public static void sendUpdateC2S(class_1937 level, class_2338 pos, float angle) {
        sendUpdateC2S(level, pos, angle, false, false);
    }

    public static void sendUpdateC2S(class_1937 level, class_2338 pos, float angle, boolean skipRebuild) {
        sendUpdateC2S(level, pos, angle, skipRebuild, false);
    }

    /**
     * Returns without sending anything if level or pos is null or the block there is not a train
     * node.
     */
    public static void sendUpdateC2S(class_1937 level, class_2338 pos, float angle, boolean skipRebuild, boolean fittingNode) {
        if (level == null || pos == null) return;
        class_2680 state = level.method_8320(pos);
        if (!isTrainNode(state)) return;
        RteClientNetwork.sendToServer(new PacketReplaceRailNode(pos, angle, skipRebuild, fittingNode));
        // The same flags that are sent go into the local replacement, with skipRebuild inverted as
        // on the server.
        if (level.method_8608()) replaceNode(level, pos, angle, state, !skipRebuild, fittingNode);
    }

    /**
     * The angle comes from MtrBridge.nodeAngle of the given state. Rebuild is always triggered and
     * fittingNode is always false on this path.
     */
    public static void sendUpdateC2S(class_1937 level, class_2338 pos, class_2680 state, Supplier<?> previousScreenSupplier) {
        if (level == null || !isTrainNode(state)) return;
        float angle = MtrBridge.nodeAngle(state);
        RteClientNetwork.sendToServer(new PacketReplaceRailNode(pos, angle, false, false));
        if (level.method_8608()) {
            replaceNode(level, pos, angle, state, true, false);
            ClientHandler.openDirectNodeScreen(pos, previousScreenSupplier);
        }
    }

    private static boolean isTrainNode(class_2680 state) {
        // Returns false for a null state, a block that is not a BlockNode, or any transport mode
        // other than TRAIN.
        return state != null && state.method_26204() instanceof BlockNode blockNode && blockNode.transportMode == TransportMode.TRAIN;
    }

    private static void replaceNode(class_1937 level, class_2338 pos, float angle, class_2680 sourceState, boolean triggerRebuild, boolean fittingNode) {
        CompoundTag previousCompound = new CompoundTag();
        // The old direct node's tag is saved before method_8501 replaces the block, so its values
        // can be carried into the new entity.
        boolean hadDirectNode = level.method_8321(pos) instanceof BlockDirectNode.BlockEntityDirectNode;
        if (hadDirectNode) {
            BlockDirectNode.BlockEntityDirectNode previous = (BlockDirectNode.BlockEntityDirectNode) level.method_8321(pos);
            previous.writeCompoundTag(previousCompound);
        }

        // Starts from the direct node's default state and copies only IS_CONNECTED from the source
        // state.
        class_2680 directState = withConnectedState(RTEBlocks.directNode().method_9564(), sourceState);
        level.method_8501(pos, directState);

        // A fresh block entity is built for the new state and handed to method_8438 instead of
        // reusing the old one.
        BlockDirectNode.BlockEntityDirectNode blockEntity = new BlockDirectNode.BlockEntityDirectNode(MtrTypes.blockPos(pos), new BlockState(directState));
        level.method_8438(blockEntity);

        CompoundTag compound = new CompoundTag();
        // The angle is always written, and each old key is copied only if present. For example, an
        // old tag with x_offset 0.25 and pitch 10 gives angle, x_offset 0.25 and pitch 10, with no
        // y_offset or z_offset.
        compound.putDouble("angle", angle);
        if (hadDirectNode) {
            for (String key : new String[]{"x_offset", "y_offset", "z_offset", "pitch"}) {
                if (previousCompound.contains(key)) compound.putDouble(key, previousCompound.getDouble(key));
            }
            if (previousCompound.contains("attachment_face")) compound.putInt("attachment_face", previousCompound.getInt("attachment_face"));
        }
        // fitting_node is written only when true and is left out otherwise.
        if (fittingNode) compound.putBoolean("fitting_node", true);
        blockEntity.readCompoundTag(compound, triggerRebuild);
        // method_5431 is called on the entity after its values are loaded.
        blockEntity.method_5431();

        // The entity's own update is sent only when level.method_8608() is false, which is the
        // server-side call from handleServer.
        if (!level.method_8608()) {
            blockEntity.sendUpdateC2S();
        }
    }

    private static class_2680 withConnectedState(class_2680 directState, class_2680 sourceState) {
        // The direct state is returned unchanged if either state or MtrNodes.IS_CONNECTED is null.
        if (directState == null || sourceState == null || MtrNodes.IS_CONNECTED == null) return directState;
        try {
            return (class_2680) directState.method_11657((class_2769) MtrNodes.IS_CONNECTED, (Boolean) sourceState.method_11654((class_2769) MtrNodes.IS_CONNECTED));
        } catch (Exception ignored) {
            return directState;
        }
    }

    private static final class ClientHandler {
        private static void openDirectNodeScreen(class_2338 pos, Supplier<?> previousScreenSupplier) {
            class_310 minecraft = class_310.method_1551();
            // Nothing opens if minecraft.field_1687 is null. Otherwise that value is passed to
            // createScreen.
            if (minecraft.field_1687 == null) return;
            // The parent is looked up lazily. A null supplier, a null result or anything that is
            // not a class_437 gives no parent.
            Supplier<class_437> parent = () -> {
                Object object = previousScreenSupplier == null ? null : previousScreenSupplier.get();
                return object instanceof class_437 screen ? screen : null;
            };
            minecraft.method_1507(DirectNodeScreen.createScreen(minecraft.field_1687, pos, parent));
        }
    }
}
