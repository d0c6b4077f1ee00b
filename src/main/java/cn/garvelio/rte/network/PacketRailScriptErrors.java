/*
 * Sends one script's error messages, keyed by integer, to every online player who may edit rail
 * scripts; on the client RailScriptEditorPanel.acceptErrors receives them.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.gui.imgui.RailScriptEditorPanel;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketRailScriptErrors extends RtePacket {
	public final String scriptId; public final Map<Integer,String> errors;
	/**
	 * Copying into a TreeMap orders entries by key, so when more than 64 exist, write sends the 64
	 * lowest keys.
	 */
	public PacketRailScriptErrors(String scriptId, Map<Integer,String> errors){this.scriptId=scriptId;this.errors=new TreeMap<>(errors);}
	public PacketRailScriptErrors(RtePacketReader reader){scriptId=reader.readString();int count=Math.max(0,Math.min(64,reader.readInt()));errors=new TreeMap<>();for(int i=0;i<count;i++)errors.put(reader.readInt(),reader.readString());}
	/**
	 * Messages longer than 1000 characters are cut to their first 1000, and the count written
	 * equals the entries streamed, so the reader's clamp to 64 matches what this writer sends.
	 */
	@Override protected void write(RtePacketWriter writer){int count=Math.min(64,errors.size());writer.writeString(scriptId);writer.writeInt(count);errors.entrySet().stream().limit(count).forEach(entry->{writer.writeInt(entry.getKey());String message=entry.getValue();writer.writeString(message.length()>1000?message.substring(0,1000):message);});}
	@Override protected void handleClient(){RailScriptEditorPanel.acceptErrors(scriptId,errors);}
	/**
	 * The packet is built once on the caller's thread. The send loop then runs through
	 * server.execute and goes to each player from method_14571 for whom
	 * PacketSaveRailScript.mayEdit holds.
	 */
	public static void broadcast(MinecraftServer server,String scriptId,Map<Integer,String> errors){var packet=new PacketRailScriptErrors(scriptId,errors);server.execute(()->{for(class_3222 player:server.method_3760().method_14571())if(PacketSaveRailScript.mayEdit(player))RteNetwork.sendToPlayer(player,packet);});}
}
