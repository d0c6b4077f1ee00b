/*
 * Carries free-node block edits from client to server and the server's answers back, with action
 * choosing the meaning. send covers COPY, DELETE and USE_CONNECTOR, which need only an anchor.
 * sendPaste adds a position, angle, pitch, face and fitting flag. The server checks distance,
 * permission and held items on its own thread. It answers a successful paste with PASTE_RESULT
 * carrying the new anchor, and any DELETE stopped by the checks or completed with DELETE_RESULT.
 * Answers reuse the same wire layout with zeroed fields, and handleClient forwards them to
 * FreeNodeEditor.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mapping.mtr.Items;
import cn.garvelio.rte.render.FreeNodeEditor;
import cn.garvelio.rte.util.FreeNodeManager;
import cn.garvelio.rte.util.RailEditPermission;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.mtr.item.ItemNodeModifierBase;

/** Single free-node block edit packet: copy, paste, delete or use a connector, plus the server's replies. */
public class PacketFreeNodeAction extends RtePacket {
	/**
	 * handleServer acts on codes 0 to 3. handleClient reacts only to 4 and 5.
	 */
	public static final int COPY = 0;
	public static final int DELETE = 1;
	public static final int USE_CONNECTOR = 2;
	public static final int PASTE = 3;
	public static final int PASTE_RESULT = 4;
	public static final int DELETE_RESULT = 5;

	private final int action;
	private final class_2338 anchor;
	private final double x, y, z;
	private final double angle;
	private final double pitch;
	private final int face;
	/**
	 * DELETE_RESULT reuses this field to carry whether the delete succeeded.
	 */
	private final boolean fitting;

	public PacketFreeNodeAction(RtePacketReader packetByteBuf) {
		action = packetByteBuf.readInt();
		// The anchor travels as one long, written with method_10063 and read back with
		// method_10092.
		anchor = class_2338.method_10092(packetByteBuf.readLong());
		x = packetByteBuf.readDouble();
		y = packetByteBuf.readDouble();
		z = packetByteBuf.readDouble();
		angle = packetByteBuf.readDouble();
		pitch = packetByteBuf.readDouble();
		face = packetByteBuf.readInt();
		fitting = packetByteBuf.readBoolean();
	}

	public PacketFreeNodeAction(int action, class_2338 anchor) {
		// This is the anchor-only form. angle is NaN and every other number is 0.
		this(action, anchor, 0, 0, 0, Double.NaN, 0, 0, false);
	}

	public PacketFreeNodeAction(int action, class_2338 anchor, double x, double y, double z, double angle, double pitch, int face, boolean fitting) {
		this.action = action;
		this.anchor = anchor.method_10062();
		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;
		this.pitch = pitch;
		this.face = face;
		this.fitting = fitting;
	}

