package cn.garvelio.rte.render;

import cn.garvelio.rte.RTE;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2812;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_642;

/**
 * Client-side rolling top-surface colour cache feeding the dashboard minimap.
 * <p>
 * Loaded chunks around the player are re-sampled once their sample is older than
 * {@link #RESAMPLE_AGE_MS}, so the map tracks terrain changes.
 * <p>
 * The data also survives sessions: it is loaded from
 * {@code <game>/rte_map_cache/<worldId>/<dimension>.bin} the first time a dimension
 * is seen and written back by {@link #flushAndClear()}. Tiles read from disk get the
 * load time as their sample time.
 * <p>
 * Bounded cost: at most {@link #SAMPLE_BUDGET} chunks are sampled per refresh tick,
 * prioritising chunks never sampled before, then chunks near the player. Each chunk is
 * summarised into a 16x16 colour + average tile, and tiles are assembled on demand
 * into one {@link net.minecraft.class_1043} per 128x128-block region. Textures are only
 * re-encoded for regions whose tiles changed.
 */
public final class DashboardMapCache {

    private static final long SAMPLE_INTERVAL_MS = 750L;
    private static final long RESAMPLE_AGE_MS = 60_000L;
    private static final int SAMPLE_BUDGET = 48 * 4;
    private static final int MAX_TILES_PER_DIMENSION = 200 * 200;

    private static final int REGION_CHUNKS = 8;   // chunks per side of a map region
    private static final int REGION_BLOCKS = REGION_CHUNKS * 16; // 128
    private static final int REGION_PIXELS = REGION_CHUNKS * 16; // 128

    // Persistent-cache file format.
    private static final int FILE_MAGIC = 0x52544D50; // "RTMP"
    private static final int FILE_VERSION = 1;

    private static final Map<String, Map<Long, Tile>> DIMENSION_TILES = new HashMap<>();
    private static final Map<String, Map<Long, Long>> EMPTY_SAMPLES = new HashMap<>();
    private static final Map<Long, RegionTexture> TEXTURES = new HashMap<>();
    private static final Set<String> LOADED_DIMENSIONS = new HashSet<>();
    private static String textureDimension = "";
    private static long lastSampleTime;
    private static String lastWorldId;

    private DashboardMapCache() {
    }

