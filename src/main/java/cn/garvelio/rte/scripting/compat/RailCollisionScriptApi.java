/*
 * Lets scripts change a rail's collision-box settings. Each public setter resolves its argument to
 * a Rail, normalises or clamps the input at once, and queues a mutation that compares the input
 * against the rail's current custom configs and collision fields before writing. schedule hands
 * that mutation to the class_310.method_1551() executor and applies it to the freshest rail found
 * at the same positions. It marks collision data dirty and calls PacketUpdateRail.sendUpdateC2S
 * only when a fingerprint of the settings has changed.
 */
package cn.garvelio.rte.scripting.compat;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.util.RailCollisionManager;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_310;

import org.mtr.core.data.Rail;

/// Helper for scripts managing rail collision settings.
public final class RailCollisionScriptApi {

	private RailCollisionScriptApi() {
	}

	/// Sets the collision columns for a rail and removes any collision layout.
	public static boolean setColumns(Object rail, String columns) {
		// A true return only means the rail resolved and the work was queued, not that anything
		// changed.
		final Rail source = resolve(rail);
		if (source == null) {
			return false;
		}
		final String normalized = RailCollisionManager.normalizeColumns(columns);
		schedule(source, extra -> {
			final Map<String, String> configs = new HashMap<>(extra.getCustomConfigs());
			// Does nothing when the stored columns normalise to the same text and no layout
			// overrides them.
			if (normalized.equals(RailCollisionManager.normalizeColumns(configs.get("rte_collision_columns")))
					&& !configs.containsKey("rte_collision_layout")) {
				return;
			}
			configs.put("rte_collision_columns", normalized);
			// Setting columns drops any layout, because a stored layout takes the place of the
			// columns.
			configs.remove("rte_collision_layout");
			extra.setCustomConfigs(configs);
		});
		return true;
	}

	/// Sets the collision layout for a rail; an empty layout removes it.
	public static boolean setLayout(Object rail, String layout) {
		final Rail source = resolve(rail);
		if (source == null) {
			return false;
		}
		// Normalised here against the rail's length, while the stored value is normalised again
		// inside the mutation with the length at that later time.
		final String normalized = RailCollisionManager.normalizeLayout(
				layout, ((RailExtraSupplier) source).getLength());
		schedule(source, extra -> {
			final Map<String, String> configs = new HashMap<>(extra.getCustomConfigs());
			final String current = RailCollisionManager.normalizeLayout(
					configs.get("rte_collision_layout"), extra.getLength());
			// Skips only when the text matches and the key's presence agrees with it; for example,
			// an empty request against a stored layout that normalises to empty still removes the
			// key.
			if (normalized.equals(current) && normalized.isEmpty() == !configs.containsKey("rte_collision_layout")) {
				return;
			}
			if (normalized.isEmpty()) {
				configs.remove("rte_collision_layout");
			} else {
				configs.put("rte_collision_layout", normalized);
			}
			extra.setCustomConfigs(configs);
		});
		return true;
	}

	/// Removes the collision layout so the collision columns apply again.
	public static boolean clearLayout(Object rail) {
		return setLayout(rail, "");
	}

	/// Applies a complete collision-box configuration in a single
	/// clamped, change-detected rail update.
	public static boolean configure(Object rail, boolean enabled, double width,
			double height, double length, double spacing, double yOffset,
			double sideOffset, String columns) {
		final Rail source = resolve(rail);
		if (source == null) {
			return false;
		}
		final String normalizedColumns = RailCollisionManager.normalizeColumns(columns);
		// Non-finite inputs take the fallback and all others are bounded; for example, a width of
		// 40 becomes 32 and NaN becomes 3.
		final float clampedWidth = clamp(width, 0.05F, 32.0F, 3.0F);
		final float clampedHeight = clamp(height, 0.05F, 16.0F, 0.25F);
		final float clampedLength = clamp(length, 0.05F, 16.0F, 0.75F);
		final float clampedSpacing = clamp(spacing, 0.01F, 16.0F, 0.5F);
		final float clampedYOffset = clamp(yOffset, -32.0F, 32.0F, -0.25F);
		final float clampedSideOffset = clamp(sideOffset, -32.0F, 32.0F, 0.0F);
		schedule(source, extra -> {
			final Map<String, String> configs = new HashMap<>(extra.getCustomConfigs());
			// Compares the clamped floats exactly, and any single difference rewrites every field
			// together with the columns.
			final boolean same = extra.isCollisionEnabled() == enabled
					&& extra.getCollisionWidth() == clampedWidth
					&& extra.getCollisionHeight() == clampedHeight
					&& extra.getCollisionLength() == clampedLength
					&& extra.getCollisionSpacing() == clampedSpacing
					&& extra.getCollisionYOffset() == clampedYOffset
					&& extra.getCollisionSideOffset() == clampedSideOffset
					&& normalizedColumns.equals(RailCollisionManager.normalizeColumns(configs.get("rte_collision_columns")))
					&& !configs.containsKey("rte_collision_layout");
			if (same) {
				return;
			}
			extra.setCollisionEnabled(enabled);
			extra.setCollisionWidth(clampedWidth);
			extra.setCollisionHeight(clampedHeight);
			extra.setCollisionLength(clampedLength);
			extra.setCollisionSpacing(clampedSpacing);
			extra.setCollisionYOffset(clampedYOffset);
			extra.setCollisionSideOffset(clampedSideOffset);
			configs.put("rte_collision_columns", normalizedColumns);
			configs.remove("rte_collision_layout");
			extra.setCustomConfigs(configs);
		});
		return true;
	}

