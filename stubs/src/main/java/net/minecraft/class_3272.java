// Stand-in for the game's PackMetadataSection / PackResourceMetadata (class_3272): a pack's description and format, the
// "pack" section of pack.mcmeta.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.Optional;

public class class_3272 {
	/** The reader of the "pack" section. */
	public static final class_3270<class_3272> field_14202 = new class_3270<>() {
		@Override
		public String method_14420() {
			return "pack";
		}

		@Override
		public class_3272 method_14421(JsonObject json) {
			return new class_3272(class_2561.method_43470(json.has("description") ? json.get("description").getAsString() : ""), json.get("pack_format").getAsInt(), Optional.empty());
		}
	};
	private final class_2561 description;
	private final int packFormat;

	public class_3272(class_2561 description, int packFormat, Optional<?> supportedFormats) {
		this.description = description;
		this.packFormat = packFormat;
	}

	/** packFormat */
	public int format() {
		return packFormat;
	}
}
