/*
 * Reads legacy rail records into a two-level map keyed first by one node's packed position and
 * then by the other node's, and writes their non-empty fields onto the migrated rails. `apply` is
 * the only entry point: it builds the map with `read`/`readFile`, looks each rail up in both node
 * orders, and lets `LegacyExtra.applyTo` write the fields. A folder or file that cannot be read is
 * logged and skipped, so whatever other data is readable is still restored.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.network.util.DoubleFloatMapSerializer;
import cn.garvelio.rte.mixin.RailAccessor;
import cn.garvelio.rte.network.util.StringMapSerializer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.serializer.MessagePackReader;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.legacy.data.DataFixer;
import org.mtr.libraries.org.msgpack.core.MessagePack;
import org.mtr.libraries.org.msgpack.core.MessageUnpacker;

/**
 * Restores NTE/ANTE rail extra data onto migrated rails. The legacy values are read back from
 * the save's {@code rails} directory and re-applied to the migrated rails, matched by their
 * node positions in either order.
 */
public final class LegacyRailExtraMigration {
    private LegacyRailExtraMigration() {
    }

    public static void apply(Path legacySavePath, Collection<Rail> rails) {
        // If the `rails` directory is missing, unreadable or holds no usable record, the map is
        // empty and the method returns without logging anything.
        final Map<Long, Map<Long, LegacyExtra>> legacy = read(legacySavePath.resolve("rails"));
        if (legacy.isEmpty()) {
            return;
        }
        int applied = 0;
        for (Rail rail : rails) {
            // Rails that do not implement `RailExtraSupplier` are skipped, but they still count in
            // `rails.size()` in the summary log.
            if (!(rail instanceof RailExtraSupplier supplier)) {
                continue;
            }
            final RailAccessor accessor = (RailAccessor) rail;
            // These packed positions must use the same encoding as the `node_pos` values read from
            // the files, or no lookup will match.
            final long pos1 = asLong(accessor.rte$getPosition1());
            final long pos2 = asLong(accessor.rte$getPosition2());
            // Legacy records are keyed by one node's position with the other node inside the
            // record, so try both orders.
            LegacyExtra extra = find(legacy, pos1, pos2);
            if (extra == null) {
                extra = find(legacy, pos2, pos1);
            }
            // `applied` counts only rails that had at least one field written.
            if (extra != null && extra.applyTo(supplier)) {
                applied++;
            }
        }
        RTE.LOGGER.info("[LegacyRailMigration] restored NTE/ANTE rail data on {} of {} migrated rails in {}", applied, rails.size(), legacySavePath);
    }

    /**
     * Returns null when either map level has no entry.
     */
    private static LegacyExtra find(Map<Long, Map<Long, LegacyExtra>> legacy, long posFrom, long posTo) {
        final Map<Long, LegacyExtra> byOther = legacy.get(posFrom);
        return byOther == null ? null : byOther.get(posTo);
    }

    private static long asLong(Position position) {
        return DataFixer.asLong(position);
    }

    /**
     * Expected layout is `rails/<one folder per dimension>/<rail files>`; loose files at the top
     * level and non-regular entries inside a folder are ignored.
     */
    private static Map<Long, Map<Long, LegacyExtra>> read(Path railsPath) {
        final Map<Long, Map<Long, LegacyExtra>> result = new HashMap<>();
        if (!Files.isDirectory(railsPath)) {
            return result;
        }

        try (Stream<Path> dimensionFolders = Files.list(railsPath)) {
            dimensionFolders.filter(Files::isDirectory).forEach(dimensionFolder -> {
                // A failure listing one dimension folder is logged and the other folders are still
                // read.
                try (Stream<Path> railFiles = Files.list(dimensionFolder)) {
                    railFiles.filter(Files::isRegularFile).forEach(railFile -> readFile(railFile, result));
                } catch (Exception exception) {
                    RTE.LOGGER.warn("[LegacyRailMigration] cannot list {}", dimensionFolder, exception);
                }
            });
        } catch (Exception exception) {
            RTE.LOGGER.warn("[LegacyRailMigration] cannot list {}", railsPath, exception);
        }

        return result;
    }

