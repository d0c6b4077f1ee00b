/*
 * Keeps a concurrent in-memory map from rail hex id to a flat X/Z polyline with a bounding box and
 * colour, persisted as one gzip file per world key. Entries come from load during bind, from
 * record sampling a live rail, or from server pages passed to acceptServerRails. A revision
 * counter tracks changes; tickSave writes at most every 3 s, and flush writes the whole map to a
 * temp file and then moves it into place. forEachOutside hands back archived rails that are absent
 * from a live id set and overlap a query box. Until bind sets a file, record, acceptServerRails
 * and saving do nothing.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.network.PacketAllRails;
import cn.garvelio.rte.network.PacketRequestAllRails;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.class_310;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.bridge.network.RteClientNetwork;

/** Processed rail polylines stored in a separate file for each world key. */
public final class MapRailArchive {

	private MapRailArchive() {}

	/**
	 * This version number is written first; on load, a file with any other value is ignored.
	 */
	private static final int FORMAT = 1;
	/**
	 * Caps the number of segments per rail, so a polyline has at most 65 points; record and both
	 * loaders enforce this.
	 */
	private static final int MAX_SAMPLES = 64;
	/**
	 * Upper bound on the entry count read from a file, checked before any entry is read.
	 */
	private static final int MAX_ARCHIVE_ENTRIES = 1_000_000;
	private static final long SAVE_INTERVAL_MILLIS = 3000L;

	/**
	 * The bounding box is computed once from the points in the constructor. Only color can change
	 * later, and record updates it in place. zs is indexed by xs's length, so both arrays must
	 * have the same length.
	 */
	public static final class Entry {
		public final float[] xs;
		public final float[] zs;
		public final float minX;
		public final float maxX;
		public final float minZ;
		public final float maxZ;
		public int color;

		Entry(float[] xs, float[] zs, int color) {
			this.xs = xs;
			this.zs = zs;
			this.color = color;
			float nextMinX = Float.POSITIVE_INFINITY;
			float nextMaxX = Float.NEGATIVE_INFINITY;
			float nextMinZ = Float.POSITIVE_INFINITY;
			float nextMaxZ = Float.NEGATIVE_INFINITY;
			for (int i = 0; i < xs.length; i++) {
				nextMinX = Math.min(nextMinX, xs[i]);
				nextMaxX = Math.max(nextMaxX, xs[i]);
				nextMinZ = Math.min(nextMinZ, zs[i]);
				nextMaxZ = Math.max(nextMaxZ, zs[i]);
			}
			minX = nextMinX;
			maxX = nextMaxX;
			minZ = nextMinZ;
			maxZ = nextMaxZ;
		}
	}

	private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();
	private static Path currentFile;
	/**
	 * Incremented on every change. savedRevision keeps the value captured when the last successful
	 * save started, and the archive is dirty whenever the two differ, so a change made during a
	 * save keeps it dirty.
	 */
	private static final AtomicLong revision = new AtomicLong();
	private static volatile long savedRevision;
	/**
	 * Throttles only tickSave; a direct flush ignores it.
	 */
	private static long lastSaveMillis;

	static {
		try {
			// Flushes pending changes when the JVM exits; if the hook cannot be registered, the
			// error is ignored.
			Runtime.getRuntime().addShutdownHook(new Thread(MapRailArchive::flush, "rte-mapcache-flush"));
		} catch (Throwable ignored) {}
	}

	/** Switches the in-memory cache to the file of the supplied world key. */
	public static synchronized void bind(String worldKey) {
		// The same world key resolves to the same path and returns without reloading. The old
		// world is flushed before clearing, so its pending changes go to its own file. The sync
		// flags are reset so the new world asks the server again.
		final Path path = directory().resolve(sanitize(worldKey) + ".rtemap");
		if (path.equals(currentFile)) return;
		flush();
		ENTRIES.clear();
		revision.set(0);
		savedRevision = 0;
		currentFile = path;
		fullSyncDone = false;
		lastFullRequestMillis = 0L;
		load();
	}

