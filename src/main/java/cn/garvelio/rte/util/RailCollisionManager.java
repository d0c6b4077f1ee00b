/*
 * Turns the collision settings of rails into sampled class_238 boxes and answers box queries
 * against them, one Cache per level. getShapes keeps the caches in a synchronized weak map and
 * refreshes one when the global REVISION counter moves. At most every 20 ticks it also recomputes
 * a signature of the rail data, and it rebuilds only when that signature or the revision differs.
 * A rebuild runs createBoxes once per physical rail and files every box under each 16-wide chunk
 * cell it spans, so a query scans only the cells it covers. The public normalize and mirror
 * helpers use the same config grammar as box creation.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.bridge.MtrTypes;
import cn.garvelio.rte.data.RailExtraSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_3218;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;

/**
 * Cached sampled collision boxes for all locally-known rail segments.
 * Boxes are bucketed per chunk so collision queries only look at nearby boxes;
 * the cache is rebuilt when it is marked dirty or the rail data signature changes.
 */
public final class RailCollisionManager {
    /** Lateral column offsets, separated by commas, semicolons or whitespace; defaults to one centred column. */
    public static final String CONFIG_COLUMNS = "rte_collision_columns";
    /** Optional explicit boxes: "distance,sideOffset,yOffset,width,height,length; ...". */
    public static final String CONFIG_LAYOUT = "rte_collision_layout";

    /**
     * Lower clamp for the sample spacing in createBoxes, so railLength / spacing stays finite; a
     * very small spacing on a long rail then meets the per-rail box cap below.
     */
    public static final float MIN_SPACING = 0.01F;
    /**
     * Upper bound on boxes for one rail, for both explicit layouts and column sampling; with
     * columns the sample count is divided by the column count, e.g. 32 columns leaves 256 samples.
     */
    private static final int MAX_BOXES_PER_RAIL = 8192;
    /**
     * Upper bound on lateral columns read from CONFIG_COLUMNS; parts after the 32nd accepted
     * column are not read.
     */
    private static final int MAX_COLUMNS = 32;

    /**
     * Global change counter shared by all caches; each Cache stores the value it was built at, so
     * one increment makes every level's cache stale.
     */
    private static final AtomicLong REVISION = new AtomicLong();
    /**
     * One cache per level, held weakly so a level that is no longer referenced elsewhere can drop
     * its cache; the compound computeIfAbsent in getShapes is wrapped in synchronized on this same
     * map.
     */
    private static final Map<class_1937, Cache> CACHES = Collections.synchronizedMap(new WeakHashMap<>());

    private RailCollisionManager() {}

    /** Marks all collision caches stale; they are rebuilt at the next query. */
    public static void markDirty() {
        REVISION.incrementAndGet();
    }

    /** Queries only cached boxes intersecting the requested bounds. */
    public static List<class_265> getShapes(class_1937 level, class_238 query) {
        if (level == null || query == null) return Collections.emptyList();
        // Any Throwable raised while resolving rails, rebuilding or querying is swallowed and the
        // caller gets an empty list, so a failure here means no rail collision rather than an
        // exception.
        try {
            // The revision is read before the check, so an increment arriving during a rebuild
            // leaves the cache tagged with the older value, and the next call rebuilds again.
            final long revision = REVISION.get();
            final Cache cache;
            // Synchronizing on the map uses the same monitor as Collections.synchronizedMap, which
            // makes the lookup and insert one atomic step.
            synchronized (CACHES) { cache = CACHES.computeIfAbsent(level, ignored -> new Cache()); }
            final long gameTick = level.method_8510();
            // The rail source is scanned when the revision changed, when 20 or more ticks passed
            // since the last scan, or when the tick went backwards; e.g. a scan at tick 100 means
            // ticks 101 to 119 go straight to the query.
            if (cache.revision != revision || gameTick - cache.lastCountCheckTick >= 20
                    || gameTick < cache.lastCountCheckTick) {
                final Collection<Rail> rails = rails(level);
                cache.lastCountCheckTick = gameTick;
                long sourceSignature = sourceSignature(rails);
                // With an unchanged revision and matching signature, nothing is rebuilt; only the
                // scan tick has advanced.
                if (cache.revision != revision || cache.sourceSignature != sourceSignature) {
                    // The rails are copied into a new list, so the rebuild and the signature it
                    // stores both walk one fixed snapshot.
                    cache.rebuild(new ArrayList<>(rails), revision);
                }
            }
            return cache.query(query);
        } catch (Throwable ignored) { return Collections.emptyList(); }
    }

