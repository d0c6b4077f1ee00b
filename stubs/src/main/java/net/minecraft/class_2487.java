// Stand-in for the game's CompoundTag (class_2487): named NBT values with the game's type ids (1 byte, 2 short, 3 int,
// 4 long, 5 float, 6 double, 7 byte[], 8 string, 10 compound, 11 int[], 12 long[]; 99 = any number), the game's
// defaults for missing or mistyped keys, SNBT text and the binary NBT layout.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
	private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
	/**
	 * Keeps keys in insertion order, so key sets and method_10713 output follow the order of puts.
	 * The game's compound is backed by a hash map, whose iteration order differs.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override
	public byte method_10711() {
		return 10;
	}

	public Set<String> method_10541() {
		return values.keySet();
	}

	public int method_10546() {
		return values.size();
	}

	public boolean method_33133() {
		return values.isEmpty();
	}

	public boolean method_10545(String key) {
		return values.containsKey(key);
	}

	public byte method_10540(String key) {
		return typeOf(values.get(key));
	}

	public boolean method_10573(String key, int type) {
		final byte actual = method_10540(key);
		return actual == type || type == 99 && actual >= 1 && actual <= 6;
	}

	public void method_10551(String key) {
		values.remove(key);
	}

	public class_2520 method_10566(String key, class_2520 tag) {
		final Object previous = values.put(key, tag);
		// Returns null when the key held a number, string or array, since only compounds are
		// stored as tags here. The game returns the replaced tag of any type.
		return previous instanceof class_2520 previousTag ? previousTag : null;
	}

	public void method_10567(String key, byte value) {
		values.put(key, value);
	}

	public void method_10556(String key, boolean value) {
		values.put(key, (byte) (value ? 1 : 0));
	}

	public void method_10575(String key, short value) {
		values.put(key, value);
	}

	public void method_10569(String key, int value) {
		values.put(key, value);
	}

	public void method_10544(String key, long value) {
		values.put(key, value);
	}

	public void method_10548(String key, float value) {
		values.put(key, value);
	}

	public void method_10549(String key, double value) {
		values.put(key, value);
	}

	public void method_10582(String key, String value) {
		values.put(key, value);
	}

	public void method_10570(String key, byte[] value) {
		values.put(key, value);
	}

	public void method_10539(String key, int[] value) {
		values.put(key, value);
	}

	public void method_10572(String key, List<Integer> value) {
		values.put(key, value.stream().mapToInt(Integer::intValue).toArray());
	}

	public void method_10564(String key, long[] value) {
		values.put(key, value);
	}

	public void method_10538(String key, List<Long> value) {
		values.put(key, value.stream().mapToLong(Long::longValue).toArray());
	}

	/** Stored as four ints, most significant first. */
	public void method_25927(String key, UUID value) {
		final long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
		values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	public boolean method_25928(String key) {
		return values.get(key) instanceof int[] ints && ints.length == 4;
	}

	public UUID method_25926(String key) {
		final int[] ints = method_10561(key);
		if (ints.length != 4) {
			throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + ints.length + ".");
		}
		return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
	}

	private Number number(String key) {
		return values.get(key) instanceof Number number ? number : 0;
	}

	public byte method_10571(String key) {
		return number(key).byteValue();
	}

	public boolean method_10577(String key) {
		return method_10571(key) != 0;
	}

	public short method_10568(String key) {
		return number(key).shortValue();
	}

	public int method_10550(String key) {
		return number(key).intValue();
	}

	public long method_10537(String key) {
		return number(key).longValue();
	}

	public float method_10583(String key) {
		return number(key).floatValue();
	}

	public double method_10574(String key) {
		return number(key).doubleValue();
	}

	public String method_10558(String key) {
		return values.get(key) instanceof String string ? string : "";
	}

	public byte[] method_10547(String key) {
		return values.get(key) instanceof byte[] array ? array : new byte[0];
	}

	public int[] method_10561(String key) {
		return values.get(key) instanceof int[] array ? array : new int[0];
	}

	public long[] method_10565(String key) {
		return values.get(key) instanceof long[] array ? array : new long[0];
	}

	/** A missing or mistyped key gives a new empty compound that is not stored. */
	public class_2487 method_10562(String key) {
		return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
	}

	/** Merges the other compound into this one (nested compounds merged too) and returns this. */
	public class_2487 method_10543(class_2487 other) {
		other.values.forEach((key, value) -> {
			if (value instanceof class_2487 compound && values.get(key) instanceof class_2487 own) {
				own.method_10543(compound);
			} else {
				values.put(key, copyOf(value));
			}
		});
		return this;
	}

	/** A deep copy. */
	public class_2487 method_10553() {
		return new class_2487().method_10543(this);
	}

	private static Object copyOf(Object value) {
		return value instanceof class_2487 compound ? compound.method_10553() : value instanceof byte[] a ? a.clone() : value instanceof int[] a ? a.clone() : value instanceof long[] a ? a.clone() : value;
	}

	private static byte typeOf(Object value) {
		if (value instanceof class_2520 tag) {
			return tag.method_10711();
		}
		final Class<?>[] types = {null, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, byte[].class, String.class, null, null, int[].class, long[].class};
		for (byte i = 1; i < types.length; i++) {
			if (types[i] != null && types[i].isInstance(value)) {
				return i;
			}
		}
		return 0;
	}

	/** SNBT text, keys sorted as the game prints them. */
	public String method_10714() {
		final StringBuilder builder = new StringBuilder("{");
		new TreeMap<>(values).forEach((key, value) -> {
			if (builder.length() > 1) {
				builder.append(',');
			}
			builder.append(PLAIN_KEY.matcher(key).matches() ? key : quote(key)).append(':').append(snbt(value));
		});
		return builder.append('}').toString();
	}

	private static String snbt(Object value) {
		if (value instanceof class_2487 compound) {
			return compound.method_10714();
		} else if (value instanceof String string) {
			return quote(string);
		} else if (value instanceof byte[] a) {
			final StringBuilder builder = new StringBuilder("[B;");
			for (int i = 0; i < a.length; i++) {
				builder.append(i == 0 ? "" : ",").append(a[i]).append('B');
			}
			return builder.append(']').toString();
		} else if (value instanceof int[] a) {
			return "[I;" + String.join(",", Arrays.stream(a).mapToObj(String::valueOf).toList()) + "]";
		} else if (value instanceof long[] a) {
			return "[L;" + String.join(",", Arrays.stream(a).mapToObj(l -> l + "L").toList()) + "]";
		}
		final String suffix = value instanceof Byte ? "b" : value instanceof Short ? "s" : value instanceof Long ? "L" : value instanceof Float ? "f" : value instanceof Double ? "d" : "";
		return value + suffix;
	}

	private static String quote(String text) {
		// Always uses double quotes and escapes inner ones. The game switches to single quotes
		// when the first quote character in the text is a double quote, so the text a"b prints
		// there as 'a"b' rather than "a\"b".
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** The binary NBT payload: per entry its type, name and value, then an end byte. */
	public void method_10713(DataOutput output) throws IOException {
		for (final Map.Entry<String, Object> entry : values.entrySet()) {
			final Object value = entry.getValue();
			output.writeByte(typeOf(value));
			output.writeUTF(entry.getKey());
			if (value instanceof class_2487 compound) {
				compound.method_10713(output);
			} else if (value instanceof Byte b) {
				output.writeByte(b);
			} else if (value instanceof Short s) {
				output.writeShort(s);
			} else if (value instanceof Integer i) {
				output.writeInt(i);
			} else if (value instanceof Long l) {
				output.writeLong(l);
			} else if (value instanceof Float f) {
				output.writeFloat(f);
			} else if (value instanceof Double d) {
				output.writeDouble(d);
			} else if (value instanceof String s) {
				output.writeUTF(s);
			} else if (value instanceof byte[] a) {
				output.writeInt(a.length);
				output.write(a);
			} else if (value instanceof int[] a) {
				output.writeInt(a.length);
				for (final int i : a) {
					output.writeInt(i);
				}
			} else if (value instanceof long[] a) {
				output.writeInt(a.length);
				for (final long l : a) {
					output.writeLong(l);
				}
			}
		}
		output.writeByte(0);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 other && method_10714().equals(other.method_10714());
	}

	@Override
	public int hashCode() {
		return method_10714().hashCode();
	}

	@Override
	public String toString() {
		return method_10714();
	}
}
