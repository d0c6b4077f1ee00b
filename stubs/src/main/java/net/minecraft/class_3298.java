// Stand-in for the game's Resource (class_3298): one file of a resource pack, opened on demand.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Unlike the game's Resource, this stub has no way to read the file's .mcmeta metadata.
 */
public class class_3298 {
	private final String packId;
	private final IoSupplier opener;

	public interface IoSupplier {
		InputStream get() throws IOException;
	}

	public class_3298(String packId, IoSupplier opener) {
		this.packId = packId;
		this.opener = opener;
	}

	public InputStream method_14482() throws IOException {
		return opener.get();
	}

	public BufferedReader method_43039() throws IOException {
		return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
	}

	public String method_14480() {
		return packId;
	}
}