    /**
     * Chooses the rail source for the level: when method_8608 reports true, the client's railIdMap
     * values are used; a class_3218 level asks the simulator found through BlockDirectNode and
     * gets an empty list when there is none; any other level has no rails.
     */
    @SuppressWarnings("unchecked")
    private static Collection<Rail> rails(class_1937 level) throws Exception {
        if (level.method_8608()) return MinecraftClientData.getInstance().railIdMap.values();
        if (level instanceof class_3218) {
            final Simulator simulator = BlockDirectNode.BlockEntityDirectNode.findSimulator(MtrTypes.world(level));
            return simulator == null ? Collections.emptyList() : simulator.rails;
        }
        return Collections.emptyList();
    }

    /**
     * Builds a direction-independent key from both endpoints, so both orders give the same string;
     * e.g. endpoints (5,64,3) and (1,64,9) give "1,64,9|5,64,3", because the string that compares
     * smaller comes first. Returns null when either endpoint is missing.
     */
    private static String physicalRailKey(RailExtraSupplier extra) {
        final Position p1 = extra.getExtraPosition1();
        final Position p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) return null;
        final String a = p1.getX() + "," + p1.getY() + "," + p1.getZ();
        final String b = p2.getX() + "," + p2.getY() + "," + p2.getZ();
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    /**
     * Folds every input that affects box generation for collision-enabled rails into one long.
     * Each rail's fields are chained with the multiply-by-31 pattern. Rails are combined by a sum,
     * a rotated xor and the count, so the result does not depend on iteration order. Identity hash
     * codes of the rail and its bezier curve make a replaced object count as a change even when
     * its fields are equal.
     */
    private static long sourceSignature(Collection<Rail> rails) {
        long sum = 0;
        long xor = 0;
        int count = 0;
        for (final Rail rail : rails) {
            if (!(rail instanceof RailExtraSupplier extra) || !extra.isCollisionEnabled()) continue;
            long value = System.identityHashCode(rail);
            final String key = physicalRailKey(extra);
            value = value * 31 + (key == null ? 0 : key.hashCode());
            value = value * 31 + Double.doubleToLongBits(extra.getLength());
            value = value * 31 + Float.floatToIntBits(extra.getCollisionWidth());
            value = value * 31 + Float.floatToIntBits(extra.getCollisionHeight());
            value = value * 31 + Float.floatToIntBits(extra.getCollisionLength());
            value = value * 31 + Float.floatToIntBits(extra.getCollisionSpacing());
            value = value * 31 + Float.floatToIntBits(extra.getCollisionYOffset());
            value = value * 31 + Float.floatToIntBits(extra.getCollisionSideOffset());
            value = value * 31 + collisionConfig(extra, CONFIG_COLUMNS).hashCode();
            value = value * 31 + collisionConfig(extra, CONFIG_LAYOUT).hashCode();
            value = value * 31 + Double.doubleToLongBits(extra.getNodeXOffset1());
            value = value * 31 + Double.doubleToLongBits(extra.getNodeYOffset1());
            value = value * 31 + Double.doubleToLongBits(extra.getNodeZOffset1());
            value = value * 31 + Double.doubleToLongBits(extra.getNodeXOffset2());
            value = value * 31 + Double.doubleToLongBits(extra.getNodeYOffset2());
            value = value * 31 + Double.doubleToLongBits(extra.getNodeZOffset2());
            value = value * 31 + Double.doubleToLongBits(extra.getNodePitch1());
            value = value * 31 + Double.doubleToLongBits(extra.getNodePitch2());
            value = value * 31 + Float.floatToIntBits(extra.getVerticalCurveRadius());
            value = value * 31 + Float.floatToIntBits(extra.getRollingOffset());
            value = value * 31 + (extra.getRollAngleMap() == null ? 0 : extra.getRollAngleMap().hashCode());
            value = value * 31 + Double.doubleToLongBits(extra.getExtraAngle1Rad());
            value = value * 31 + Double.doubleToLongBits(extra.getExtraAngle2Rad());
            value = value * 31 + extra.getPathMode();
            value = value * 31 + System.identityHashCode(extra.getBezierCurve());
            sum += value;
            // Each value is rotated by its own low six bits (0 to 63) before the xor; two equal
            // values still cancel here, but they add twice into the sum.
            xor ^= Long.rotateLeft(value, (int) (value & 63));
            ++count;
        }
        // The count is mixed in last, so adding or removing a rail whose value happens to leave
        // the sum and xor unchanged is still noticed.
        return (sum * 31 + xor) * 31 + count;
    }