    private static void readFile(Path railFile, Map<Long, Map<Long, LegacyExtra>> result) {
        try (InputStream stream = Files.newInputStream(railFile); MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(stream)) {
            final MessagePackReader reader = new MessagePackReader(messageUnpacker);
            // `Long.MIN_VALUE` marks "not read"; one-element arrays let the callbacks assign it. A
            // file without `node_pos` is dropped.
            final long[] nodePos = {Long.MIN_VALUE};
            reader.unpackLong("node_pos", value -> nodePos[0] = value);
            if (nodePos[0] == Long.MIN_VALUE) {
                return;
            }

            // The first callback does nothing; each connection gives its own `node_pos` for the
            // other end, plus the extra fields.
            reader.iterateReaderArray("rail_connections", () -> {
            }, connection -> {
                final long[] otherPos = {Long.MIN_VALUE};
                connection.unpackLong("node_pos", value -> otherPos[0] = value);
                final LegacyExtra extra = LegacyExtra.read(connection);
                if (otherPos[0] != Long.MIN_VALUE && extra != null) {
                    // A repeated (node, other node) pair overwrites the earlier entry, so the last
                    // one read wins.
                    result.computeIfAbsent(nodePos[0], key -> new HashMap<>()).put(otherPos[0], extra);
                }
            });
        } catch (Exception exception) {
            // A malformed file is logged only at debug level, and reading goes on with the next
            // file.
            RTE.LOGGER.debug("[LegacyRailMigration] skipped {}", railFile, exception);
        }
    }

    /**
     * Field defaults mean "absent": an empty key, zero radius, and null maps or boxed values.
     * `isEmpty` and `applyTo` both rely on these.
     */
    private static final class LegacyExtra {
        private String modelKey = "";
        private boolean secondaryDirection;
        /**
         * Tracks whether `is_secondary_dir` was present at all, separately from its value.
         */
        private boolean hasSecondaryDirection;
        private float verticalCurveRadius;
        private Map<String, String> customConfigs;
        private Map<Double, Float> rollAngleMap;
        private Float rollingOffset;
        private Integer openingDirection;

        private static LegacyExtra read(ReaderBase reader) {
            final LegacyExtra extra = new LegacyExtra();
            reader.unpackString("model_key", value -> extra.modelKey = value);
            reader.unpackBoolean("is_secondary_dir", value -> {
                extra.secondaryDirection = value;
                extra.hasSecondaryDirection = true;
            });
            // The stored double is narrowed to float.
            reader.unpackDouble("vertical_curve_radius", value -> extra.verticalCurveRadius = (float) value);
            reader.unpackString("custom_configs", value -> {
                try {
                    extra.customConfigs = StringMapSerializer.deserialize(value);
                } catch (Exception exception) {
                    // An unparseable `custom_configs` string is treated as absent instead of
                    // failing the whole file.
                    extra.customConfigs = null;
                }
            });
            reader.unpackString("roll_angle_map", value -> extra.rollAngleMap = DoubleFloatMapSerializer.deserialize(value));
            reader.unpackDouble("rolling_offset", value -> extra.rollingOffset = (float) value);
            reader.unpackInt("opening_direction", value -> extra.openingDirection = value);
            // A record with nothing set returns null, so it is never stored.
            return extra.isEmpty() ? null : extra;
        }

        private boolean isEmpty() {
            return modelKey.isEmpty()
                    && !secondaryDirection
                    && verticalCurveRadius == 0
                    && (customConfigs == null || customConfigs.isEmpty())
                    && (rollAngleMap == null || rollAngleMap.isEmpty())
                    && rollingOffset == null
                    && openingDirection == null;
        }

        /**
         * Writes only the fields that carry a value, and copies the maps so the rail does not
         * share them with this record. Example: a record holding only `opening_direction` 0 is not
         * empty, so it is stored, but no field is written here, this returns false, and the rail
         * is not counted.
         */
        private boolean applyTo(RailExtraSupplier rail) {
            boolean applied = false;
            if (!modelKey.isEmpty()) {
                rail.setModelKey(modelKey);
                applied = true;
            }
            // An explicit false is never written, so the rail keeps its current render direction.
            if (hasSecondaryDirection && secondaryDirection) {
                rail.setRenderReversed(true);
                applied = true;
            }
            if (verticalCurveRadius != 0) {
                rail.setVerticalCurveRadius(verticalCurveRadius);
                applied = true;
            }
            if (customConfigs != null && !customConfigs.isEmpty()) {
                rail.setCustomConfigs(new HashMap<>(customConfigs));
                applied = true;
            }
            if (rollAngleMap != null && !rollAngleMap.isEmpty()) {
                rail.setRollAngleMap(new HashMap<>(rollAngleMap));
                applied = true;
            }
            if (rollingOffset != null) {
                rail.setRollingOffset(rollingOffset);
                applied = true;
            }
            if (openingDirection != null && openingDirection != 0) {
                rail.setOpeningDirectionRaw(openingDirection);
                applied = true;
            }
            return applied;
        }
    }
}
