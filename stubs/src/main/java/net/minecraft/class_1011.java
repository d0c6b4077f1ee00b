// Stand-in for the game's NativeImage (class_1011): an RGBA image. The game keeps it in native memory; here the pixels
// are a Java array (ABGR ints, as the game stores them) and "pixels" (the native address) stays 0.
package net.minecraft;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class class_1011 implements AutoCloseable {
	private final class_1012 format;
	private final int width;
	private final int height;
	private int[] data;
	private long pixels;

	public class_1011(int width, int height, boolean zero) {
		this(class_1012.field_4997, width, height, zero);
	}

	public class_1011(class_1012 format, int width, int height, boolean zero) {
		this.format = format;
		this.width = width;
		this.height = height;
		this.data = new int[width * height];
	}

	public static class_1011 method_4309(InputStream stream) throws IOException {
		final BufferedImage image = ImageIO.read(stream);
		if (image == null) {
			throw new IOException("Not an image");
		}
		final class_1011 result = new class_1011(image.getWidth(), image.getHeight(), false);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				final int argb = image.getRGB(x, y);
				result.method_4305(x, y, argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF);
			}
		}
		return result;
	}

	public int method_4307() {
		return width;
	}

	public int method_4323() {
		return height;
	}

	public class_1012 method_4318() {
		return format;
	}

	/** getColor (ABGR). */
	public int method_4315(int x, int y) {
		return data[y * width + x];
	}

	/** setColor (ABGR). */
	public void method_4305(int x, int y, int abgr) {
		data[y * width + x] = abgr;
	}

	public void method_4326(int x, int y, int w, int h, int abgr) {
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				method_4305(i, j, abgr);
			}
		}
	}

	/** Upload to the bound texture: nothing to upload to here. */
	public void method_4312(int level, int offsetX, int offsetY, int unpackSkipPixels, int unpackSkipRows, int w, int h, boolean blur, boolean close) {
		if (close) {
			close();
		}
	}

	public void method_4301(int level, int offsetX, int offsetY, boolean close) {
		if (close) {
			close();
		}
	}

	@Override
	public void close() {
		data = new int[0];
	}

	public enum class_1012 {
		field_4997(4), field_4996(3), field_4998(2), field_5001(1);
		private final int channels;

		class_1012(int channels) {
			this.channels = channels;
		}

		public int method_4335() {
			return channels;
		}
	}
}