    /**
     * Produces world-space boxes for one rail. A non-empty CONFIG_LAYOUT wins: each parsed spec
     * becomes one box, and the column and spacing settings are ignored. Otherwise the rail is
     * sampled every spacing along its length, with one box per column per sample and an extra
     * sample exactly at the end when the length is not a multiple of the spacing. Disabled, null,
     * non-finite or near-zero-length rails give an empty list.
     */
    public static List<class_238> createBoxes(RailExtraSupplier extra) {
        final List<class_238> boxes = new ArrayList<>();
        if (extra == null || !extra.isCollisionEnabled()) return boxes;
        final double railLength = extra.getLength();
        if (!Double.isFinite(railLength) || railLength <= 0.001) return boxes;

        // Each setting is clamped to a range, and a NaN or infinite value takes the last argument
        // instead; e.g. spacing 0 becomes 0.01, width 100 becomes 32 and an infinite height
        // becomes 0.25.
        final double spacing = clamp(extra.getCollisionSpacing(), MIN_SPACING, 16, 0.5);
        final double width = clamp(extra.getCollisionWidth(), 0.05, 32, 3);
        final double height = clamp(extra.getCollisionHeight(), 0.05, 16, 0.25);
        final double boxLength = clamp(extra.getCollisionLength(), 0.05, 16, 0.75);
        final double yOffset = clamp(extra.getCollisionYOffset(), -32, 32, -0.25);
        final double sideOffset = clamp(extra.getCollisionSideOffset(), -32, 32, 0);

        final List<BoxSpec> explicit = parseLayout(collisionConfig(extra, CONFIG_LAYOUT), railLength);
        if (!explicit.isEmpty()) {
            for (final BoxSpec spec : explicit) {
                // For explicit boxes, the step addBox uses to probe the rail direction is the
                // box's own length, at least 0.05.
                addBox(boxes, extra, spec.distance, spec.sideOffset, spec.yOffset,
                        spec.width, spec.height, spec.length, Math.max(0.05, spec.length));
                if (boxes.size() >= MAX_BOXES_PER_RAIL) break;
            }
            return boxes;
        }

        final List<Double> columns = parseColumns(collisionConfig(extra, CONFIG_COLUMNS));
        // Regular samples sit at 0, spacing, 2·spacing and so on; e.g. length 10 and spacing 3
        // give floor(3.33) + 1 = 4 samples at 0, 3, 6 and 9.
        final int regularCount = Math.max(1, (int) Math.floor(railLength / spacing) + 1);
        // In that example the last regular sample is 9, not 10, so one endpoint sample is added
        // and requestedCount becomes 5; a length of 9 would need none.
        final boolean needsEndpoint = Math.abs((regularCount - 1) * spacing - railLength) > 0.000001;
        final int requestedCount = regularCount + (needsEndpoint ? 1 : 0);
        // The per-rail cap is shared across columns: with 4 columns at most 2048 samples are
        // taken.
        final int maxSamples = Math.max(1, MAX_BOXES_PER_RAIL / columns.size());
        final int count = Math.min(maxSamples, requestedCount);
        final boolean capped = count < requestedCount;
        // When capped, the samples are spread evenly so the first stays at 0 and the last lands on
        // the end; e.g. length 5000, spacing 0.5 and 4 columns request 10001 samples, get 2048,
        // with a step of 5000 / 2047 ≈ 2.44.
        final double sampleStep = capped && count > 1 ? railLength / (count - 1) : spacing;

        for (int i = 0; i < count; i++) {
            // The last sample is pinned exactly to railLength whenever an endpoint was added or
            // the count was capped, so rounding in i * sampleStep cannot leave it short of the
            // end.
            final boolean endpoint = i == count - 1 && (needsEndpoint || capped);
            final double distance = endpoint ? railLength : Math.min(railLength, i * sampleStep);
            for (final double column : columns) {
                // Each column shifts the box sideways from the configured sideOffset; the sample
                // step is passed on so addBox can size its direction probe.
                addBox(boxes, extra, distance, sideOffset + column, yOffset, width, height, boxLength, sampleStep);
            }
        }
        return boxes;
    }

