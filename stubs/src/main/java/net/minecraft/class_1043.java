// Stand-in for the game's DynamicTexture (class_1043): a texture backed by a NativeImage the code can draw into.
package net.minecraft;

public class class_1043 extends class_1044 {
	private class_1011 image;

	public class_1043(class_1011 image) {
		this.image = image;
	}

	public class_1043(int width, int height, boolean zero) {
		this(new class_1011(width, height, zero));
	}

	public class_1011 method_4525() {
		return image;
	}

	public void method_4526(class_1011 image) {
		if (this.image != null) {
			this.image.close();
		}
		this.image = image;
	}

	/** upload(): nothing to upload to without a GPU. */
	public void method_4524() {
	}

	@Override
	public void close() {
		if (image != null) {
			image.close();
			image = null;
		}
		super.close();
	}
}
