// Stand-in for the game's MetadataSectionSerializer / ResourceMetadataReader (class_3270): reads one section of a pack's
// pack.mcmeta, named by its key.
package net.minecraft;

import com.google.gson.JsonObject;

public interface class_3270<T> {
	/** getMetadataSectionName / getKey */
	String method_14420();

	/** fromJson */
	T method_14421(JsonObject json);
}
