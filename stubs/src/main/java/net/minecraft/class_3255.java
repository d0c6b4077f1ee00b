// Stand-in for the game's AbstractPackResources / AbstractFileResourcePack (class_3255): reads a section of a pack.mcmeta.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class class_3255 {
	/** getMetadataFromStream: the reader's section of the JSON in the stream; null (logged) when absent or unreadable. */
	public static <T> T method_14392(class_3270<T> reader, InputStream stream) {
		try {
			final JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			return json.has(reader.method_14420()) ? reader.method_14421(json.getAsJsonObject(reader.method_14420())) : null;
		} catch (Exception e) {
			System.err.println("[standin] couldn't load " + reader.method_14420() + " metadata: " + e);
			return null;
		}
	}
}