    /**
     * Returns the rail's column config in canonical form; e.g. " 0.5; -0.5 0.5 " becomes
     * "0.5,-0.5", and an empty config gives "0".
     */
    public static String getColumns(RailExtraSupplier extra) {
        return normalizeColumns(collisionConfig(extra, CONFIG_COLUMNS));
    }

    /**
     * Parses and re-joins with commas, dropping unparsable parts and near-duplicates and clamping
     * to ±32, so the text matches the columns createBoxes actually uses.
     */
    public static String normalizeColumns(String value) {
        final List<Double> columns = parseColumns(value);
        final List<String> result = new ArrayList<>(columns.size());
        for (final double column : columns) result.add(format(column));
        return String.join(",", result);
    }

    /**
     * Negates every column and reverses the order, so "-1,0,2" becomes "-2,0,1"; format turns the
     * negated zero back into "0".
     */
    public static String mirrorColumns(String value) {
        final List<Double> columns = parseColumns(value);
        final List<String> result = new ArrayList<>(columns.size());
        for (int i = columns.size() - 1; i >= 0; i--) result.add(format(-columns.get(i)));
        return String.join(",", result);
    }

    /**
     * Canonical layout text: invalid entries are dropped, fields are clamped, each spec is written
     * with format, and specs are joined by semicolons; railLength bounds the distance field.
     */
    public static String normalizeLayout(String value, double railLength) {
        final List<BoxSpec> specs = parseLayout(value, railLength);
        final List<String> result = new ArrayList<>(specs.size());
        for (final BoxSpec spec : specs) result.add(spec.serialize());
        return String.join(";", result);
    }

    /**
     * Describes the same boxes as seen from the other end: distances become railLength - distance,
     * side offsets flip sign and entry order is reversed; e.g. on a rail of length 20,
     * "5,1,0,1,0.25,0.75" becomes "15,-1,0,1,0.25,0.75".
     */
    public static String mirrorLayout(String value, double railLength) {
        final List<BoxSpec> specs = parseLayout(value, railLength);
        final List<String> result = new ArrayList<>(specs.size());
        for (int i = specs.size() - 1; i >= 0; i--) {
            final BoxSpec spec = specs.get(i);
            result.add(new BoxSpec(
                    railLength - spec.distance, -spec.sideOffset, spec.yOffset,
                    spec.width, spec.height, spec.length).serialize());
        }
        return String.join(";", result);
    }

    /**
     * A null supplier, null config map or missing key all yield the empty string, which both
     * parsers treat as unset.
     */
    private static String collisionConfig(RailExtraSupplier extra, String key) {
        if (extra == null || extra.getCustomConfigs() == null) return "";
        final String value = extra.getCustomConfigs().get(key);
        return value == null ? "" : value;
    }

    /**
     * Always returns at least one column: blank input, or input with no parsable number, yields
     * [0.0]. Parts are split on runs of commas, semicolons or whitespace, clamped to ±32,
     * deduplicated within 1e-6 in first-seen order and capped at MAX_COLUMNS. A leading separator
     * yields an empty first part, which fails to parse and is skipped.
     */
    private static List<Double> parseColumns(String value) {
        final List<Double> result = new ArrayList<>();
        if (value == null || value.isBlank()) {
            result.add(0.0);
            return result;
        }
        for (final String part : value.split("[,;\\s]+")) {
            if (result.size() >= MAX_COLUMNS) break;
            try {
                // clamp() handles the NaN/Infinity that Double.parseDouble("NaN")
                // happily returns — otherwise malformed configs corrupt every
                // downstream collision box.
                final double parsed = clamp(Double.parseDouble(part), -32, 32, 0);
                boolean duplicate = false;
                for (final double existing : result) {
                    if (Math.abs(existing - parsed) < 1e-6) { duplicate = true; break; }
                }
                if (!duplicate) result.add(parsed);
            } catch (Exception ignored) { }
        }
        if (result.isEmpty()) result.add(0.0);
        return result;
    }

