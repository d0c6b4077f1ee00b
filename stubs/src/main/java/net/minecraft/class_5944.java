// Stand-in for the game's ShaderInstance / ShaderProgram (class_5944): a named shader; nothing is compiled.
package net.minecraft;

public class class_5944 {
	private final String name;

	public class_5944(String name) {
		this.name = name;
	}

	public String method_35787() {
		return name;
	}
}
