// Stand-in for the host's PositionDefinitions: the named position lists of a vehicle model, each with the positions
// where its parts are drawn as they are and those where they are drawn turned round (flipped).
package org.mtr.resource;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public final class PositionDefinitions {

	/** Name to {positions, flipped positions}, each position {x, y, z}. */
	private final Object2ObjectAVLTreeMap<String, ObjectArrayList<double[]>[]> positionDefinitions = new Object2ObjectAVLTreeMap<>();

	@SuppressWarnings("unchecked")
	public PositionDefinitions(ReaderBase readerBase) {
		readerBase.iterateReaderArray("positionDefinitions", positionDefinitions::clear, positionDefinition -> {
			final ObjectArrayList<double[]>[] positions = new ObjectArrayList[]{new ObjectArrayList<>(), new ObjectArrayList<>()};
			readPositions(positionDefinition, "positions", positions[0]);
			readPositions(positionDefinition, "positionsFlipped", positions[1]);
			positionDefinitions.put(positionDefinition.getString("name", ""), positions);
		});
	}

	/** The positions of that name, the flipped ones or the others; empty for a name not defined. */
	public ObjectArrayList<double[]> getPositions(String name, boolean flipped) {
		final ObjectArrayList<double[]>[] positions = positionDefinitions.get(name);
		return positions == null ? new ObjectArrayList<>() : positions[flipped ? 1 : 0];
	}

	private static void readPositions(ReaderBase readerBase, String key, ObjectArrayList<double[]> positions) {
		readerBase.iterateReaderArray(key, positions::clear, position -> positions.add(new double[]{position.getDouble("x", 0), position.getDouble("y", 0), position.getDouble("z", 0)}));
	}
}
