// Stand-in for the game's SimpleTexture / ResourceTexture (class_1049): a texture read from the client's resource packs
// (a PNG, through NativeImage) and uploaded to a GL texture when the client has a GL context current.
package net.minecraft;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

import java.io.IOException;
import java.io.InputStream;

public class class_1049 extends class_1044 {
	protected final class_2960 field_5224;

	public class_1049(class_2960 location) {
		field_5224 = location;
	}

	/** load: reads the image and, with a GL context, uploads it (nearest filtering, as the game draws models). */
	public void method_4625(class_3300 resourceManager) throws IOException {
		try (InputStream inputStream = resourceManager.method_14486(field_5224).orElseThrow(() -> new IOException("No texture " + field_5224)).method_14482(); class_1011 image = class_1011.method_4309(inputStream)) {
			if (GL.getCapabilities() != null) {
				field_5204 = GL11.glGenTextures();
				GL11.glBindTexture(GL11.GL_TEXTURE_2D, field_5204);
				GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
				GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
				GL11.nglTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, image.method_4307(), image.method_4323(), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, image.field_4988);
				GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			}
		} catch (IllegalStateException e) {
			// no GL context on this thread: the image is read, nothing is uploaded
		}
	}
}
