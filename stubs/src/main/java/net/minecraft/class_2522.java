// Stand-in for the game's TagParser (class_2522): reads SNBT text (as class_2487.method_10714 writes it) back into a
// compound: quoted or plain keys, nested compounds, strings, true/false, numbers with the b/s/L/f/d suffixes (plain
// integers are ints, plain decimals doubles) and [B;..], [I;..], [L;..] arrays. Plain lists are not held by this stand-in.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public final class class_2522 {
	private final String text;
	private int at;

	private class_2522(String text) {
		this.text = text;
	}

	public static class_2487 method_10718(String text) throws CommandSyntaxException {
		final class_2522 parser = new class_2522(text);
		final class_2487 compound = parser.compound();
		parser.skip();
		if (parser.at < text.length()) {
			throw parser.error("Unexpected trailing data");
		}
		return compound;
	}

	private class_2487 compound() throws CommandSyntaxException {
		expect('{');
		final class_2487 compound = new class_2487();
		if (!peek('}')) {
			do {
				final String key = peekQuote() ? quoted() : plain();
				if (key.isEmpty()) {
					throw error("Expected key");
				}
				expect(':');
				value(compound, key);
			} while (tryRead(','));
		}
		expect('}');
		return compound;
	}

	private void value(class_2487 compound, String key) throws CommandSyntaxException {
		if (peek('{')) {
			compound.method_10566(key, compound());
		} else if (peek('[')) {
			array(compound, key);
		} else if (peekQuote()) {
			compound.method_10582(key, quoted());
		} else {
			scalar(compound, key, plain());
		}
	}

	private void array(class_2487 compound, String key) throws CommandSyntaxException {
		expect('[');
		final char type = at + 1 < text.length() && text.charAt(at + 1) == ';' ? Character.toUpperCase(text.charAt(at)) : ' ';
		if (type != 'B' && type != 'I' && type != 'L') {
			throw error("Lists are not supported");
		}
		at += 2;
		final List<Long> values = new ArrayList<>();
		if (!peek(']')) {
			do {
				final String token = plain();
				try {
					values.add(Long.parseLong(token.replaceAll("[bBlL]$", "")));
				} catch (NumberFormatException e) {
					throw error("Invalid array element " + token);
				}
			} while (tryRead(','));
		}
		expect(']');
		if (type == 'B') {
			final byte[] bytes = new byte[values.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = values.get(i).byteValue();
			}
			compound.method_10570(key, bytes);
		} else if (type == 'I') {
			compound.method_10539(key, values.stream().mapToInt(Long::intValue).toArray());
		} else {
			compound.method_10564(key, values.stream().mapToLong(Long::longValue).toArray());
		}
	}

	private static void scalar(class_2487 compound, String key, String token) {
		if (token.equals("true") || token.equals("false")) {
			compound.method_10556(key, token.equals("true"));
			return;
		}
		final String number = token.substring(0, Math.max(0, token.length() - 1));
		try {
			switch (token.isEmpty() ? ' ' : Character.toLowerCase(token.charAt(token.length() - 1))) {
				case 'b' -> compound.method_10567(key, Byte.parseByte(number));
				case 's' -> compound.method_10575(key, Short.parseShort(number));
				case 'l' -> compound.method_10544(key, Long.parseLong(number));
				case 'f' -> compound.method_10548(key, Float.parseFloat(number));
				case 'd' -> compound.method_10549(key, Double.parseDouble(number));
				default -> {
					if (token.matches("[-+]?\\d+")) {
						compound.method_10569(key, Integer.parseInt(token));
					} else {
						// Here 1e5, NaN and Infinity become doubles. The game's plain-double
						// pattern needs a decimal point, so it keeps them as strings.
						compound.method_10549(key, Double.parseDouble(token));
					}
				}
			}
		} catch (NumberFormatException e) {
			// as in the game, a plain word that is no number is a string
			compound.method_10582(key, token);
		}
	}

	private String plain() {
		skip();
		final int start = at;
		while (at < text.length() && isPlain(text.charAt(at))) {
			at++;
		}
		return text.substring(start, at);
	}

	private static boolean isPlain(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
	}

	private String quoted() throws CommandSyntaxException {
		final char quote = text.charAt(at++);
		final StringBuilder builder = new StringBuilder();
		while (at < text.length()) {
			final char c = text.charAt(at++);
			if (c == '\\' && at < text.length()) {
				builder.append(text.charAt(at++));
			} else if (c == quote) {
				return builder.toString();
			} else {
				builder.append(c);
			}
		}
		throw error("Unclosed quoted string");
	}

	private void skip() {
		while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
			at++;
		}
	}

	private boolean peek(char c) {
		skip();
		return at < text.length() && text.charAt(at) == c;
	}

	private boolean peekQuote() {
		return peek('"') || peek('\'');
	}

	private boolean tryRead(char c) {
		if (peek(c)) {
			at++;
			return true;
		}
		return false;
	}

	private void expect(char c) throws CommandSyntaxException {
		if (!tryRead(c)) {
			throw error("Expected '" + c + "'");
		}
	}

	private CommandSyntaxException error(String message) {
		return new CommandSyntaxException(message + " at position " + at + ": " + text);
	}
}
