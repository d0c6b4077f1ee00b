// Stand-in for the host rail mod's JsonWriter: a WriterBase into a JSON object.
package org.mtr.core.serializer;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;

public class JsonWriter extends WriterBase {

	private final JsonObject jsonObject;

	public JsonWriter(JsonObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	@Override
	public void writeBoolean(String key, boolean value) {
		jsonObject.addProperty(key, value);
	}

	@Override
	public void writeInt(String key, int value) {
		jsonObject.addProperty(key, value);
	}

	@Override
	public void writeLong(String key, long value) {
		jsonObject.addProperty(key, value);
	}

	@Override
	public void writeDouble(String key, double value) {
		// JSON has no NaN or infinity, so such values are left out and read back as absent.
		if (Double.isFinite(value)) {
			jsonObject.addProperty(key, value);
		}
	}

	@Override
	public void writeString(String key, String value) {
		jsonObject.addProperty(key, value);
	}

	@Override
	public Array writeArray(String key) {
		final JsonArray jsonArray = new JsonArray();
		jsonObject.add(key, jsonArray);
		return new Array() {
			@Override
			public void writeBoolean(boolean value) {
				jsonArray.add(value);
			}

			@Override
			public void writeInt(int value) {
				jsonArray.add(value);
			}

			@Override
			public void writeLong(long value) {
				jsonArray.add(value);
			}

			@Override
			public void writeDouble(double value) {
				jsonArray.add(value);
			}

			@Override
			public void writeString(String value) {
				jsonArray.add(value);
			}

			@Override
			public WriterBase writeChild() {
				final JsonObject child = new JsonObject();
				jsonArray.add(child);
				return new JsonWriter(child);
			}
		};
	}

	@Override
	public WriterBase writeChild(String key) {
		final JsonObject child = new JsonObject();
		jsonObject.add(key, child);
		return new JsonWriter(child);
	}
}