    /**
     * Entries are split on semicolons and fields on commas or whitespace. An entry with fewer than
     * six fields, or any unparsable number among the first six, is skipped whole; further fields
     * are ignored. Distance is clamped to 0..railLength. A blank layout gives an empty list, which
     * makes createBoxes fall back to column sampling.
     */
    private static List<BoxSpec> parseLayout(String value, double railLength) {
        final List<BoxSpec> result = new ArrayList<>();
        if (value == null || value.isBlank()) return result;
        for (final String entry : value.split(";")) {
            if (result.size() >= MAX_BOXES_PER_RAIL) break;
            // Trimming first keeps a space after a semicolon from producing an empty first field
            // that would fail to parse.
            final String[] fields = entry.trim().split("[,\\s]+");
            if (fields.length < 6) continue;
            try {
                result.add(new BoxSpec(
                        clamp(Double.parseDouble(fields[0]), 0, railLength, 0),
                        clamp(Double.parseDouble(fields[1]), -32, 32, 0),
                        clamp(Double.parseDouble(fields[2]), -32, 32, 0),
                        clamp(Double.parseDouble(fields[3]), 0.05, 32, 1),
                        clamp(Double.parseDouble(fields[4]), 0.05, 16, 0.25),
                        clamp(Double.parseDouble(fields[5]), 0.05, 16, 0.75)));
            } catch (Exception ignored) { }
        }
        return result;
    }

    /**
     * Places one box at the rail point for distance, shifted sideways by sideOffset along the
     * horizontal normal and raised by yOffset. The box's bottom sits at that height, and it is
     * height tall. The direction comes from positions a small step before and after, and the
     * footprint is the axis-aligned hull of the rotated width × length rectangle. Nothing is added
     * when the rail returns a null position.
     */
    private static void addBox(List<class_238> boxes, RailExtraSupplier extra, double distance,
                               double sideOffset, double yOffset, double width,
                               double height, double boxLength, double sampleStep) {
        final double railLength = extra.getLength();
        final class_243 center = extra.getPosition(Math.max(0, Math.min(railLength, distance)));
        if (center == null) return;
        // The probe half-step is half the sample step, kept within 0.01 to 0.25; e.g. a step of
        // 0.5 gives 0.25 and a step of 0.01 gives 0.01.
        final double epsilon = Math.max(0.01, Math.min(0.25, sampleStep * 0.5));
        // Near either end the probe points are clamped to the rail, so the difference becomes
        // one-sided there.
        final class_243 before = extra.getPosition(Math.max(0, distance - epsilon));
        final class_243 after = extra.getPosition(Math.min(railLength, distance + epsilon));
        if (before == null || after == null) return;
        double tx = after.field_1352 - before.field_1352;
        double tz = after.field_1350 - before.field_1350;
        final double horizontal = Math.hypot(tx, tz);
        // A tangent with no horizontal length has no usable direction, so the box is laid out as
        // if the rail ran along the field_1350 axis.
        if (horizontal <= 1e-7) {
            tx = 0;
            tz = 1;
        } else {
            tx /= horizontal;
            tz /= horizontal;
        }
        // The normal is the tangent turned a quarter turn in the horizontal plane; positive
        // sideOffset moves along it.
        final double nx = -tz;
        final double nz = tx;
        final double x = center.field_1352 + nx * sideOffset;
        final double y = center.field_1351 + yOffset;
        final double z = center.field_1350 + nz * sideOffset;
        final double halfWidth = width * 0.5;
        final double halfLength = boxLength * 0.5;
        // Half-extents of the rotated rectangle; e.g. width 3 and length 0.75 on a diagonal
        // tangent (0.707, 0.707) give 0.707·1.5 + 0.707·0.375 ≈ 1.33 on both axes.
        final double extentX = Math.abs(nx) * halfWidth + Math.abs(tx) * halfLength;
        final double extentZ = Math.abs(nz) * halfWidth + Math.abs(tz) * halfLength;
        boxes.add(new class_238(x - extentX, y, z - extentZ, x + extentX, y + height, z + extentZ));
    }

