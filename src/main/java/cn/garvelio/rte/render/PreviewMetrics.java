/*
 * Shows a train rail preview's quality to the player as a message while the rail is being placed.
 * report builds a quadratic preview rail from the two endpoints and angles and analyzes it once
 * for each new endpoint-and-angle key. The result is kept in static fields and resent at most
 * every 500 ms.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.data.RailGeometryAnalysis;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * Debounced HUD readout of the in-progress curve's quality while it's being placed.
 */
public final class PreviewMetrics {

	private PreviewMetrics() {
	}

	private static String cacheKey = "";
	private static RailGeometryAnalysis.Analysis cachedAnalysis;
	private static long lastShownMs;

	public static void report(Position posStart, Position posEnd, Angle angle1, Angle angle2, TransportMode transportMode) {
		// Any Throwable is swallowed, so a failed analysis or message never leaves report.
		try {
			if (transportMode != TransportMode.TRAIN) {
				return;
			}
			// Endpoints are keyed by whole block, e.g. "0,64,0|10,64,5|" followed by both angles,
			// so a change to either endpoint or angle forces a fresh analysis.
			final String key = toBlockKey(posStart) + "|" + toBlockKey(posEnd) + "|" + angle1 + "|" + angle2;
			final long now = System.currentTimeMillis();

			if (!key.equals(cacheKey)) {
				cacheKey = key;
				// Clearing first means that if analysis throws, nothing stale is shown for the new
				// key.
				cachedAnalysis = null;
				final Rail preview = Rail.newRail(posStart, angle1, posEnd, angle2, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 20L, 20L, false, false, true, false, false, transportMode);
				cachedAnalysis = RailGeometryAnalysis.analyze(preview);
				// Zero makes the fresh result show on this same call, since now minus 0 exceeds
				// 500.
				lastShownMs = 0;
			}

			if (cachedAnalysis == null || now - lastShownMs < 500) {
				return;
			}
			lastShownMs = now;

			final class_310 client = class_310.method_1551();
			if (client.field_1724 == null) {
				return;
			}
			// Rating 0, 1 and any other value select the green, yellow and red styles and keys.
			final class_124 ratingColor = switch (cachedAnalysis.rating()) {
				case 0 -> class_124.field_1060;
				case 1 -> class_124.field_1054;
				default -> class_124.field_1061;
			};
			final String ratingKey = switch (cachedAnalysis.rating()) {
				case 0 -> "gui.rte.rail_rating.green";
				case 1 -> "gui.rte.rail_rating.yellow";
				default -> "gui.rte.rail_rating.red";
			};
			// A null minimum radius prints as ∞, e.g. "  120.0 m | R min ∞ m | 12.5‰ | ≤80 km/h".
			client.field_1724.method_7353(
					class_2561.method_43470("● ").method_27692(ratingColor)
							.method_10852(class_2561.method_43471(ratingKey).method_27692(ratingColor))
							.method_10852(class_2561.method_43470(String.format(
									Locale.ROOT,
									"  %.1f m | R min %s m | %.1f\u2030 | ≤%.0f km/h",
									cachedAnalysis.lengthMeters(),
									cachedAnalysis.minRadiusMeters() == null ? "\u221E" : String.format(Locale.ROOT, "%.0f", cachedAnalysis.minRadiusMeters()),
									cachedAnalysis.maxGradePermille(),
									cachedAnalysis.suggestedSpeedKph()
							)).method_27692(class_124.field_1068)),
					true
			);
		} catch (Throwable ignored) {
		}
	}

	/** Whole-block identity of a position. */
	private static String toBlockKey(Position position) {
		return position.getX() + "," + position.getY() + "," + position.getZ();
	}
}
