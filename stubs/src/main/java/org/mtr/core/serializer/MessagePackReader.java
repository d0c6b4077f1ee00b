// Stand-in for the host rail mod's MessagePackReader: reads one MessagePack map (the host's save file format) and
// answers like a JSON reader over the same values.
package org.mtr.core.serializer;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonNull;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonPrimitive;
import org.mtr.libraries.org.msgpack.core.MessageUnpacker;
import org.mtr.libraries.org.msgpack.value.Value;

import java.io.IOException;

public class MessagePackReader extends JsonReader {

	public MessagePackReader(MessageUnpacker messageUnpacker) throws IOException {
		super(toJson(messageUnpacker.unpackValue()));
	}

	private static JsonElement toJson(Value value) {
		return switch (value.getValueType()) {
			case BOOLEAN -> new JsonPrimitive(value.asBooleanValue().getBoolean());
			case INTEGER -> new JsonPrimitive(value.asIntegerValue().toLong());
			case FLOAT -> new JsonPrimitive(value.asFloatValue().toDouble());
			case STRING -> new JsonPrimitive(value.asStringValue().asString());
			case ARRAY -> {
				final JsonArray jsonArray = new JsonArray();
				value.asArrayValue().forEach(element -> jsonArray.add(toJson(element)));
				yield jsonArray;
			}
			case MAP -> {
				final JsonObject jsonObject = new JsonObject();
				value.asMapValue().map().forEach((key, element) -> jsonObject.add(key.toString(), toJson(element)));
				yield jsonObject;
			}
			default -> JsonNull.INSTANCE;
		};
	}
}