	/**
	 * A known id only has its colour updated, and only for a non-null, different value; its
	 * geometry is never recomputed. Rails that are not a RailExtraSupplier, or that lack either
	 * node, are ignored.
	 */
	public static void record(Rail rail, Integer color) {
		if (currentFile == null || !(rail instanceof RailExtraSupplier supplier)) return;
		final String id;
		try {
			id = rail.getHexId();
		} catch (Exception e) {
			return;
		}
		final Entry existing = ENTRIES.get(id);
		if (existing != null) {
			if (color != null && existing.color != color) {
				existing.color = color;
				markDirty();
			}
			return;
		}
		final Position p1 = supplier.getExtraPosition1();
		final Position p2 = supplier.getExtraPosition2();
		if (p1 == null || p2 == null) return;
		final double length = supplier.getLength();
		final boolean straight = !Double.isFinite(length) || length <= 0;
		// Uses one segment per 4 blocks, clamped to 1..64. For example, length 30 gives ceil(7.5)
		// = 8 segments (9 points), and length 1000 gives 250, clamped to 64.
		final int segments = straight ? 1 : (int) Math.max(1, Math.min(MAX_SAMPLES, Math.ceil(length / 4D)));
		final float[] xs = new float[segments + 1];
		final float[] zs = new float[segments + 1];
		for (int i = 0; i <= segments; i++) {
			double x;
			double z;
			if (straight) {
				x = (i == 0 ? p1.getX() : p2.getX()) + 0.5D;
				z = (i == 0 ? p1.getZ() : p2.getZ()) + 0.5D;
			} else {
				try {
					// If mapping a sample throws, the point falls back to linear interpolation
					// between the node centres at the same ratio, ending at p2 + 0.5.
					final Vector3d p = new Vector3d(supplier.getPosition(length * i / segments));
					x = p.getXMapped();
					z = p.getZMapped();
				} catch (Exception ignored) {
					final double ratio = (double) i / segments;
					x = p1.getX() + 0.5D + (p2.getX() - p1.getX()) * ratio;
					z = p1.getZ() + 0.5D + (p2.getZ() - p1.getZ()) * ratio;
				}
			}
			// Any non-finite coordinate abandons the whole rail, so nothing is stored for it.
			if (!Double.isFinite(x) || !Double.isFinite(z)) return;
			xs[i] = (float) x;
			zs[i] = (float) z;
		}
		ENTRIES.put(id, new Entry(xs, zs, color == null ? 0 : color));
		markDirty();
	}

	/**
	 * Iterates a concurrent map, so entries added during the walk may or may not be visited.
	 */
	public static void forEachOutside(Set<String> liveRailIds, double minX, double minZ, double maxX, double maxZ, Consumer<Entry> consumer) {
		for (Map.Entry<String, Entry> item : ENTRIES.entrySet()) {
			if (liveRailIds.contains(item.getKey())) continue;
			final Entry entry = item.getValue();
			if (!intersects(entry, minX, minZ, maxX, maxZ)) continue;
			consumer.accept(entry);
		}
	}

	private static boolean intersects(Entry entry, double minX, double minZ, double maxX, double maxZ) {
		// Standard axis-aligned overlap test; touching edges count as intersecting.
		return entry.maxX >= minX && entry.minX <= maxX && entry.maxZ >= minZ && entry.minZ <= maxZ;
	}

	// ---- paged full sync from the server --------------------------------

	private static boolean fullSyncDone;
	private static long lastFullRequestMillis;
	private static final long FULL_REQUEST_COOLDOWN_MILLIS = 30_000L;

	/** Requests the first page until a full sync has completed, at most once per cooldown window. */
	public static void requestFullSyncIfDue() {
		// fullSyncDone is set only after the last page arrives. Until then a new page-0 request
		// goes out at most every 30 s. Follow-up pages are not throttled, because only this method
		// updates lastFullRequestMillis.
		if (fullSyncDone || currentFile == null) return;
		if (!RTEConfig.allowFullRailSync) return;
		final long now = System.currentTimeMillis();
		if (now - lastFullRequestMillis < FULL_REQUEST_COOLDOWN_MILLIS) return;
		lastFullRequestMillis = now;
		requestPage(0);
	}

	private static void requestPage(int page) {
		try {
			// If sending fails, the error is ignored and the chain stops; the next due call after
			// the cooldown restarts from page 0.
			RteClientNetwork.sendToServer(new PacketRequestAllRails(page));
		} catch (Exception ignored) {}
	}

	/** Merges a server page into the local cache and continues paging if needed. */
	public static void acceptServerRails(int page, boolean hasMore, List<PacketAllRails.RailLine> lines) {
		if (currentFile == null) return;
		int added = 0;
		for (PacketAllRails.RailLine line : lines) {
			// A server line is rejected unless it has an id and 1..65 points with matching X and Z
			// counts; ids already held keep their local version.
			if (line.id == null || line.xs.length == 0 || line.xs.length != line.zs.length || line.xs.length > MAX_SAMPLES + 1) continue;
			if (ENTRIES.containsKey(line.id)) continue;
			ENTRIES.put(line.id, new Entry(line.xs, line.zs, line.color));
			added++;
			markDirty();
		}
		if (added > 0) {
			RTE.LOGGER.info("[MapArchive] full sync page {} added {} rails (total {})", page, added, ENTRIES.size());
		}
		// Each page immediately requests the next one. The final page marks the sync done and
		// forces a save, without waiting for the tickSave interval.
		if (hasMore) {
			requestPage(page + 1);
		} else {
			fullSyncDone = true;
			flush();
			RTE.LOGGER.info("[MapArchive] full sync complete, {} rails archived", ENTRIES.size());
		}
	}

	public static int size() {
		return ENTRIES.size();
	}

	public static int pendingCount() {
		// While dirty, this reports the size of the whole map, not the number of changed entries.
		return isDirty() ? ENTRIES.size() : 0;
	}

