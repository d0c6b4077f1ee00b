/*
 * Builds a zoomable web map of terrain as PNG tiles on disk, one chunk at a time within per-tick
 * budgets. Each tick drains a per-dimension queue of chunks around players and, when configured,
 * walks saved chunks through a disk scan, hashing each chunk's colors so unchanged chunks are
 * skipped. Changed colors are copied into in-memory level-0 tile buffers. A single daemon thread
 * flushes dirty buffers every two seconds and rebuilds each parent zoom level from its four
 * children. STATES is guarded by the class monitor and each dimension's buffers by its state's
 * monitor, while the queue, hashes and scan are used only from tick.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.web.core.TileImages;
import cn.garvelio.rte.web.core.TileMath;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;

/** Fills terrain tiles, one chunk at a time, within a per-tick budget. */
public final class TerrainService {
    /**
     * Soft cap on cached tile buffers: eviction drops only clean buffers, so the map can stay
     * above this while many tiles are dirty.
     */
    private static final int MAX_BUFFERS = 64;
    /**
     * Used as a fixed delay, so it counts from the end of one flush to the start of the next.
     */
    private static final long FLUSH_INTERVAL_MS = 2_000L;
    /**
     * Keyed by dimension key and read by flush on the writer thread, so every access holds the
     * class monitor.
     */
    private static final Map<String, DimensionState> STATES = new HashMap<>();

    /**
     * Volatile because the writer thread reads it through tileFile. It is set lazily by tick and
     * cleared by shutdown, and while it is null save writes nothing.
     */
    private static volatile Path root;
    /**
     * Guarded by the class monitor; startWriter and shutdown swap it.
     */
    private static ScheduledExecutorService writer;

    private TerrainService() {
    }

    /**
     * Path of the PNG for one tile at the given zoom level, or null while no
     * tile root is known.
     */
    public static Path tileFile(String dimension, int level, int x, int z) {
        // Reading the volatile once keeps a concurrent shutdown from nulling it between the check
        // and the resolve calls.
        Path base = root;
        if (base == null) {
            return null;
        }
        // For example, dimension "minecraft:overworld", level 0, x=3, z=-1 gives
        // root/minecraft_overworld/0/3_-1.png.
        return base
                .resolve(dimension.replace(':', '_'))
                .resolve(Integer.toString(level))
                .resolve(x + "_" + z + ".png");
    }

    /**
     * Runs loaded-chunk sampling first, then the disk scan, and returns early while the web map or
     * terrain tiles are off.
     */
    public static void tick(class_3218 level) {
        if (!WebSnapshotService.isMounted() || !RTEConfig.webMapEnabled || !RTEConfig.webMapTerrain) {
            return;
        }
        if (root == null) {
            // Resolved only once; shutdown resets it to null so it is resolved again on the next
            // run.
            root = level.method_8503().method_27050(class_5218.field_24188)
                    .resolve("rte_webmap").resolve("tiles");
        }
        // Idempotent, so calling it every tick starts at most one writer.
        startWriter();
        String dimension = WebSnapshotService.dimensionKey(level);
        DimensionState state;
        synchronized (TerrainService.class) {
            state = STATES.computeIfAbsent(dimension, DimensionState::new);
        }
        // Refills only after the queue is fully drained, so one round of queued chunks finishes
        // before positions are recomputed.
        if (state.queue.isEmpty()) {
            refill(level, state);
        }
        // Clamped to at least one chunk, even when the configured value is zero or negative.
        int budget = Math.max(1, RTEConfig.terrainChunksPerTick);
        for (int i = 0; i < budget && !state.queue.isEmpty(); i++) {
            // The key's high 32 bits are the chunk x and its low 32 bits the z. A chunk that is no
            // longer loaded comes back null, which sample ignores.
            long key = state.queue.poll();
            sample(level, state, level.method_14178().method_21730((int) (key >> 32), (int) key), key);
        }
        int scanBudget = RTEConfig.terrainScanChunksPerTick;
        // A non-positive scan budget disables the disk scan, and it is also skipped when the
        // dimension flag tested here is set.
        if (scanBudget <= 0 || level.method_8597().comp_643()) {
            return;
        }
        if (state.scan == null) {
            // Created lazily because root is known only from here. Its progress file sits beside
            // the tiles folder, under scan/<dimension>.json.
            state.scan = new TerrainDiskScan(level,
                    root.getParent().resolve("scan").resolve(dimension.replace(':', '_') + ".json"));
        }
        for (int i = 0; i < scanBudget; i++) {
            long key = state.scan.next(level);
            // Long.MIN_VALUE is the scan's end-of-work signal for this tick.
            if (key == Long.MIN_VALUE) {
                break;
            }
            // Chunks already hashed, whether from the player queue or earlier scanning, are not
            // loaded again.
            if (!state.chunkHashes.containsKey(key)) {
                sample(level, state, loadSavedChunk(level, (int) (key >> 32), (int) key), key);
            }
        }
        // Progress is saved on every tick the scan runs.
        state.scan.save();
    }