    /**
     * Values within 1e-9 of zero print as "0", so a negated zero never shows as "-0". Trailing
     * zeros are stripped and no exponent is used, e.g. 1.50 gives "1.5" and 20.0 gives "20".
     */
    private static String format(double value) {
        if (Math.abs(value) < 1e-9) value = 0;
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * One explicit box from the layout config, with fields in the same order as the config text;
     * serialize writes them back in that order.
     */
    private record BoxSpec(double distance, double sideOffset, double yOffset,
                           double width, double height, double length) {
        private String serialize() {
            return format(distance) + "," + format(sideOffset) + "," + format(yOffset) + ","
                    + format(width) + "," + format(height) + "," + format(length);
        }
    }

    /**
     * NaN and infinities take fallback instead of being clamped, because Math.max and Math.min
     * pass NaN through; e.g. clamp(NaN, -32, 32, 0) is 0 and clamp(50, -32, 32, 0) is 32.
     */
    private static double clamp(double value, double min, double max, double fallback) {
        return Double.isFinite(value) ? Math.max(min, Math.min(max, value)) : fallback;
    }

    /**
     * Packs two signed ints into one long, with x in the low 32 bits and z in the high bits; the
     * masks stop a negative x from sign-extending over z, e.g. (-1, 0) gives 0x00000000FFFFFFFF.
     */
    private static long chunkKey(int x, int z) {
        return ((long) x & 0xffffffffL) | (((long) z & 0xffffffffL) << 32);
    }

    /**
     * Pairs a box with its class_259.method_1078 shape, built once per rebuild so queries return
     * the stored shape; the query's seen-set dedupes entries by identity.
     */
    private static final class Entry {
        private final class_238 box;
        private final class_265 shape;
        private Entry(class_238 box) { this.box = box; this.shape = class_259.method_1078(box); }
    }

    private static final class Cache {
        /**
         * Maps a chunkKey to every entry overlapping that 16-wide cell; one entry can be listed
         * under several keys.
         */
        private final Map<Long, List<Entry>> chunks = new HashMap<>();
        /**
         * REVISION starts at 0 and only increments, so this starting value differs from it and the
         * first getShapes call always scans and rebuilds.
         */
        private long revision = Long.MIN_VALUE;
        private long sourceSignature = Long.MIN_VALUE;
        private long lastCountCheckTick = Long.MIN_VALUE;

        /**
         * Replaces all buckets from the given snapshot. It skips rails without collision, keeps
         * only the first rail for each physical key and adds every box createBoxes makes for it.
         * The signature is recomputed from the same snapshot.
         */
        private void rebuild(Collection<Rail> rails, long newRevision) {
            chunks.clear();
            final Set<String> physicalRails = new HashSet<>();
            for (final Rail rail : rails) {
                if (!(rail instanceof RailExtraSupplier extra) || !extra.isCollisionEnabled()) continue;
                // Both network directions of one physical pair share a key, so
                // bidirectional rails must contribute their collision once.
                final String key = physicalRailKey(extra);
                // Rails without both endpoints are skipped entirely; Set.add returns false for a
                // key already taken by the other direction.
                if (key == null || !physicalRails.add(key)) continue;
                for (final class_238 box : createBoxes(extra)) add(box);
            }
            // The revision and signature are stored only after the buckets are filled, so if
            // createBoxes throws, the old tags remain and the next call tries the rebuild again.
            this.revision = newRevision;
            this.sourceSignature = sourceSignature(rails);
        }

        /**
         * Files the entry under every cell from the floored min corner to the floored max corner
         * on field_1323/field_1320 and field_1321/field_1324; >> 4 is floor division by 16 even
         * for negatives, e.g. -0.5 floors to -1 and -1 >> 4 is -1.
         */
        private void add(class_238 box) {
            final Entry entry = new Entry(box);
            final int minChunkX = ((int) Math.floor(box.field_1323)) >> 4;
            final int maxChunkX = ((int) Math.floor(box.field_1320)) >> 4;
            final int minChunkZ = ((int) Math.floor(box.field_1321)) >> 4;
            final int maxChunkZ = ((int) Math.floor(box.field_1324)) >> 4;
            for (int chunkX = minChunkX; chunkX <= maxChunkX; ++chunkX) {
                for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; ++chunkZ) {
                    chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), ignored -> new ArrayList<>()).add(entry);
                }
            }
        }

        /**
         * Scans the same cell range the query box covers, so every entry that could intersect it
         * is reached. An entry listed in several scanned cells is tested only once, through the
         * identity set. Only entries whose box passes method_994 against the query are returned.
         */
        private List<class_265> query(class_238 query) {
            final int minChunkX = ((int) Math.floor(query.field_1323)) >> 4;
            final int maxChunkX = ((int) Math.floor(query.field_1320)) >> 4;
            final int minChunkZ = ((int) Math.floor(query.field_1321)) >> 4;
            final int maxChunkZ = ((int) Math.floor(query.field_1324)) >> 4;
            final Set<Entry> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            final List<class_265> result = new ArrayList<>();
            for (int chunkX = minChunkX; chunkX <= maxChunkX; ++chunkX) {
                for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; ++chunkZ) {
                    final List<Entry> entries = chunks.get(chunkKey(chunkX, chunkZ));
                    if (entries == null) continue;
                    for (final Entry entry : entries) {
                        if (seen.add(entry) && entry.box.method_994(query)) result.add(entry.shape);
                    }
                }
            }
            return result;
        }
    }
}
