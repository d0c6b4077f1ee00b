// Stand-in for the host's ModelPropertiesPart: one part of a vehicle model's properties (a body part, a door, a lamp, a
// doorway...), which writes where it is drawn into the car's cache.
package org.mtr.resource;

import net.minecraft.class_238;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class ModelPropertiesPart extends ModelPropertiesPartSchema {

	public ModelPropertiesPart(ReaderBase readerBase) {
		super(readerBase);
	}

	public Condition getCondition() {
		return condition;
	}

	public RenderStage getRenderStage() {
		return renderStage;
	}

	/**
	 * At each of its positions, a doorway or floor adds the box of its objects (turned round at a flipped position); a
	 * door, which moves, is drawn each frame; any other part is baked into the car, under its condition.
	 */
	public void writeCache(Object2ObjectAVLTreeMap<String, ModelResourceLoader.ModelObject> objects, PositionDefinitions positionDefinitions, ObjectArrayList<class_238> floors, ObjectArrayList<class_238> doorways, Object2ObjectOpenHashMap<Condition, ObjectArrayList<PartDetails>> bakedParts, Object2ObjectOpenHashMap<Condition, ObjectArrayList<PartDetails>> perFrameParts) {
		for (final String positionDefinition : this.positionDefinitions) {
			for (final boolean flipped : new boolean[]{false, true}) {
				for (final double[] position : positionDefinitions.getPositions(positionDefinition, flipped)) {
					if (type == Type.NORMAL) {
						(isDoor() ? perFrameParts : bakedParts).computeIfAbsent(condition, key -> new ObjectArrayList<>()).add(new PartDetails(this, position[0], position[1], position[2], flipped));
					} else {
						final class_238 box = getBox(objects, position, flipped);
						if (box != null) {
							(type == Type.DOORWAY ? doorways : floors).add(box);
						}
					}
				}
			}
		}
	}

	private boolean isDoor() {
		return doorXMultiplier != 0 || doorZMultiplier != 0;
	}

	/** The bounds of the objects this part names, placed at the position; null when it names none of the model's. */
	private class_238 getBox(Object2ObjectAVLTreeMap<String, ModelResourceLoader.ModelObject> objects, double[] position, boolean flipped) {
		final double sign = flipped ? -1 : 1;
		class_238 box = null;
		for (final String name : names) {
			final ModelResourceLoader.ModelObject modelObject = objects.get(name);
			if (modelObject != null) {
				final class_238 objectBox = new class_238(modelObject.minX * sign + position[0], modelObject.minY + position[1], modelObject.minZ * sign + position[2], modelObject.maxX * sign + position[0], modelObject.maxY + position[1], modelObject.maxZ * sign + position[2]);
				box = box == null ? objectBox : new class_238(Math.min(box.field_1323, objectBox.field_1323), Math.min(box.field_1322, objectBox.field_1322), Math.min(box.field_1321, objectBox.field_1321), Math.max(box.field_1320, objectBox.field_1320), Math.max(box.field_1325, objectBox.field_1325), Math.max(box.field_1324, objectBox.field_1324));
			}
		}
		return box;
	}

	/** One place where a part is drawn: its position in the car and whether it is turned round there. */
	public static final class PartDetails {

		public final ModelPropertiesPart part;
		public final double x;
		public final double y;
		public final double z;
		public final boolean flipped;

		private PartDetails(ModelPropertiesPart part, double x, double y, double z, boolean flipped) {
			this.part = part;
			this.x = x;
			this.y = y;
			this.z = z;
			this.flipped = flipped;
		}
	}
}
