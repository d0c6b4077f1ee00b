/*
 * Turns a string map into Gson JSON, encodes it as UTF-8, then as standard Base64 text;
 * deserialize reverses the three steps. A null or empty string gives a new empty HashMap. Text
 * that is not valid Base64 makes the JDK decoder throw IllegalArgumentException.
 */
package cn.garvelio.rte.network.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StringMapSerializer {
    private static final Gson GSON = new GsonBuilder().create();

    public static String serializeToString(Map<String, String> map) {
        String json = GSON.toJson(map);
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    public static Map<String, String> deserialize(String base64) {
        if (base64 == null || base64.isEmpty()) return new HashMap<>();
        String json = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        // The TypeToken keeps the generic type, so Gson builds a map of strings.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return GSON.fromJson(json, type);
    }
}
