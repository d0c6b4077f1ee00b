// Stand-in for the host rail mod's Utilities: number formatting, rounding and serializing data to JSON.
package org.mtr.core.tool;

import org.mtr.core.serializer.JsonWriter;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.libraries.com.google.gson.JsonObject;

public interface Utilities {

	long MILLIS_PER_SECOND = 1000;
	long MILLIS_PER_HOUR = 3600000;

	static String numberToPaddedHexString(long value) {
		return String.format("%016X", value);
	}

	static double round(double value, int decimalPlaces) {
		final double factor = Math.pow(10, decimalPlaces);
		return Math.round(value * factor) / factor;
	}

	static JsonObject getJsonObjectFromData(SerializedDataBase data) {
		final JsonObject jsonObject = new JsonObject();
		data.serializeData(new JsonWriter(jsonObject));
		return jsonObject;
	}

	static double kilometersPerHourToMetersPerMillisecond(double speedKilometersPerHour) {
		return speedKilometersPerHour / 3600;
	}
}
