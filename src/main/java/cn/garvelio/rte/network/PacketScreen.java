/*
 * Tells a client to open one of the mod's screens. The server builds a packet with a screen id and
 * either a block position packed into a long or an extra value holding a hand ordinal, then sends
 * it to the player. The client unpacks these on its main thread and switches on the id to build
 * and show the screen. A copy that reaches the server is sent straight back to the same player.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.client.gui.CompoundCreatorScreen;
import cn.garvelio.rte.gui.BrushEditRailScreen;
import cn.garvelio.rte.gui.DirectNodeScreen;
import cn.garvelio.rte.gui.EyeCandyScreen;
import cn.garvelio.rte.gui.RoutePathCreatorScreen;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.Screen;

import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketScreen extends RtePacket {
	public static final int SCREEN_EYE_CANDY = 0;
	public static final int SCREEN_BRUSH_EDIT_RAIL = 1;
	public static final int SCREEN_COMPOUND_CREATOR = 2;
	public static final int SCREEN_DIRECT_NODE = 3;
	/**
	 * Ids without a matching case only log a warning on the client.
	 */
	public static final int SCREEN_ROUTE_PATH_CREATOR = 5;

	private final long posLong;
	private final int screenId;
	private final int extra;

	public PacketScreen(RtePacketReader receiver) {
		posLong = receiver.readLong();
		screenId = receiver.readInt();
		extra = receiver.readInt();
	}

	public PacketScreen(class_2338 pos, int screenId) {
		// The position is packed with method_10063; openScreen turns it back with method_10092.
		this.posLong = pos.method_10063();
		this.screenId = screenId;
		this.extra = 0;
	}

	public PacketScreen(int screenId, int extra) {
		// posLong is 0 here; the screens opened through this constructor do not use pos.
		this.posLong = 0;
		this.screenId = screenId;
		this.extra = extra;
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeLong(posLong);
		sender.writeInt(screenId);
		sender.writeInt(extra);
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		// Echoes the received packet back to its sender, whose client then opens that screen.
		RteNetwork.sendToPlayer(player, this);
	}

	@Override
	protected void handleClient() {
		ClientScreenHandler.openScreen(posLong, screenId, extra);
	}

	public static void sendScreenToClient(class_3222 player, class_2338 pos, int screenId) {
		RteNetwork.sendToPlayer(player, new PacketScreen(pos, screenId));
	}

	public static void sendItemScreenToClient(class_3222 player, int screenId, class_1268 hand) {
		// The hand's ordinal travels in extra; the client reads 0 as field_5808 and any other
		// value as field_5810.
		RteNetwork.sendToPlayer(player, new PacketScreen(screenId, hand.ordinal()));
	}

	private static class ClientScreenHandler {
		static void openScreen(long posLong, int screenId, int extra) {
			class_310 mc = class_310.method_1551();
			mc.execute(() -> {
				class_2338 pos = class_2338.method_10092(posLong);
				class_1268 hand = extra == 0 ? class_1268.field_5808 : class_1268.field_5810;
				switch (screenId) {
					case SCREEN_EYE_CANDY:
						mc.method_1507(EyeCandyScreen.createScreen(pos, null));
						break;
					case SCREEN_BRUSH_EDIT_RAIL:
						Screen brushScreen = BrushEditRailScreen.createScreen(null);
						// A null result from BrushEditRailScreen.createScreen leaves the current
						// screen as it is.
						if (brushScreen != null) mc.method_1507(brushScreen.data);
						break;
					case SCREEN_COMPOUND_CREATOR:
						// This screen takes the mapping Hand type, chosen from extra by the same
						// rule of 0 meaning main hand.
						Hand mtrHand = extra == 0 ? Hand.MAIN_HAND : Hand.OFF_HAND;
						mc.method_1507(CompoundCreatorScreen.createScreen(null, mtrHand).data);
						break;
					case SCREEN_DIRECT_NODE:
						mc.method_1507(DirectNodeScreen.createScreen(mc.field_1687, pos, null));
						break;
					case SCREEN_ROUTE_PATH_CREATOR:
						mc.method_1507(new RoutePathCreatorScreen(hand, null));
						break;
					default:
						RTE.LOGGER.warn("Unknown screen ID: {}", screenId);
						break;
				}
			});
		}
	}
}