    /**
     * Samples a chunk, records its content hash and copies the colors into
     * the tile buffer only when the hash changed.
     */
    private static void sample(class_3218 level, DimensionState state, class_2818 chunk, long key) {
        if (chunk == null) {
            return;
        }
        try {
            int[] colors = TerrainSampler.sampleChunk(level, chunk);
            int hash = Arrays.hashCode(colors);
            Integer previous = state.chunkHashes.put(key, hash);
            // Comparing the Integer with the int hash unboxes it, so this is a value comparison. A
            // null previous means the chunk was never seen.
            if (previous == null || previous != hash) {
                write(state, chunk.method_12004().field_9181, chunk.method_12004().field_9180, colors);
            }
        } catch (Exception e) {
            RTE.LOGGER.debug("[WebMap] terrain sample failed", e);
        }
    }

    /** Returns a chunk only when it is already loaded or saved as fully generated. */
    private static class_2818 loadSavedChunk(class_3218 level, int x, int z) {
        try {
            class_2818 loaded = level.method_14178().method_21730(x, z);
            if (loaded != null) {
                return loaded;
            }
            // Probes at EMPTY_STATUS first, so the full-status request is made only for chunks
            // whose stored status already reaches FULL_STATUS.
            class_2791 access = level.method_14178().method_12121(x, z, EMPTY_STATUS, true);
            if (access == null || !isFull(access)) {
                return null;
            }
            // Any result that is not a class_2818 yields null, which sample skips.
            return level.method_14178().method_12121(x, z, FULL_STATUS, true) instanceof class_2818 chunk ? chunk : null;
        } catch (Exception e) {
            RTE.LOGGER.debug("[WebMap] failed to load saved chunk {} {}", x, z, e);
            return null;
        }
    }

    private static final class_2806 EMPTY_STATUS = class_2806.field_12798;
    private static final class_2806 FULL_STATUS = class_2806.field_12803;

    private static boolean isFull(class_2791 access) {
        return access.method_12009().method_12165(FULL_STATUS);
    }

    /**
     * Stops the writer, waits without a time limit for an in-flight flush, then flushes once more
     * on the calling thread. It then clears all states and root, so a later tick starts over.
     */
    public static void shutdown() {
        ScheduledExecutorService stopping;
        synchronized (TerrainService.class) {
            stopping = writer;
            writer = null;
        }
        if (stopping != null) {
            stopping.shutdown();
            try {
                stopping.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still does the final flush.
                Thread.currentThread().interrupt();
            }
        }
        synchronized (TerrainService.class) {
            flush();
            STATES.clear();
            root = null;
        }
    }

