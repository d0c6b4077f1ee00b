/*
 * Walks one dimension's region files on disk and hands out chunk keys one at a time. next() drains
 * the queued keys of the current region; once they are exhausted it records that region as
 * completed, then refills the region queue from a directory listing taken at most once a minute,
 * nearest spawn first. Only regions that are new or modified since they were recorded are queued,
 * and each region's header decides which chunks are queued. The completed map is read from a JSON
 * state file on construction and written back by save(), so unchanged regions are skipped after a
 * restart.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.util.AtomicFileWriter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_2874;
import net.minecraft.class_3218;
import net.minecraft.class_5218;

import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

final class TerrainDiskScan {
	/**
	 * Groups hold region coordinates, e.g. r.-1.2.mca is region x = -1, z = 2.
	 */
	private static final Pattern REGION_NAME = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");
	private static final long RESCAN_INTERVAL_MS = 60_000L;

	private final Path regionDirectory;
	private final Path stateFile;
	/**
	 * Region file name to the last-modified time read when the region was opened, not when its
	 * last chunk was handed out.
	 */
	private final Map<String, Long> completed = new HashMap<>();
	private final ArrayDeque<Path> pendingRegions = new ArrayDeque<>();
	private final ArrayDeque<Long> pendingChunks = new ArrayDeque<>();
	private Path currentRegion;
	private long currentModified;
	private long lastListing;
	private boolean dirty;

	TerrainDiskScan(class_3218 level, Path stateFile) {
		final Path root = level.method_8503().method_27050(class_5218.field_24188);
		this.regionDirectory = class_2874.method_12488(level.method_27983(), root).resolve("region");
		this.stateFile = stateFile;
		load();
	}

	/**
	 * Returns Long.MIN_VALUE when no key is available: the queue is empty and list() declined. The
	 * loop continues past regions that yield no keys, such as a file shorter than its header.
	 */
	long next(class_3218 level) {
		while (pendingChunks.isEmpty()) {
			if (currentRegion != null) {
				// A region is recorded only after every one of its keys was handed out; the time
				// stored is the one read at open, so a write during the scan leaves it eligible at
				// the next listing.
				completed.put(currentRegion.getFileName().toString(), currentModified);
				dirty = true;
				currentRegion = null;
			}
			if (pendingRegions.isEmpty() && !list(level)) {
				return Long.MIN_VALUE;
			}
			final Path region = pendingRegions.poll();
			if (region != null) {
				openRegion(region);
			}
		}
		return pendingChunks.poll();
	}

	void save() {
		if (!dirty) {
			return;
		}
		// Cleared before writing; a failed write is only logged and is not retried until another
		// region completes.
		dirty = false;
		final JsonObject root = new JsonObject();
		completed.forEach(root::addProperty);
		try {
			Files.createDirectories(stateFile.getParent());
			AtomicFileWriter.writeString(stateFile, root.toString());
		} catch (Exception e) {
			RTE.LOGGER.debug("[WebMap] failed to save terrain scan state", e);
		}
	}

	private boolean list(class_3218 level) {
		final long now = System.currentTimeMillis();
		// lastListing starts at 0, so the first call lists at once; a missing directory returns
		// false without updating lastListing.
		if (now - lastListing < RESCAN_INTERVAL_MS || !Files.isDirectory(regionDirectory)) {
			return false;
		}
		lastListing = now;
		final List<Path> candidates = new ArrayList<>();
		try (Stream<Path> files = Files.list(regionDirectory)) {
			files.forEach(file -> {
				if (!REGION_NAME.matcher(file.getFileName().toString()).matches()) {
					return;
				}
				try {
					final Long done = completed.get(file.getFileName().toString());
					// Files whose modification time cannot be read are skipped for this listing.
					if (done == null || Files.getLastModifiedTime(file).toMillis() > done) {
						candidates.add(file);
					}
				} catch (IOException ignored) {
				}
			});
		} catch (IOException e) {
			RTE.LOGGER.debug("[WebMap] failed to list regions", e);
			return false;
		}
		// Dividing by 512 (32 chunks of 16 blocks) puts spawn in region units; e.g. spawn (256,
		// -256) gives (0.5, -0.5), so r.0.-1, whose centre is (0.5, -0.5), sorts first.
		final double spawnX = level.method_43126().method_10263() / 512.0;
		final double spawnZ = level.method_43126().method_10260() / 512.0;
		candidates.sort(Comparator.comparingDouble(file -> {
			final Matcher matcher = REGION_NAME.matcher(file.getFileName().toString());
			matcher.matches();
			return Math.hypot(Integer.parseInt(matcher.group(1)) + .5 - spawnX, Integer.parseInt(matcher.group(2)) + .5 - spawnZ);
		}));
		pendingRegions.addAll(candidates);
		return !pendingRegions.isEmpty();
	}

	private void openRegion(Path region) {
		final Matcher matcher = REGION_NAME.matcher(region.getFileName().toString());
		if (!matcher.matches()) {
			return;
		}
		final int regionX = Integer.parseInt(matcher.group(1));
		final int regionZ = Integer.parseInt(matcher.group(2));
		try {
			currentModified = Files.getLastModifiedTime(region).toMillis();
			// If the header read fails, currentRegion stays null, so the region is not recorded
			// and is queued again at a later listing.
			for (final int index : savedChunkIndices(region)) {
				// Header index keeps x in the low 5 bits and z above; index 33 in region (1, 0)
				// gives chunk x = 33, z = 1.
				final int x = regionX * 32 + (index & 31);
				final int z = regionZ * 32 + (index >> 5);
				pendingChunks.add(TerrainService.chunkKey(x, z));
			}
			currentRegion = region;
		} catch (IOException e) {
			RTE.LOGGER.debug("[WebMap] unreadable region {}", region, e);
		}
	}

	static List<Integer> savedChunkIndices(Path region) throws IOException {
		final List<Integer> indices = new ArrayList<>();
		try (RandomAccessFile file = new RandomAccessFile(region.toFile(), "r")) {
			// A file shorter than the 4096-byte location table yields no chunks.
			if (file.length() < 4096) {
				return indices;
			}
			final byte[] header = new byte[4096];
			file.readFully(header);
			for (int i = 0; i < 1024; i++) {
				// Each 4-byte entry is a 3-byte big-endian sector offset then a sector count;
				// offset >= 2 skips the two header sectors, and a nonzero count marks a stored
				// chunk.
				final int offset = ((header[i * 4] & 0xFF) << 16) | ((header[i * 4 + 1] & 0xFF) << 8) | (header[i * 4 + 2] & 0xFF);
				if (offset >= 2 && header[i * 4 + 3] != 0) {
					indices.add(i);
				}
			}
		}
		return indices;
	}

	private void load() {
		if (!Files.isRegularFile(stateFile)) {
			return;
		}
		try {
			// On a parse failure the error is logged and any entries already copied stay in
			// completed.
			final JsonObject root = JsonParser.parseString(Files.readString(stateFile)).getAsJsonObject();
			root.entrySet().forEach(entry -> completed.put(entry.getKey(), entry.getValue().getAsLong()));
		} catch (Exception e) {
			RTE.LOGGER.debug("[WebMap] ignoring terrain scan state", e);
		}
	}
}