    /** Called every frame; rate-limited internally. */
    public static void frameTick() {
        final long now = System.currentTimeMillis();
        if (now - lastSampleTime < SAMPLE_INTERVAL_MS) {
            return;
        }
        lastSampleTime = now;

        final class_310 mc = class_310.method_1551();
        final class_638 level = mc.field_1687;
        if (level == null || mc.field_1724 == null) {
            return;
        }

        final String dim = dimensionKey(level);
        final String worldId = currentWorldId();
        if (worldId != null) {
            lastWorldId = worldId;
            ensureLoaded(worldId, dim);
        }
        final Map<Long, Tile> tiles = DIMENSION_TILES.computeIfAbsent(dim, d -> new HashMap<>());
        final Map<Long, Long> empty = EMPTY_SAMPLES.computeIfAbsent(dim, d -> new HashMap<>());
        empty.values().removeIf(t -> now - t >= RESAMPLE_AGE_MS);
        final int playerCx = mc.field_1724.method_31476().field_9181;
        final int playerCz = mc.field_1724.method_31476().field_9180;
        // Sample the square around the player: render distance + 2, at most 32.
        final int radius = Math.min(mc.field_1690.method_42503().method_41753() + 2, 32);

        final List<long[]> missing = new ArrayList<>();  // [distanceSq, chunk]
        final List<long[]> stale = new ArrayList<>();
        final List<long[]> emptied = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                final int cx = playerCx + dx;
                final int cz = playerCz + dz;
                final long key = class_1923.method_8331(cx, cz);
                final Tile existing = tiles.get(key);
                if (existing == null && tiles.size() >= MAX_TILES_PER_DIMENSION) {
                    continue;
                }
                if (existing != null && now - existing.sampledAt < RESAMPLE_AGE_MS) {
                    continue;
                }
                // Skip unloaded chunks and empty placeholder chunks.
                final class_2818 chunk = level.method_2935().method_12126(cx, cz, false);
                if (chunk == null || chunk instanceof class_2812) {
                    continue;
                }
                (empty.containsKey(key) ? emptied : existing == null ? missing : stale).add(new long[]{(long) dx * dx + (long) dz * dz, key});
            }
        }
        // Uncovered chunks first (they show as holes in the map), then the nearest
        // stale ones. Texture uploads are deferred to the draw pass.
        Comparator<long[]> byDistance = (a, b) -> Long.compare(a[0], b[0]);
        missing.sort(byDistance);
        stale.sort(byDistance);
        emptied.sort(byDistance);
        int budget = SAMPLE_BUDGET;
        // Missing chunks are preferred so holes fill quickly; stale chunks are
        // refreshed with whatever budget remains.
        for (int i = 0; i < missing.size() && budget > 0; i++, budget--) {
            sampleChunk(level, tiles, missing.get(i)[1], now, dim);
        }
        for (int i = 0; i < stale.size() && budget > 0; i++, budget--) {
            sampleChunk(level, tiles, stale.get(i)[1], now, dim);
        }
        // Chunks last seen without colour are retried with what budget is left.
        for (int i = 0; i < emptied.size() && budget > 0; i++, budget--) {
            sampleChunk(level, tiles, emptied.get(i)[1], now, dim);
        }
    }

    /** Sample one loaded chunk's top-surface colours; chunks without any map colour are only noted as empty. */
    private static void sampleChunk(class_638 level, Map<Long, Tile> tiles, long key, long now, String dim) {
        final int cx = class_1923.method_8325(key);
        final int cz = class_1923.method_8332(key);
        final int[] colors = new int[256];
        long sumR = 0;
        long sumG = 0;
        long sumB = 0;
        int coloredColumns = 0;
        for (int localZ = 0; localZ < 16; localZ++) {
            for (int localX = 0; localX < 16; localX++) {
                final int bx = cx * 16 + localX;
                final int bz = cz * 16 + localZ;
                final int top = level.method_8624(class_2902.class_2903.field_13197, bx, bz) - 1;
                final class_2338 pos = new class_2338(bx, top, bz);
                final class_2680 state = level.method_8320(pos);
                final int rgb = state.method_26205(level, pos).field_16011;
                if (rgb != 0) {
                    coloredColumns++;
                }
                // Darken each channel by a factor of 1.5.
                final int r = (int) (((rgb >> 16) & 0xFF) / 1.5);
                final int g = (int) (((rgb >> 8) & 0xFF) / 1.5);
                final int b = (int) ((rgb & 0xFF) / 1.5);
                sumR += r;
                sumG += g;
                sumB += b;
                colors[localZ * 16 + localX] = 0xFF000000 | (b << 16) | (g << 8) | r;
            }
        }
        if (coloredColumns == 0) {
            // A chunk with no top-surface colours is still loading, or holds no
            // surface blocks. Skip it without consuming cache slots or uploads,
            // and retry it only with the budget that stale chunks leave.
            EMPTY_SAMPLES.computeIfAbsent(dim, d -> new HashMap<>()).put(key, now);
            return;
        }
        final int avg = 0xFF000000 | ((int) (sumR / 256) << 16) | ((int) (sumG / 256) << 8) | (int) (sumB / 256);
        tiles.put(key, new Tile(colors, avg, now));
        // Only a region backed by a current texture can be dirty. Newly sampled
        // areas remain in cache until the drawing pass assembles them on demand.
        if (dim.equals(textureDimension)) {
            final RegionTexture texture = TEXTURES.get(regionKey(cx, cz));
            if (texture != null) {
                texture.dirty = true;
            }
        }
    }

    private static long regionKey(int cx, int cz) {
        return class_1923.method_8331(cx >> 3, cz >> 3);
    }

    /**
     * Iterate the cached chunks grouped into 128x128-block regions. Each region's
     * average colour is always supplied; the assembled region texture is only
     * (re)encoded — and only supplied — when {@code wantTexture} is set, so a solid
     * shade can be drawn at no texture cost. Textures are assembled or refreshed only
     * during this draw pass, and only for regions intersecting the view bounds.
     */
    public static void forEachRegion(double minWorldX, double minWorldZ, double maxWorldX, double maxWorldZ, boolean wantTexture, RegionConsumer consumer) {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (level == null) {
            return;
        }
        final String dim = dimensionKey(level);
        if (!dim.equals(textureDimension)) {
            disposeTextures();
            textureDimension = dim;
        }
        final Map<Long, Tile> tiles = DIMENSION_TILES.get(dim);
        if (tiles == null || tiles.isEmpty()) {
            return;
        }
        // Pad by one region: region anchors are rounded down, so the anchor of a
        // visible region can lie just left/above the view's minimum coordinate.
        int minRx = (int) Math.floor(minWorldX / REGION_BLOCKS) - 1;
        int minRz = (int) Math.floor(minWorldZ / REGION_BLOCKS) - 1;
        int maxRx = (int) Math.ceil(maxWorldX / REGION_BLOCKS) + 1;
        int maxRz = (int) Math.ceil(maxWorldZ / REGION_BLOCKS) + 1;

        // Always group by region to provide average colours. Texture assembly is
        // decided by the caller and, when required, only runs for visible regions.
        final Map<Long, long[]> regions = new HashMap<>();
        for (Map.Entry<Long, Tile> entry : tiles.entrySet()) {
            final long key = entry.getKey();
            final int rx = class_1923.method_8325(key) >> 3;
            final int rz = class_1923.method_8332(key) >> 3;
            if (rx < minRx || rx > maxRx || rz < minRz || rz > maxRz) {
                continue;
            }
            final int avg = entry.getValue().average;
            final long[] acc = regions.computeIfAbsent(class_1923.method_8331(rx, rz), k -> new long[4]);
            acc[0] += (avg >> 16) & 0xFF;
            acc[1] += (avg >> 8) & 0xFF;
            acc[2] += avg & 0xFF;
            acc[3]++;
        }
        for (Map.Entry<Long, long[]> entry : regions.entrySet()) {
            final long key = entry.getKey();
            final long[] acc = entry.getValue();
            final int average = 0xFF000000
                    | ((int) (acc[0] / acc[3]) << 16)
                    | ((int) (acc[1] / acc[3]) << 8)
                    | (int) (acc[2] / acc[3]);
            final class_2960 textureId = wantTexture ? getRegionTexture(key, tiles) : null;
            consumer.accept(class_1923.method_8325(key), class_1923.method_8332(key), textureId, average);
        }
    }

    /**
     * Return a region texture, creating it if needed. A dirty region is re-encoded
     * on request, and later samples simply mark it dirty again.
     */
    @Nullable
    private static class_2960 getRegionTexture(long key, Map<Long, Tile> tiles) {
        RegionTexture entry = TEXTURES.get(key);
        if (entry == null) {
            final class_1043 texture = new class_1043(REGION_PIXELS, REGION_PIXELS, false);
            final class_2960 id = class_310.method_1551().method_1531()
                    .method_4617("rte_dashboard_map", texture);
            entry = new RegionTexture(texture, id);
            entry.dirty = true;
            TEXTURES.put(key, entry);
        }
        if (entry.dirty) {
            final class_1011 image = entry.texture.method_4525();
            if (image == null) {
                return null; // no pixel buffer available
            }
            final int baseCx = class_1923.method_8325(key) << 3;
            final int baseCz = class_1923.method_8332(key) << 3;
            // Redraw every chunk of the region; chunks without a tile stay transparent.
            for (int dz = 0; dz < REGION_CHUNKS; dz++) {
                for (int dx = 0; dx < REGION_CHUNKS; dx++) {
                    final Tile tile = tiles.get(class_1923.method_8331(baseCx + dx, baseCz + dz));
                    for (int localZ = 0; localZ < 16; localZ++) {
                        for (int localX = 0; localX < 16; localX++) {
                            image.method_4305(dx * 16 + localX, dz * 16 + localZ, tile == null ? 0 : tile.colors[localZ * 16 + localX]);
                        }
                    }
                }
            }
            entry.texture.method_4524(); // upload
            entry.dirty = false;
        }
        return entry.id;
    }

    /** Save the cache, then clear it and free GPU textures. */
    public static void flushAndClear() {
        // Write the session's work back while the data is still in memory.
        saveAll();
        disposeTextures();
        DIMENSION_TILES.clear();
        EMPTY_SAMPLES.clear();
        LOADED_DIMENSIONS.clear();
        textureDimension = "";
        lastWorldId = null;
    }

    private static void disposeTextures() {
        for (RegionTexture entry : TEXTURES.values()) {
            try {
                class_310.method_1551().method_1531().method_4615(entry.id);
            } catch (Exception ignored) {
            }
        }
        TEXTURES.clear();
    }

    // ===== persistence (<game dir>/rte_map_cache/<worldId>/<dimension>.bin) =====

    /** The first time a dimension is seen this session, load its saved tiles in. */
    private static void ensureLoaded(String worldId, String dim) {
        final String marker = worldId + '\u0000' + dim;
        if (!LOADED_DIMENSIONS.add(marker)) {
            return;
        }
        loadDimension(worldId, dim);
    }

    private static void loadDimension(String worldId, String dim) {
        final Path file = cacheDir(worldId).resolve(sanitize(dim) + ".bin");
        if (!Files.exists(file)) {
            return;
        }
        final Map<Long, Tile> tiles = DIMENSION_TILES.computeIfAbsent(dim, d -> new HashMap<>());
        final long now = System.currentTimeMillis();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (in.readInt() != FILE_MAGIC || in.readInt() != FILE_VERSION) {
                return; // unknown format -> treat as empty rather than misparse
            }
            final int count = in.readInt();
            for (int i = 0; i < count; i++) {
                final long key = in.readLong();
                final int[] colors = new int[256];
                for (int j = 0; j < colors.length; j++) {
                    colors[j] = in.readInt();
                }
                final int avg = in.readInt();
                // Keep any session samples (never replace them with disk data).
                tiles.putIfAbsent(key, new Tile(colors, avg, now));
            }
        } catch (Exception e) {
            RTE.LOGGER.warn("[DashboardMapCache] load failed dim={}: {}", dim, e.toString());
        }
    }

    /** Write every known dimension's tiles back to disk. */
    private static void saveAll() {
        if (lastWorldId == null) {
            return;
        }
        for (Map.Entry<String, Map<Long, Tile>> dimEntry : DIMENSION_TILES.entrySet()) {
            saveDimension(lastWorldId, dimEntry.getKey(), dimEntry.getValue());
        }
    }

    private static void saveDimension(String worldId, String dim, Map<Long, Tile> tiles) {
        if (tiles.isEmpty()) {
            return;
        }
        final Path file = cacheDir(worldId).resolve(sanitize(dim) + ".bin");
        try {
            Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
                out.writeInt(FILE_MAGIC);
                out.writeInt(FILE_VERSION);
                out.writeInt(tiles.size());
                for (Map.Entry<Long, Tile> entry : tiles.entrySet()) {
                    out.writeLong(entry.getKey());
                    final Tile tile = entry.getValue();
                    for (int color : tile.colors) {
                        out.writeInt(color);
                    }
                    out.writeInt(tile.average);
                }
            }
        } catch (Exception e) {
            RTE.LOGGER.warn("[DashboardMapCache] save failed dim={}: {}", dim, e.toString());
        }
    }

    /** Per-save identifier: the singleplayer level name, or the multiplayer address. */
    @Nullable
    private static String currentWorldId() {
        final class_310 mc = class_310.method_1551();
        if (mc.method_1496()) {
            final net.minecraft.server.MinecraftServer server = mc.method_1576();
            if (server != null) {
                try {
                    return "sp_" + server.method_27728().method_150();
                } catch (Exception ignored) {
                }
            }
        }
        final class_642 current = mc.method_1558();
        if (current != null && current.field_3761 != null) {
            return "mp_" + current.field_3761;
        }
        return null;
    }

    private static Path cacheDir(String worldId) {
        return class_310.method_1551().field_1697.toPath().resolve("rte_map_cache").resolve(sanitize(worldId));
    }

    private static String sanitize(String s) {
        return s.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    private static String dimensionKey(class_638 level) {
        return level.method_27983().method_29177().toString();
    }

    @FunctionalInterface
    public interface RegionConsumer {
        void accept(int regionX, int regionZ, @Nullable class_2960 textureId, int average);
    }

    private static final class Tile {
        final int[] colors; // 256 ABGR pixels, row-major (z*16 + x)
        final int average;  // darkened mean ARGB
        final long sampledAt;

        Tile(int[] colors, int average, long sampledAt) {
            this.colors = colors;
            this.average = average;
            this.sampledAt = sampledAt;
        }
    }

    private static final class RegionTexture {
        final class_1043 texture;
        final class_2960 id;
        boolean dirty;

        RegionTexture(class_1043 texture, class_2960 id) {
            this.texture = texture;
            this.id = id;
        }
    }
}
