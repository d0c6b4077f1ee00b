/*
 * Parses a JSON request body into an immutable dispatch command, or returns a short error key for
 * the first check that fails. parse runs its checks in a fixed order: action, dimension, target,
 * value, confirm, then stops, mode and label for siding-scoped actions. A body with several
 * problems therefore reports only the earliest one. Each Action's scope picks the pattern its
 * target must match, and its flags decide whether a numeric value and a true confirm are required.
 * The built command turns its lowercase hex target and stops back into longs and renders a short
 * display string.
 */
package cn.garvelio.rte.web.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

/**
 * 调度指令的解析与校验。
 */
public record DispatchCommand(Action action, String dimension, String target, double value,
		List<String> stops, String label, boolean fromPlatform) {

	/**
	 * Inclusive bounds read by valueInRange for speed limits and delays.
	 */
	public static final double MIN_SPEED_KPH = 5;
	public static final double MAX_SPEED_KPH = 400;
	public static final int MIN_DELAY_SECONDS = 5;
	public static final int MAX_DELAY_SECONDS = 3600;
	/** 定点编排的停站数上限。 */
	public static final int MAX_STOPS = 32;
	public static final int MAX_LABEL_LENGTH = 40;

	/**
	 * At most 16 hex digits, so any match fits an unsigned 64-bit long for parseUnsignedLong in
	 * vehicleId and stopIds.
	 */
	private static final Pattern VEHICLE_ID = Pattern.compile("[0-9a-fA-F]{1,16}");
	private static final Pattern RAIL_ID = Pattern.compile("[0-9A-Za-z_:.\\-]{1,160}");
	/**
	 * Lowercase namespace:path form; uppercase letters or a missing colon give bad_dimension.
	 */
	private static final Pattern DIMENSION = Pattern.compile("[a-z0-9_.\\-]+:[a-z0-9_./\\-]+");

	public enum Action {
		HOLD(Scope.VEHICLE, false, false),
		RELEASE(Scope.VEHICLE, false, false),
		DELAY(Scope.VEHICLE, true, false),
		SKIP(Scope.VEHICLE, false, false),
		CANCEL_SKIP(Scope.VEHICLE, false, false),
		SPEED_LIMIT(Scope.VEHICLE, true, false),
		CLEAR_SPEED_LIMIT(Scope.VEHICLE, false, false),
		STOP(Scope.VEHICLE, false, true),
		RESUME(Scope.VEHICLE, false, false),
		RETURN_DEPOT(Scope.VEHICLE, false, true),
		DEPOT_GENERATE(Scope.DEPOT, false, false),
		DEPOT_DEPLOY(Scope.DEPOT, false, true),
		DEPOT_CLEAR(Scope.DEPOT, false, true),
		SECTION_LIMIT(Scope.RAIL, true, false),
		CLEAR_SECTION_LIMIT(Scope.RAIL, false, false),
		BLOCK(Scope.RAIL, false, true),
		UNBLOCK(Scope.RAIL, false, false),
		SET_TIME(Scope.WORLD, true, true),
		PLAN_TRIP(Scope.SIDING, false, false),
		CUSTOM_TRIP(Scope.SIDING, false, true),
		ROUTE_PRIORITY(Scope.ROUTE, true, false);

		/** 动作作用域：决定目标的形态。 */
		public final Scope scope;
		/** value 字段是否必填。 */
		public final boolean needsValue;
		/** 执行时必须带 confirm。 */
		public final boolean dangerous;

		Action(Scope scope, boolean needsValue, boolean dangerous) {
			this.scope = scope;
			this.needsValue = needsValue;
			this.dangerous = dangerous;
		}

		public String key() {
			return name().toLowerCase(Locale.ROOT);
		}

		/**
		 * Exact match against the lowercase enum name, so "HOLD" or " hold" returns null and parse
		 * reports unknown_action.
		 */
		public static Action of(String key) {
			if (key == null) {
				return null;
			}
			for (final Action action : values()) {
				if (action.key().equals(key)) {
					return action;
				}
			}
			return null;
		}
	}

	public enum Scope {
		/** target 是十六进制车辆 id。 */
		VEHICLE,
		/** target 是十六进制停车场 id。 */
		DEPOT,
		/** target 是区段标识（rail key）。 */
		RAIL,
		/** 作用于世界时间——target 不参与、不被校验。 */
		WORLD,
		/** target 是十六进制侧线/站台 id。 */
		SIDING,
		/** target 是十六进制路线 id。 */
		ROUTE
	}

	public record Result(DispatchCommand command, String error) {

		public boolean ok() {
			return command != null;
		}

		static Result error(String key) {
			return new Result(null, key);
		}
	}

	/** 解析并校验请求体；错误用稳定的键报告。 */
	public static Result parse(String body) {
		final JsonObject object;
		try {
			// A null body is parsed as an empty string; whether parsing throws or yields something
			// other than an object, the result is bad_request.
			final JsonElement element = JsonParser.parseString(body == null ? "" : body);
			if (!element.isJsonObject()) {
				return Result.error("bad_request");
			}
			object = element.getAsJsonObject();
		} catch (Exception e) {
			return Result.error("bad_request");
		}

		final Action action = Action.of(string(object, "action"));
		if (action == null) {
			return Result.error("unknown_action");
		}
		final String dimension = string(object, "dimension");
		// WORLD actions skip this check, so their dimension may be null and is stored as "".
		if (action.scope != Scope.WORLD && (dimension == null || !DIMENSION.matcher(dimension).matches())) {
			return Result.error("bad_dimension");
		}

		final String target = string(object, "target");
		// The switch covers every Scope, so adding a scope forces a choice of target pattern here.
		final Pattern targetPattern = switch (action.scope) {
			case VEHICLE, DEPOT, SIDING, ROUTE -> VEHICLE_ID;
			case RAIL -> RAIL_ID;
			case WORLD -> null;
		};
		if (targetPattern != null && (target == null || !targetPattern.matcher(target).matches())) {
			return Result.error("bad_target");
		}

		double value = 0;
		if (action.needsValue) {
			// Only a JSON number is accepted; a string such as "5" gives bad_value.
			if (!object.has("value") || !object.get("value").isJsonPrimitive() || !object.get("value").getAsJsonPrimitive().isNumber()) {
				return Result.error("bad_value");
			}
			value = object.get("value").getAsDouble();
			if (!Double.isFinite(value) || !valueInRange(action, value)) {
				return Result.error("bad_value");
			}
		}

		// confirm must be the boolean true; the string "true" or false both give confirm_required.
		if (action.dangerous) {
			if (!object.has("confirm") || !object.get("confirm").isJsonPrimitive()
					|| !object.get("confirm").getAsJsonPrimitive().isBoolean()
					|| !object.get("confirm").getAsBoolean()) {
				return Result.error("confirm_required");
			}
		}

		final List<String> stops = new ArrayList<>();
		String label = "";
		boolean fromPlatform = false;
		if (action.scope == Scope.SIDING) {
			if (!object.has("stops") || !object.get("stops").isJsonArray()) {
				return Result.error("bad_stops");
			}
			for (final JsonElement stop : object.getAsJsonArray("stops")) {
				if (!stop.isJsonPrimitive() || !stop.getAsJsonPrimitive().isString()
						|| !VEHICLE_ID.matcher(stop.getAsString()).matches()) {
					return Result.error("bad_stops");
				}
				// Stops are lowercased before the duplicate check, so "A1" followed by "a1" counts
				// as a repeat.
				stops.add(stop.getAsString().toLowerCase(Locale.ROOT));
			}
			if (stops.isEmpty() || stops.size() > MAX_STOPS) {
				return Result.error("bad_stops");
			}
			// Only adjacent repeats are rejected: a1>b2>a1 passes, while a1>a1>b2 fails.
			for (int i = 1; i < stops.size(); i++) {
				if (stops.get(i).equals(stops.get(i - 1))) {
					return Result.error("bad_stops");
				}
			}

			final String mode = string(object, "mode");
			// A missing mode means siding; any other string is rejected.
			if (mode != null && !mode.equals("siding") && !mode.equals("platform")) {
				return Result.error("bad_mode");
			}
			fromPlatform = "platform".equals(mode);
			// Platform mode needs at least two stops.
			if (fromPlatform && stops.size() < 2) {
				return Result.error("bad_stops");
			}

			final String rawLabel = string(object, "label");
			if (rawLabel != null) {
				// Control characters are stripped and the result is trimmed, then cut to 40 UTF-16
				// units.
				label = rawLabel.replaceAll("\\p{Cntrl}", "").trim();
				if (label.length() > MAX_LABEL_LENGTH) {
					label = label.substring(0, MAX_LABEL_LENGTH);
				}
			}
		}

		// Hex targets are lowercased; rail keys keep their case; a missing target becomes "".
		final String normalizedTarget = target == null ? "" : targetPattern == VEHICLE_ID ? target.toLowerCase(Locale.ROOT) : target;
		return new Result(new DispatchCommand(action, dimension == null ? "" : dimension, normalizedTarget, value, List.copyOf(stops), label, fromPlatform), null);
	}

	/**
	 * Whole numbers only for ROUTE_PRIORITY: 3.0 passes, 3.5 fails; SET_TIME accepts 23.9 but not
	 * 24.
	 */
	public static boolean valueInRange(Action action, double value) {
		return switch (action) {
			case DELAY -> value >= MIN_DELAY_SECONDS && value <= MAX_DELAY_SECONDS;
			case SPEED_LIMIT, SECTION_LIMIT -> value >= MIN_SPEED_KPH && value <= MAX_SPEED_KPH;
			case SET_TIME -> value >= 0 && value < 24;
			case ROUTE_PRIORITY -> value >= 0 && value <= 9 && value == Math.rint(value);
			default -> true;
		};
	}

	/** Minecraft 日夜周期：0 滴答 = 06:00，24000 滴答一天（与 /time set 一致）。 */
	public static long dayTimeTicks(double hours) {
		// Shifts by six hours because tick 0 is 06:00: 6 h gives 0, 13.5 h gives 7500, and 0 h
		// gives -6000, which floorMod wraps to 18000.
		return Math.floorMod(Math.round((hours - 6) * 1000), 24000);
	}

	public long vehicleId() {
		// Only meaningful for hex-target scopes; a rail key with non-hex characters throws
		// NumberFormatException.
		return Long.parseUnsignedLong(target, 16);
	}

	/** 命令正文：自编路线为标签加停站序列，其余为数值（无数值时为空）。 */
	public String detail() {
		// For example, label "Express" with stops [a1, b2] gives "Express a1>b2", a DELAY of 60
		// gives "60", and HOLD gives "".
		return action == Action.CUSTOM_TRIP
				? (label.isEmpty() ? "" : label + " ") + String.join(">", stops)
				: action.needsValue ? formatValue(value) : "";
	}

	/** 定点编排的停站 id 列表（由无符号十六进制字符串解析）。 */
	public java.util.List<Long> stopIds() {
		final java.util.List<Long> ids = new java.util.ArrayList<>();
		for (final String stop : stops) {
			ids.add(Long.parseUnsignedLong(stop, 16));
		}
		return ids;
	}

	private static String formatValue(double value) {
		// Whole values print without ".0", so 60.0 shows as "60" while 7.5 stays "7.5".
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

	private static String string(JsonObject object, String key) {
		// Returns null for a missing key, a non-primitive, or a number or boolean value.
		return object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsJsonPrimitive().isString()
				? object.get(key).getAsString()
				: null;
	}
}
