/*
 * Round-trips a path segment and its rail through a JSON string with "path" and "rail" members, so
 * that decode can rebuild a PathData that again carries a Rail object.
 */
package cn.garvelio.rte.scripting.compat;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

public final class PathGeometryCodec {

	private PathGeometryCodec() {
	}

	public static String encode(PathData path) {
		final JsonObject json = new JsonObject();
		json.add("path", Utilities.getJsonObjectFromData(path));
		json.add("rail", Utilities.getJsonObjectFromData(path.getRail()));
		return json.toString();
	}

	public static PathData decode(String json) {
		final JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		// This first PathData only supplies metadata; its fields are copied into the path that is
		// rebuilt below around the decoded rail.
		final PathData metadata = new PathData(new JsonReader(object.get("path")));
		final Rail rail = new Rail(new JsonReader(object.get("rail")));
		// Start and end follow travel order, and each end's angle is taken from the decoded rail
		// at that position.
		final Position startPos = metadata.reversePositions ? metadata.getOrderedPosition2() : metadata.getOrderedPosition1();
		final Position endPos = metadata.reversePositions ? metadata.getOrderedPosition1() : metadata.getOrderedPosition2();
		return new PathData(
				rail,
				metadata.getSavedRailBaseId(),
				metadata.getDwellTime(),
				metadata.getStopIndex(),
				metadata.getStartDistance(),
				metadata.getEndDistance(),
				startPos,
				rail.getStartAngle(startPos),
				endPos,
				rail.getStartAngle(endPos)
		);
	}
}
