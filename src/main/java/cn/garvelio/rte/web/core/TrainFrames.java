/*
 * Turns train snapshots into compact JSON frames for the web map. select keeps the trains that
 * have a car in a box, nearest first when there are more than the cap. meta sends static fields
 * only for trains whose metaKey differs from the caller's previous map. positions sends speed,
 * status and per-car position and height. Both frame builders take the caller's numbers function,
 * so a position row and its meta entry share one small integer per train id.
 */
package cn.garvelio.rte.web.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.ToIntFunction;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;

public final class TrainFrames {
	public static final int MAX_TRAINS = 500;

	private TrainFrames() {
	}

	public static List<TrainSnapshot.Train> select(TrainSnapshot snapshot, BoundingBox box, int max) {
		final List<TrainSnapshot.Train> selected = new ArrayList<>();
		for (TrainSnapshot.Train train : snapshot.trains()) {
			// Each car centre is tested as a zero-size rectangle, so a train with no cars is never
			// selected.
			final boolean intersects = train.cars().stream()
					.anyMatch(car -> box.intersects(car.x(), car.z(), car.x(), car.z()));
			if (intersects) {
				selected.add(train);
			}
		}
		// Over the cap, trains are ranked by the distance from their first car to the box centre,
		// and the nearest max are returned as an unmodifiable copy.
		if (selected.size() > max) {
			final double centerX = (box.minX() + box.maxX()) / 2D;
			final double centerZ = (box.minZ() + box.maxZ()) / 2D;
			selected.sort(Comparator.comparingDouble(train -> {
				final TrainSnapshot.Car head = train.cars().get(0);
				return Math.hypot(head.x() - centerX, head.z() - centerZ);
			}));
			return List.copyOf(selected.subList(0, max));
		}
		return selected;
	}

	/** 列车静态属性的稳定指纹；变化时必须重新下发 meta 帧，而 vehicleId 列表也能让编号绑定车辆。 */
	public static String metaKey(TrainSnapshot.Train train) {
		// Cars are added in order, so reordering the cars changes the key.
		final List<Object> fingerprint = new ArrayList<>();
		train.cars().forEach(car -> {
			fingerprint.add(car.vehicleId());
			fingerprint.add(car.length());
			fingerprint.add(car.width());
		});
		// A missing limit (NaN) hashes as -1, and limits are rounded, so 79.6 and 80.4 give the
		// same key.
		return train.id() + "|" + Objects.hash(train.routeId(), train.color(), train.routeName(), train.destination(),
				train.nextStation(), train.mode(), fingerprint, train.depotId(),
				Double.isNaN(train.limitKph()) ? -1L : Math.round(train.limitKph()));
	}

	/** meta 帧：仅包含相对 previous 发生变化的列车及其静态字段。 */
	public static String meta(List<TrainSnapshot.Train> trains, Map<String, String> previous,
								ToIntFunction<String> numbers) {
		final JsonArray output = new JsonArray();
		for (TrainSnapshot.Train train : trains) {
			final String key = metaKey(train);
			// put always stores the new key. The train is skipped only when the old key matches,
			// so an id seen for the first time always emits.
			if (key.equals(previous.put(train.id(), key))) {
				continue;
			}
			final JsonObject object = new JsonObject();
			object.addProperty("n", numbers.applyAsInt(train.id()));
			object.addProperty("id", train.id());
			object.addProperty("route", train.routeId());
			object.addProperty("color", train.color());
			object.addProperty("name", train.routeName());
			object.addProperty("dest", train.destination());
			object.addProperty("next", train.nextStation());
			object.addProperty("mode", train.mode());
			object.addProperty("depot", train.depotId());
			if (!Double.isNaN(train.limitKph())) {
				object.addProperty("limit", Math.round(train.limitKph()));
			}
			final JsonArray cars = new JsonArray();
			train.cars().forEach(car -> {
				final JsonArray item = new JsonArray();
				item.add(car.vehicleId());
				item.add(car.length());
				item.add(car.width());
				cars.add(item);
			});
			object.add("cars", cars);
			output.add(object);
		}
		// An empty string means nothing changed, which lets the caller drop the frame.
		if (output.isEmpty()) {
			return "";
		}
		final JsonObject frame = new JsonObject();
		frame.add("trains", output);
		return frame.toString();
	}

	/** 位置帧：紧凑的位置/速度/状态与高度。 */
	public static String positions(List<TrainSnapshot.Train> trains, long timestamp, ToIntFunction<String> numbers) {
		final StringBuilder json = new StringBuilder(trains.size() * 64 + 32);
		json.append("{\"t\":").append(timestamp).append(",\"v\":[");
		for (int index = 0; index < trains.size(); index++) {
			final TrainSnapshot.Train train = trains.get(index);
			if (index > 0) {
				json.append(',');
			}
			// Each row is the number, speed in tenths and status, then x and z in tenths and yaw
			// in thousandths for each car. For example, 42.37 km/h becomes 424 and a yaw of 1.5708
			// becomes 1571.
			json.append('[').append(numbers.applyAsInt(train.id())).append(',')
					.append(Math.round(train.speedKph() * 10D)).append(',').append(train.status());
			train.cars().forEach(car -> json.append(',').append(Math.round(car.x() * 10D)).append(',')
					.append(Math.round(car.z() * 10D)).append(',').append(Math.round(car.yaw() * 1000D)));
			json.append(']');
		}
		json.append("],\"h\":[");
		for (int index = 0; index < trains.size(); index++) {
			if (index > 0) {
				json.append(',');
			}
			appendHeights(json, trains.get(index).cars());
		}
		return json.append("]}").toString();
	}

	private static void appendHeights(StringBuilder json, List<TrainSnapshot.Car> cars) {
		// When every car rounds to the same tenth, one number is written instead of an array. An
		// empty car list writes 0, because allMatch holds on an empty stream.
		final long first = cars.isEmpty() ? 0 : Math.round(cars.get(0).y() * 10D);
		final boolean sameHeight = cars.stream().map(car -> Math.round(car.y() * 10D)).allMatch(value -> value == first);
		if (sameHeight) {
			json.append(first);
			return;
		}
		json.append('[');
		for (int index = 0; index < cars.size(); index++) {
			if (index > 0) {
				json.append(',');
			}
			json.append(Math.round(cars.get(index).y() * 10D));
		}
		json.append(']');
	}
}
