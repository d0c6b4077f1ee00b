// Stand-in for the game's AbstractTexture (class_1044): a texture with a GL id (0 here: there is no GL).
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
	protected int field_5204 = -1;

	public int method_4624() {
		return field_5204;
	}

	public void method_4528() {
		field_5204 = -1;
	}

	@Override
	public void close() {
		method_4528();
	}

	/** bindTexture: there is no GL here, so nothing is bound. */
	public void method_23207() {
	}
}
