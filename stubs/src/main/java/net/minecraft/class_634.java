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
}
