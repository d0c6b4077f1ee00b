// Stand-in for the game's Uniform (class_284): one shader uniform value (kept; there is no GPU to send it to).
package net.minecraft;

import org.joml.Matrix4f;

public class class_284 {
	private final String name;
	private final Matrix4f matrix = new Matrix4f();

	public class_284(String name) {
		this.name = name;
	}

	public void method_1250(Matrix4f value) {
		matrix.set(value);
	}

	public String method_35662() {
		return name;
	}
}
