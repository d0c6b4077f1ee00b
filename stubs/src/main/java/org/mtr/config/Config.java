// Stand-in for the host's Config: the JSON reading that its resource loading shares.
package org.mtr.config;

import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Config {

	private Config() {
	}

	public static JsonElement readResource(InputStream inputStream) {
		return JsonParser.parseReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
	}
}
