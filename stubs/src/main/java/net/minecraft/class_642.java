// Stand-in for the game's ServerData / ServerInfo (class_642): a saved multiplayer server entry.
package net.minecraft;

public class class_642 {
	public String field_3752;
	public String field_3761;

	public class_642(String name, String address, Object type) {
		this.field_3752 = name;
		this.field_3761 = address;
	}
}
