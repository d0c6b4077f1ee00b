// Stand-in for the host's CustomResourceTools: how a pack names its files.
package org.mtr.resource;

import net.minecraft.class_2960;

import java.util.Locale;

public final class CustomResourceTools {

	private CustomResourceTools() {
	}

	/** The id of a pack file, given the extension when its name has none; null when it is no valid id. */
	public static class_2960 formatIdentifierWithDefault(String identifierString, String defaultExtension) {
		final String formatted = identifierString.toLowerCase(Locale.ROOT).trim();
		if (formatted.isEmpty()) {
			return null;
		}
		return class_2960.method_12829(formatted.substring(formatted.lastIndexOf('/') + 1).contains(".") ? formatted : formatted + "." + defaultExtension);
	}
}
