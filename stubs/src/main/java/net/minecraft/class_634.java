// Stand-in for the game's ClientPacketListener (class_634): the client's side of its connection to the server.
package net.minecraft;

public class class_634 {
	private final class_2535 connection;

	public class_634(class_2535 connection) {
		this.connection = connection;
	}

	public class_2535 method_48296() {
		return connection;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** getSessionId */ public java.util.UUID method_16690() {return null;}
	/** getProfile */ public com.mojang.authlib.GameProfile method_2879() {return null;}
	/** getWorld */ public class_638 method_2890() {return null;}
	/** getPlayerUuids */ public java.util.Collection<java.util.UUID> method_31363() {return null;}

	/** The game's constructor (client, connection, start state) (added by client). */
	public class_634(class_310 client, class_2535 connection, class_8675 state) {
		this(connection);
	}

	/** The tab list entry of a player of this connection's level, by id or name (added by client). */
	public class_640 method_2871(java.util.UUID id) {
		final class_310 client = class_310.method_1551();
		return client != null && client.field_1724 != null && client.field_1724.method_5667().equals(id) ? new class_640(client.field_1724.method_7334()) : null;
	}

	public class_640 method_2874(String name) {
		final class_310 client = class_310.method_1551();
		return client != null && client.field_1724 != null && client.field_1724.method_7334().getName().equals(name) ? new class_640(client.field_1724.method_7334()) : null;
	}

	/** Stand-in only: the profile the client joined with (added by mixA). */
	com.mojang.authlib.GameProfile joinProfile;

	/** onGameJoin: the client enters the packet's level as a new player (added by mixA). */
	public void method_11120(class_2678 packet) {
		enter(packet.dimension());
	}

	/** onPlayerRespawn: the client's player respawns as a new player in the packet's level. */
	public void method_11117(class_2724 packet) {
		enter(packet.dimension());
	}

	private void enter(class_5321<class_1937> dimension) {
		final class_310 client = class_310.method_1551();
		client.field_1687 = new class_638(dimension);
		client.field_1724 = new class_746(client.field_1687, joinProfile);
		client.field_1761 = new class_636(client);
	}
}