	public static void tickSave() {
		if (!isDirty() || currentFile == null) return;
		final long now = System.currentTimeMillis();
		if (now - lastSaveMillis < SAVE_INTERVAL_MILLIS) return;
		lastSaveMillis = now;
		flush();
	}

	/**
	 * Synchronized with bind, so a save cannot interleave with a world switch. The entry list is
	 * copied first, so writers can keep changing ENTRIES while the file is written. The layout is:
	 * int format, int count, then for each entry a UTF id, int colour, short point count and X/Z
	 * float pairs.
	 */
	public static synchronized void flush() {
		if (!isDirty() || currentFile == null) return;
		final long saveRevision = revision.get();
		final List<Map.Entry<String, Entry>> snapshot = new ArrayList<>(ENTRIES.entrySet());
		final Path destination = currentFile;
		final Path temporary = destination.resolveSibling(destination.getFileName() + ".tmp");
		try {
			Files.createDirectories(destination.getParent());
			try (OutputStream raw = Files.newOutputStream(temporary);
				 DataOutputStream output = new DataOutputStream(new GZIPOutputStream(raw))) {
				output.writeInt(FORMAT);
				output.writeInt(snapshot.size());
				for (Map.Entry<String, Entry> item : snapshot) {
					final Entry entry = item.getValue();
					output.writeUTF(item.getKey());
					output.writeInt(entry.color);
					output.writeShort(entry.xs.length);
					for (int i = 0; i < entry.xs.length; i++) {
						output.writeFloat(entry.xs[i]);
						output.writeFloat(entry.zs[i]);
					}
				}
			}
			try {
				// Uses an atomic replace where the file system supports it, and a plain replacing
				// move otherwise.
				Files.move(temporary, destination, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
			} catch (AtomicMoveNotSupportedException ignored) {
				Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
			}
			// Set only after the move succeeds. On failure the archive stays dirty, and a later
			// tickSave retries after the interval.
			savedRevision = saveRevision;
			RTE.LOGGER.info("[MapArchive] saved {} rails to {}", snapshot.size(), destination.getFileName());
		} catch (Exception exception) {
			RTE.LOGGER.warn("[MapArchive] save failed", exception);
		} finally {
			try {
				// Removes a leftover temp file after a failure; after a successful move there is
				// nothing left to delete.
				Files.deleteIfExists(temporary);
			} catch (Exception ignored) {}
		}
	}

	private static void markDirty() {
		revision.incrementAndGet();
	}

	private static boolean isDirty() {
		return revision.get() != savedRevision;
	}

	/**
	 * A version mismatch returns with nothing loaded, and the next save overwrites the file. Any
	 * read error clears the map so a partial read is never kept. Loaded entries do not mark the
	 * archive dirty.
	 */
	private static void load() {
		if (currentFile == null || !Files.isRegularFile(currentFile)) return;
		try (InputStream raw = Files.newInputStream(currentFile);
			 DataInputStream input = new DataInputStream(new GZIPInputStream(raw))) {
			if (input.readInt() != FORMAT) return;
			final int count = input.readInt();
			if (count < 0 || count > MAX_ARCHIVE_ENTRIES) throw new IOException("Invalid map archive entry count: " + count);
			for (int i = 0; i < count; i++) {
				final String id = input.readUTF();
				final int color = input.readInt();
				final int pointCount = input.readUnsignedShort();
				if (pointCount < 1 || pointCount > MAX_SAMPLES + 1) throw new IOException("Invalid map archive point count: " + pointCount);
				final float[] xs = new float[pointCount];
				final float[] zs = new float[pointCount];
				for (int point = 0; point < pointCount; point++) {
					xs[point] = input.readFloat();
					zs[point] = input.readFloat();
				}
				ENTRIES.put(id, new Entry(xs, zs, color));
			}
			RTE.LOGGER.info("[MapArchive] loaded {} rails from {}", ENTRIES.size(), currentFile.getFileName());
		} catch (Exception exception) {
			ENTRIES.clear();
			RTE.LOGGER.warn("[MapArchive] load failed", exception);
		}
	}

	private static Path directory() {
		// Resolves config/rte/mapcache beneath the directory the client reports.
		return class_310.method_1551().field_1697.toPath().resolve("config").resolve("rte").resolve("mapcache");
	}

	/**
	 * Replaces every character other than a letter, digit, '-' or '_' with '_', then truncates to
	 * 64 characters. For example, "My World:1" becomes "My_World_1". A null or empty key becomes
	 * "unknown".
	 */
	private static String sanitize(String value) {
		if (value == null || value.isEmpty()) return "unknown";
		final StringBuilder result = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			final char ch = value.charAt(i);
			result.append(Character.isLetterOrDigit(ch) || ch == '-' || ch == '_' ? ch : '_');
		}
		return result.length() > 64 ? result.substring(0, 64) : result.toString();
	}
}