	@Override
	protected void write(RtePacketWriter packetByteBuf) {
		packetByteBuf.writeInt(action);
		packetByteBuf.writeLong(anchor.method_10063());
		packetByteBuf.writeDouble(x);
		packetByteBuf.writeDouble(y);
		packetByteBuf.writeDouble(z);
		packetByteBuf.writeDouble(angle);
		packetByteBuf.writeDouble(pitch);
		packetByteBuf.writeInt(face);
		packetByteBuf.writeBoolean(fitting);
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			if (player == null) return;
			final class_3222 serverPlayer = player;
			final class_1792 freeNodeItem = RTEBlocks.freeNode().method_8389();
			final class_1792 brushItem = Items.BRUSH.get().data;
			if (action == PASTE) {
				final class_243 pos = new class_243(x, y, z);
				// Out-of-range or disallowed paste points are ignored; no PASTE_RESULT is sent.
				if (Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
						&& serverPlayer.method_5707(pos) <= 4096
						&& RailEditPermission.allowed(serverPlayer, x, y, z)) {
					// If FreeNodeManager.paste returns null, no reply is sent.
					final class_2338 paste = FreeNodeManager.paste(McCompat.serverLevel(serverPlayer), serverPlayer, pos, angle, pitch, face, fitting);
					if (paste != null)
						RteNetwork.sendToPlayer(player, new PacketFreeNodeAction(PASTE_RESULT, paste));
				}
				return;
			}
			final class_2586 blockEntity = McCompat.serverLevel(serverPlayer).method_8321(anchor);
			// Every action except PASTE needs a free-node block entity at the anchor. If there is
			// none, only DELETE gets an answer, with success false.
			if (blockEntity instanceof BlockFreeNode.BlockEntityFreeNode entity) {
				final class_243 anchorPos = FreeNodeManager.getPoint(anchor, entity);
				// The distance and permission checks use the node's point from
				// FreeNodeManager.getPoint, not the block position. DELETE stopped here still gets
				// a false result, while other actions stop without a reply.
				if (serverPlayer.method_5707(anchorPos) > 4096 || !RailEditPermission.allowed(serverPlayer, anchorPos.field_1352, anchorPos.field_1351, anchorPos.field_1350)) {
					if (action == DELETE) sendDeleteResult(player, anchor, false);
					return;
				}
				// Using a connector does not need the free-node item or the brush. It needs an
				// ItemNodeModifierBase in a hand, and the main hand is checked before the offhand.
				if (action == USE_CONNECTOR) {
					final class_1268 hand;
					if (serverPlayer.method_6047().method_7909() instanceof ItemNodeModifierBase)
						hand = class_1268.field_5808;
					else if (serverPlayer.method_6079().method_7909() instanceof ItemNodeModifierBase)
						hand = class_1268.field_5810;
					else return;
					// Builds a click context at the centre of the anchor, with the side taken from
					// the entity's attachment face, and passes it to method_7981 on the stack in
					// that hand.
					final class_1838 context = new class_1838(serverPlayer, hand, new class_3965(class_243.method_24953(anchor), class_2350.method_10143(entity.getAttachmentFace()), anchor, false));
					serverPlayer.method_5998(hand).method_7981(context);
					return;
				}
				// COPY and DELETE need the free-node item or the brush in either hand.
				final boolean holdingTool = serverPlayer.method_6047().method_31574(freeNodeItem) || serverPlayer.method_6079().method_31574(freeNodeItem)
						|| serverPlayer.method_6047().method_31574(brushItem) || serverPlayer.method_6079().method_31574(brushItem);
				if (!holdingTool) {
					if (action == DELETE) sendDeleteResult(player, anchor, false);
					return;
				}
				if (action == COPY) FreeNodeManager.copy(McCompat.serverLevel(serverPlayer), serverPlayer, anchor);
				else if (action == DELETE) {
					final class_3218 level = McCompat.serverLevel(serverPlayer);
					// If level.method_8505 refuses, nothing is removed and the reply is false.
					if (!level.method_8505(serverPlayer, anchor)) {
						sendDeleteResult(player, anchor, false);
						return;
					}
					// The rail node is removed through MtrBridge before the block is broken, so it
					// is gone even if method_8651 then returns false. The reply carries
					// method_8651's result.
					MtrBridge.deleteRailNodeOnServer(level, anchor);
					final boolean success = level.method_8651(anchor, !serverPlayer.method_31549().field_7477, serverPlayer);
					sendDeleteResult(player, anchor, success);
				}
			} else if (action == DELETE) sendDeleteResult(player, anchor, false);
		});
	}

	private static void sendDeleteResult(class_3222 player, class_2338 anchor, boolean success) {
		// The success flag rides in the fitting slot, and handleClient reads it back from there.
		RteNetwork.sendToPlayer(player, new PacketFreeNodeAction(DELETE_RESULT, anchor, 0, 0, 0, Double.NaN, 0, 0, success));
	}

	public static void send(int action, class_2338 anchor) {
		RteClientNetwork.sendToServer(new PacketFreeNodeAction(action, anchor));
	}

	public static void sendPaste(class_2338 anchor, double x, double y, double z, double angle, double pitch, int face, boolean fitting) {
		RteClientNetwork.sendToServer(new PacketFreeNodeAction(PASTE, anchor, x, y, z, angle, pitch, face, fitting));
	}

	@Override
	protected void handleClient() {
		// Any other action arriving at the client is ignored.
		if (action == PASTE_RESULT) ClientHandler.select(anchor);
		else if (action == DELETE_RESULT) ClientHandler.deleteResult(anchor, fitting);
	}

	private static final class ClientHandler {
		private static void select(class_2338 anchor) {
			// Both handlers queue their FreeNodeEditor call through execute rather than calling it
			// inline.
			class_310.method_1551().execute(() -> FreeNodeEditor.selectPasted(anchor));
		}

		private static void deleteResult(class_2338 anchor, boolean success) {
			class_310.method_1551().execute(() -> FreeNodeEditor.onDeleteResult(anchor, success));
		}
	}
}
