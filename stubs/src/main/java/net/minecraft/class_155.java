// Stand-in for the game's SharedConstants (class_155): the game version the stand-in claims to be.
package net.minecraft;

public final class class_155 {
	private static final class_6489 VERSION = () -> "1.21.1";

	private class_155() {
	}

	/** getCurrentVersion */
	public static class_6489 method_16673() {
		return VERSION;
	}
}
