// Stand-in for the game's LevelResource (class_5218): names of places in the world folder.
package net.minecraft;

public final class class_5218 {
	/** The world folder itself. */
	public static final class_5218 field_24188 = new class_5218(".");
	private final String id;

	public class_5218(String id) {
		this.id = id;
	}

	public String method_27423() {
		return id;
	}
}
