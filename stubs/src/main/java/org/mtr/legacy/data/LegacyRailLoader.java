// Stand-in for the host rail mod's LegacyRailLoader: reads the rails of an older save, kept as MessagePack files under
// rails/<dimension>/, one file per node with its connections, and adds each rail once.
package org.mtr.legacy.data;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.MessagePackReader;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.mtr.libraries.org.msgpack.core.MessagePack;
import org.mtr.libraries.org.msgpack.core.MessageUnpacker;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class LegacyRailLoader {

	public static void load(Path savePath, ObjectArraySet<Rail> rails, boolean threadedFileLoading) {
		final Path railsPath = savePath.resolve("rails");
		if (!Files.isDirectory(railsPath)) {
			return;
		}
		try (Stream<Path> files = Files.walk(railsPath)) {
			files.filter(Files::isRegularFile).forEach(file -> {
				try (InputStream inputStream = Files.newInputStream(file); MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(inputStream)) {
					final ReaderBase readerBase = new MessagePackReader(messageUnpacker);
					final Position position1 = DataFixer.fromLong(readerBase.getLong("node_pos", 0));
					readerBase.iterateReaderArray("rail_connections", () -> {
					}, connection -> {
						final Position position2 = DataFixer.fromLong(connection.getLong("node_pos", 0));
						final Angle angle1 = Angle.fromAngle((float) connection.getDouble("facing_start", 0));
						final Angle angle2 = Angle.fromAngle((float) connection.getDouble("facing_end", 180));
						final String railType = connection.getString("rail_type", "");
						final ObjectArrayList<String> styles = new ObjectArrayList<>();
						final Rail rail = switch (railType) {
							case "PLATFORM" -> Rail.newPlatformRail(position1, angle1, position2, angle2, Rail.Shape.QUADRATIC, 0, styles, TransportMode.TRAIN);
							case "SIDING" -> Rail.newSidingRail(position1, angle1, position2, angle2, Rail.Shape.QUADRATIC, 0, styles, TransportMode.TRAIN);
							case "TURN_BACK" -> Rail.newTurnBackRail(position1, angle1, position2, angle2, Rail.Shape.QUADRATIC, 0, styles, TransportMode.TRAIN);
							default -> {
								final long speedLimit = connection.getLong("speed_limit", Rail.DEFAULT_SPEED_LIMIT);
								yield Rail.newRail(position1, angle1, position2, angle2, Rail.Shape.QUADRATIC, 0, styles, speedLimit, connection.getBoolean("one_way", false) ? 0 : speedLimit, false, false, true, false, true, TransportMode.TRAIN);
							}
						};
						if (rails.stream().noneMatch(other -> other.getHexId().equals(rail.getHexId()))) {
							rails.add(rail);
						}
					});
				} catch (Exception ignored) {
				}
			});
		} catch (Exception ignored) {
		}
	}
}
