// Stand-in for the game's ShaderInstance / ShaderProgram (class_5944): a named shader; nothing is compiled, so its GL
// program id stays 0 (none), as does the id of the program last bound.
package net.minecraft;

public class class_5944 {
	/** The id of the last shader program bound. */
	private static int field_29486;
	private final String name;
	/** Its GL program id. */
	private int field_29493;

	public class_5944(String name) {
		this.name = name;
	}

	public String method_35787() {
		return name;
	}
}
