// Stand-in for the game's I18n (class_1074): the key's text in the loaded language (assets/rte/lang/en_us.json), or the
// key itself, put through String.format with the arguments as they are (so %d and %.1f take numbers); a text that does
// not fit its arguments reads "Format error: " and the text.
package net.minecraft;

public final class class_1074 {
	public static String method_4662(String key, Object... args) {
		final String format = class_5250.language().getOrDefault(key, key);
		try {
			return String.format(format, args);
		} catch (java.util.IllegalFormatException e) {
			return "Format error: " + format;
		}
	}
}