    private static synchronized void startWriter() {
        if (writer != null) {
            return;
        }
        writer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "RTE-WebMap-Terrain");
            // Daemon, so the writer never keeps the JVM alive on its own.
            thread.setDaemon(true);
            return thread;
        });
        writer.scheduleWithFixedDelay(TerrainService::flush, FLUSH_INTERVAL_MS, FLUSH_INTERVAL_MS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Queues chunks in square rings of growing Chebyshev distance around each player, up to the
     * server's radius. The LinkedHashSet removes overlaps between players but keeps nearest-first
     * order. With radius 1, each player adds the center chunk plus its 8 neighbours, 9 keys in
     * all.
     */
    private static void refill(class_3218 level, DimensionState state) {
        int radius = level.method_8503().method_3760().method_14568();
        Set<Long> positions = new LinkedHashSet<>();
        for (class_3222 player : level.method_18456()) {
            int centerX = player.method_31476().field_9181;
            int centerZ = player.method_31476().field_9180;
            for (int ring = 0; ring <= radius; ring++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    for (int dz = -ring; dz <= ring; dz++) {
                        // Each ring still walks the full (2·ring+1)² square and keeps only its
                        // border cells.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) == ring) {
                            positions.add(chunkKey(centerX + dx, centerZ + dz));
                        }
                    }
                }
            }
        }
        state.queue.addAll(positions);
    }

    /**
     * Copies a chunk's 16×16 colors, stored row-major as z*16+x, into the level-0 tile buffer at
     * the chunk's pixel offset. This assumes a chunk never spans two tiles.
     */
    private static void write(DimensionState state, int chunkX, int chunkZ, int[] colors) {
        int blockX = chunkX * 16;
        int blockZ = chunkZ * 16;
        int tx = TileMath.tileOf(blockX, 0);
        int tz = TileMath.tileOf(blockZ, 0);
        long tileKey = chunkKey(tx, tz);

        synchronized (state) {
            TileBuffer buffer = state.buffers.get(tileKey);
            if (buffer == null) {
                // A new buffer is seeded from the tile already on disk so pixels of other chunks
                // survive. It is marked dirty before evict so evict cannot drop it.
                buffer = new TileBuffer(load(state.dimension, tx, tz));
                state.buffers.put(tileKey, buffer);
                buffer.dirty = true;
                evict(state);
            }
            int offsetX = TileMath.pixelOf(blockX);
            int offsetZ = TileMath.pixelOf(blockZ);
            for (int z = 0; z < 16; z++) {
                System.arraycopy(colors, z * 16, buffer.pixels, (offsetZ + z) * TileMath.TILE_SIZE + offsetX, 16);
            }
            buffer.dirty = true;
        }
    }

    /**
     * The access-ordered map iterates least recently used buffers first. Only clean buffers are
     * removed, and the loop stops once the size is back at the cap.
     */
    private static void evict(DimensionState state) {
        if (state.buffers.size() <= MAX_BUFFERS) {
            return;
        }
        Iterator<Map.Entry<Long, TileBuffer>> iterator = state.buffers.entrySet().iterator();
        while (iterator.hasNext() && state.buffers.size() > MAX_BUFFERS) {
            if (!iterator.next().getValue().dirty) {
                iterator.remove();
            }
        }
    }

    /**
     * A missing or unreadable tile yields a blank TILE_SIZE² array of zeros.
     */
    private static int[] load(String dimension, int tx, int tz) {
        Path file = tileFile(dimension, 0, tx, tz);
        if (file != null && Files.isRegularFile(file)) {
            try {
                return TileImages.decodePng(Files.readAllBytes(file));
            } catch (IOException e) {
                RTE.LOGGER.debug("[WebMap] unreadable tile {}", file, e);
            }
        }
        return new int[TileMath.TILE_SIZE * TileMath.TILE_SIZE];
    }

    /**
     * Copies dirty pixels under each state's lock, then does all disk work outside it, so tick is
     * not blocked on I/O while it writes into the live buffers.
     */
    private static void flush() {
        List<DimensionState> states;
        synchronized (TerrainService.class) {
            states = new ArrayList<>(STATES.values());
        }
        for (DimensionState state : states) {
            Map<Long, int[]> dirty = new HashMap<>();
            synchronized (state) {
                state.buffers.forEach((key, buffer) -> {
                    if (buffer.dirty) {
                        dirty.put(key, buffer.pixels.clone());
                        // The clone is taken before the flag is cleared, so any write that comes
                        // later marks the buffer dirty again. A failed save does not set it back.
                        buffer.dirty = false;
                    }
                });
            }
            Set<Long> changed = new HashSet<>();
            for (Map.Entry<Long, int[]> entry : dirty.entrySet()) {
                int x = (int) (entry.getKey() >> 32);
                // Unboxes the Long, then narrows it to its low 32 bits, the tile z.
                int z = (int) (long) entry.getKey();
                if (save(state.dimension, 0, x, z, entry.getValue())) {
                    changed.add(entry.getKey());
                }
            }
            // Recompute parents bottom-up, writing each level only once.
            for (int level = 1; level <= TileMath.MAX_LEVEL && !changed.isEmpty(); level++) {
                Set<Long> parents = new HashSet<>();
                for (long key : changed) {
                    // Several changed children can share one parent, and the set collapses them
                    // into one write per parent.
                    parents.add(chunkKey(TileMath.parent((int) (key >> 32)),
                            TileMath.parent((int) key)));
                }
                changed = new HashSet<>();
                for (long parent : parents) {
                    int px = (int) (parent >> 32);
                    int pz = (int) parent;
                    // Children are passed in the order (2px,2pz), (2px+1,2pz), (2px,2pz+1),
                    // (2px+1,2pz+1). A missing or unreadable child arrives as null.
                    int[] merged = TileImages.downsample(
                            read(state.dimension, level - 1, px * 2, pz * 2),
                            read(state.dimension, level - 1, px * 2 + 1, pz * 2),
                            read(state.dimension, level - 1, px * 2, pz * 2 + 1),
                            read(state.dimension, level - 1, px * 2 + 1, pz * 2 + 1));
                    if (save(state.dimension, level, px, pz, merged)) {
                        changed.add(parent);
                    }
                }
            }
        }
    }

    /**
     * Unlike load, this returns null rather than a blank tile and logs nothing.
     */
    private static int[] read(String dimension, int zoom, int x, int z) {
        Path file = tileFile(dimension, zoom, x, z);
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        try {
            return TileImages.decodePng(Files.readAllBytes(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean save(String dimension, int zoom, int x, int z, int[] pixels) {
        Path file = tileFile(dimension, zoom, x, z);
        if (file == null) {
            return false;
        }
        try {
            Files.createDirectories(file.getParent());
            // Writing to a sibling .tmp file and then atomically moving it means a reader never
            // sees a partly written PNG. The method returns true only after the move succeeds.
            Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
            Files.write(temporary, TileImages.encodePng(pixels));
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (Exception e) {
            RTE.LOGGER.warn("[WebMap] failed to write terrain tile {}: {}", file, e.toString());
            return false;
        }
    }

    /**
     * Packs x into the high word and masks z so a negative z cannot sign-extend over x.
     * chunkKey(1, -1) is 0x00000001_FFFFFFFF: key >> 32 gives 1 and (int) key gives -1.
     */
    static long chunkKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFF_FFFFL);
    }

    private static final class DimensionState {
        private final String dimension;
        private final ArrayDeque<Long> queue = new ArrayDeque<>();
        private final Map<Long, Integer> chunkHashes = new HashMap<>();
        /**
         * The third argument true gives access order, so get in write also counts as a use. That
         * happens under the state's lock.
         */
        private final LinkedHashMap<Long, TileBuffer> buffers = new LinkedHashMap<>(16, 0.75F, true);
        private TerrainDiskScan scan;

        private DimensionState(String dimension) {
            this.dimension = dimension;
        }
    }

    /**
     * The pixels array is TILE_SIZE² ints in row-major order. The dirty flag is read and written
     * only while holding the owning DimensionState's monitor.
     */
    private static final class TileBuffer {
        private final int[] pixels;
        private boolean dirty;

        private TileBuffer(int[] pixels) {
            this.pixels = pixels;
        }
    }
}
