// Stand-in for the game's NativeImage (class_1011): an image in native memory (field_4988, the address), each pixel its
// format's channel count of bytes (ABGR ints for RGBA, as the game stores them). An image is read from a PNG
// (method_4309 reads the stream whole, and method_4303 decodes the buffer) and freed when it is closed.
package net.minecraft;

import org.lwjgl.system.MemoryUtil;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class class_1011 implements AutoCloseable {
	private final class_1012 format;
	private final int width;
	private final int height;
	/** The pixels' address, 0 once closed (read by the texture upload). */
	long field_4988;

	public class_1011(int width, int height, boolean zero) {
		this(class_1012.field_4997, width, height, zero);
	}

	public class_1011(class_1012 format, int width, int height, boolean zero) {
		this.format = format;
		this.width = width;
		this.height = height;
		field_4988 = MemoryUtil.nmemCalloc((long) width * height, format.method_4335());
	}

	public static class_1011 method_4309(InputStream stream) throws IOException {
		final byte[] bytes = stream.readAllBytes();
		final ByteBuffer buffer = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
		try {
			return method_4303(class_1012.field_4997, buffer);
		} finally {
			MemoryUtil.memFree(buffer);
		}
	}

	/** read: decodes the image in the buffer (from its position), in RGBA. */
	public static class_1011 method_4303(class_1012 format, ByteBuffer buffer) throws IOException {
		final byte[] bytes = new byte[buffer.remaining()];
		buffer.get(buffer.position(), bytes);
		final BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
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
		return MemoryUtil.memGetInt(field_4988 + ((long) y * width + x) * 4);
	}

	/** setColor (ABGR). */
	public void method_4305(int x, int y, int abgr) {
		MemoryUtil.memPutInt(field_4988 + ((long) y * width + x) * 4, abgr);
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
		if (field_4988 != 0) {
			MemoryUtil.nmemFree(field_4988);
			field_4988 = 0;
		}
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