	/// Formats one collision box as {@code distance,side,yOffset,width,height,length}.
	public static String box(double distance, double sideOffset, double yOffset,
			double width, double height, double length) {
		// For example, box(1.50, 0, -0.25, 3, 0.5, 1) gives "1.5,0,-0.25,3,0.5,1".
		return number(distance) + "," + number(sideOffset) + "," + number(yOffset)
				+ "," + number(width) + "," + number(height) + "," + number(length);
	}

	private static void schedule(Rail original, Consumer<RailExtraSupplier> mutation) {
		class_310.method_1551().execute(() -> {
			Rail source = original;
			// The captured rail may be outdated when this runs, so the rail now found at the same
			// two positions is used whenever one exists.
			if (original instanceof RailExtraSupplier extra) {
				final Rail current = RailRebuildHelper.findClientRail(
						extra.getExtraPosition1(), extra.getExtraPosition2());
				if (current != null) {
					source = current;
				}
			}
			if (!(source instanceof RailExtraSupplier extra)) {
				return;
			}
			// Fingerprinting around the mutation keeps unchanged requests from marking data dirty
			// or sending a packet.
			final long before = fingerprint(extra);
			mutation.accept(extra);
			if (before == fingerprint(extra)) {
				return;
			}
			RailCollisionManager.markDirty();
			PacketUpdateRail.sendUpdateC2S(source);
		});
	}

	private static Rail resolve(Object rail) {
		if (rail instanceof Rail source) {
			return source;
		}
		if (rail instanceof RailCompat compat) {
			// A synthetic RailCompat or path has null data, so resolve returns null and the
			// callers report false.
			return compat.data;
		}
		if (rail instanceof PathDataCompat path) {
			return path.rail.data;
		}
		return null;
	}

	private static long fingerprint(RailExtraSupplier extra) {
		// Folds each collision field's float bits and the custom config map's hash together with a
		// multiplier of 31.
		long hash = extra.isCollisionEnabled() ? 1 : 0;
		hash = hash * 31 + Float.floatToIntBits(extra.getCollisionWidth());
		hash = hash * 31 + Float.floatToIntBits(extra.getCollisionHeight());
		hash = hash * 31 + Float.floatToIntBits(extra.getCollisionLength());
		hash = hash * 31 + Float.floatToIntBits(extra.getCollisionSpacing());
		hash = hash * 31 + Float.floatToIntBits(extra.getCollisionYOffset());
		hash = hash * 31 + Float.floatToIntBits(extra.getCollisionSideOffset());
		return hash * 31 + extra.getCustomConfigs().hashCode();
	}

	private static String number(double value) {
		// Non-finite values print as 0, trailing zeros are stripped and no exponent is used, so
		// 100.0 gives "100" and 1e-7 gives "0.0000001".
		return BigDecimal.valueOf(Double.isFinite(value) ? value : 0)
				.stripTrailingZeros()
				.toPlainString();
	}

	private static float clamp(double value, float min, float max, float fallback) {
		// Bounds are applied in double before the value is narrowed to float.
		return Double.isFinite(value) ? (float) Math.max(min, Math.min(max, value)) : fallback;
	}
}
