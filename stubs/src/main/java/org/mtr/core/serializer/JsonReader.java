// Stand-in for the host rail mod's JsonReader: a ReaderBase over a JSON object.
package org.mtr.core.serializer;

import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectArrayMap;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.LongConsumer;

public class JsonReader extends ReaderBase {

	private final Object2ObjectArrayMap<String, JsonElement> map = new Object2ObjectArrayMap<>();

	public JsonReader(JsonElement jsonElement) {
		if (jsonElement != null && jsonElement.isJsonObject()) {
			jsonElement.getAsJsonObject().entrySet().forEach(entry -> map.put(entry.getKey(), entry.getValue()));
		}
	}

	private <T> T get(String key, Function<JsonElement, T> function) {
		final JsonElement element = map.get(key);
		if (element == null || element.isJsonNull()) {
			return null;
		}
		try {
			return function.apply(element);
		} catch (Exception ignored) {
			return null;
		}
	}

	private void iterate(String key, Runnable clearList, Consumer<JsonElement> consumer) {
		final JsonElement element = map.get(key);
		if (element != null && element.isJsonArray()) {
			clearList.run();
			element.getAsJsonArray().forEach(consumer);
		}
	}

	@Override
	public void unpackBoolean(String key, BooleanConsumer ifExists) {
		final Boolean value = get(key, JsonElement::getAsBoolean);
		if (value != null) {
			ifExists.accept(value.booleanValue());
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		final Boolean value = get(key, JsonElement::getAsBoolean);
		return value == null ? defaultValue : value;
	}

	@Override
	public void unpackInt(String key, IntConsumer ifExists) {
		final Integer value = get(key, JsonElement::getAsInt);
		if (value != null) {
			ifExists.accept(value);
		}
	}

	@Override
	public int getInt(String key, int defaultValue) {
		final Integer value = get(key, JsonElement::getAsInt);
		return value == null ? defaultValue : value;
	}

	@Override
	public void unpackLong(String key, LongConsumer ifExists) {
		final Long value = get(key, JsonElement::getAsLong);
		if (value != null) {
			ifExists.accept(value);
		}
	}

	@Override
	public long getLong(String key, long defaultValue) {
		final Long value = get(key, JsonElement::getAsLong);
		return value == null ? defaultValue : value;
	}

	@Override
	public void unpackDouble(String key, DoubleConsumer ifExists) {
		final Double value = get(key, JsonElement::getAsDouble);
		if (value != null) {
			ifExists.accept(value);
		}
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		final Double value = get(key, JsonElement::getAsDouble);
		return value == null ? defaultValue : value;
	}

	@Override
	public void unpackString(String key, Consumer<String> ifExists) {
		final String value = get(key, JsonElement::getAsString);
		if (value != null) {
			ifExists.accept(value);
		}
	}

	@Override
	public String getString(String key, String defaultValue) {
		final String value = get(key, JsonElement::getAsString);
		return value == null ? defaultValue : value;
	}

	@Override
	public void iterateBooleanArray(String key, Runnable clearList, BooleanConsumer ifExists) {
		iterate(key, clearList, element -> ifExists.accept(element.getAsBoolean()));
	}

	@Override
	public void iterateIntArray(String key, Runnable clearList, IntConsumer ifExists) {
		iterate(key, clearList, element -> ifExists.accept(element.getAsInt()));
	}

	@Override
	public void iterateLongArray(String key, Runnable clearList, LongConsumer ifExists) {
		iterate(key, clearList, element -> ifExists.accept(element.getAsLong()));
	}

	@Override
	public void iterateDoubleArray(String key, Runnable clearList, DoubleConsumer ifExists) {
		iterate(key, clearList, element -> ifExists.accept(element.getAsDouble()));
	}

	@Override
	public void iterateStringArray(String key, Runnable clearList, Consumer<String> ifExists) {
		iterate(key, clearList, element -> ifExists.accept(element.getAsString()));
	}

	@Override
	public void iterateReaderArray(String key, Runnable clearList, Consumer<ReaderBase> ifExists) {
		iterate(key, clearList, element -> ifExists.accept(new JsonReader(element)));
	}

	@Override
	public ReaderBase getChild(String key) {
		final JsonElement element = map.get(key);
		return new JsonReader(element == null ? new JsonObject() : element);
	}

	@Override
	public void unpackChild(String key, Consumer<ReaderBase> ifExists) {
		final JsonElement element = map.get(key);
		if (element != null && element.isJsonObject()) {
			ifExists.accept(new JsonReader(element));
		}
	}

	@Override
	public void merge(ReaderBase readerBase) {
		if (readerBase instanceof JsonReader jsonReader) {
			map.putAll(jsonReader.map);
		}
	}
}
