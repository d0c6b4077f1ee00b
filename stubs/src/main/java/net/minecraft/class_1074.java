// Stand-in for the game's I18n (class_1074): translates a key with the loaded language (assets/rte/lang/en_us.json).
package net.minecraft;

public final class class_1074 {
	public static String method_4662(String key, Object... args) {
		return class_2561.method_43469(key, args).getString();
	}
}
