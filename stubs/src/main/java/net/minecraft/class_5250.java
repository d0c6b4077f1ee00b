// Stand-in for the game's MutableComponent (class_5250): literal or translated text; keys are looked up in the
// language files on the class path (assets/<namespace>/lang/en_us.json), %s / %n$s replaced by the arguments.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class class_5250 implements class_2561 {
	private static Map<String, String> language;
	private final String literal;
	private final String key;
	private final Object[] args;

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	// Appended texts and the style (added by client).
	private final java.util.List<class_2561> siblings = new java.util.ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	@Override
	public String getString() {
		final StringBuilder out = new StringBuilder(ownString());
		siblings.forEach(sibling -> out.append(sibling.getString()));
		return out.toString();
	}

	public class_5250 method_10852(class_2561 sibling) {
		siblings.add(sibling);
		return this;
	}

	public class_5250 method_27692(class_124 formatting) {
		style = style.method_10977(formatting);
		return this;
	}

	public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> styleUpdater) {
		style = styleUpdater.apply(style);
		return this;
	}

	public class_5250 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	public class_2583 method_10866() {
		return style;
	}

	private String ownString() {
		if (literal != null) {
			return literal;
		}
		final Object[] strings = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
		}
		final String format = language().get(key);
		try {
			// An unknown key reads here as the key plus its arguments joined by commas; the game
			// shows the key alone.
			return format == null ? key + (args.length == 0 ? "" : " " + String.join(", ", java.util.Arrays.stream(strings).map(String::valueOf).toList())) : String.format(format, strings);
		} catch (java.util.IllegalFormatException e) {
			return format;
		}
	}

	@Override
	public String toString() {
		return getString();
	}

	static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			try {
				// Only the rte namespace's English file is read, in every copy on the class path;
				// the game loads every namespace's file for the chosen language.
				final Enumeration<URL> files = class_5250.class.getClassLoader().getResources("assets/rte/lang/en_us.json");
				while (files.hasMoreElements()) {
					try (InputStream in = files.nextElement().openStream()) {
						JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
					}
				}
			} catch (Exception e) {
				System.err.println("[standin] language file not read: " + e);
			}
		}
		return language;
	}
}
