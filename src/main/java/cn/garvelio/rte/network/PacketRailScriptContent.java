/*
 * Carries a list of rail script ids, plus one script's id, metadata, server source and client
 * source, to the client, which hands the packet to RailScriptEditorPanel.acceptContent. The id
 * list is capped at 1024 entries on both sides. The three larger strings go through
 * PacketStrings.writeLong and readLong rather than plain writeString.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.gui.imgui.RailScriptEditorPanel;

import java.util.ArrayList;
import java.util.List;

public class PacketRailScriptContent extends RtePacket {
	public final List<String> ids;
	public final String id, meta, serverSource, clientSource;

	public PacketRailScriptContent(List<String> ids, String id, String meta, String server, String client) {
		this.ids=ids;
		this.id=id;
		this.meta=meta;
		serverSource=server;
		clientSource=client;
	}

	public PacketRailScriptContent(RtePacketReader reader) {
		// Clamping keeps the reader in step with write: a list of 1500 ids is sent as 1024, and a
		// negative count reads none.
		int count = Math.max(0, Math.min(1024, reader.readInt()));
		ids = new ArrayList<>(count);
		for (int i=0; i<count; i++) ids.add(reader.readString());
		id = reader.readString();
		meta = PacketStrings.readLong(reader);
		serverSource = PacketStrings.readLong(reader);
		clientSource = PacketStrings.readLong(reader);
	}

	@Override protected void write(RtePacketWriter writer) {
		writer.writeInt(Math.min(1024, ids.size()));
		ids.stream().limit(1024).forEach(writer::writeString);
		writer.writeString(id);
		PacketStrings.writeLong(writer, meta);
		PacketStrings.writeLong(writer, serverSource);
		PacketStrings.writeLong(writer, clientSource);
	}

	@Override protected void handleClient() { RailScriptEditorPanel.acceptContent(this); }
}
