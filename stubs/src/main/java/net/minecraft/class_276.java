// Stand-in for the game's RenderTarget / Framebuffer (class_276): size and (absent) GL attachments of a render target.
package net.minecraft;

public class class_276 {
	public int field_1482;
	public int field_1481;
	public int field_1480;
	public int field_1477;

	public class_276(int width, int height) {
		this.field_1482 = width;
		this.field_1481 = height;
		this.field_1480 = width;
		this.field_1477 = height;
	}

	public int method_30277() {
		return 0;
	}

	public int method_30278() {
		return 0;
	}

	public void method_1235(boolean setViewport) {
	}

	/** The framebuffer's GL id: none without GL. */
	public int field_1476;
}
