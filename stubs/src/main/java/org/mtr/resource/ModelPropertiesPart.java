// Stand-in for the host's ModelPropertiesPart: one part of a vehicle model's properties (a body part, a door, a lamp, a
// doorway...), which writes where it is drawn into the car's cache, places its OBJ objects in the car's drawn models
// (a door, which moves, also gets a model of its own, drawn each frame by renderNormal where it stands in the car and as
// far open as the vehicle's doors are). Its lambdas are numbered as the add-on's mixins name them: lambda$writeCache$2
// makes a door's model and lambda$renderNormal$4 draws the door at one of its places.
package org.mtr.resource;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import net.minecraft.class_238;
import org.joml.Quaternionf;
import org.mtr.MTR;
import org.mtr.client.CustomResourceLoader;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.data.VehicleExtension;
import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectIntImmutablePair;
import org.mtr.render.StoredMatrixTransformations;

import java.util.Map;

public class ModelPropertiesPart extends ModelPropertiesPartSchema {

	/** A door's own model, drawn while it moves; null for other parts. */
	private CachedResource<OptimizedModelWrapper> doorModel;

	public ModelPropertiesPart(ReaderBase readerBase) {
		super(readerBase);
	}

	/** The names of the model's objects the part places. */
	public ObjectArrayList<String> getNames() {
		return names;
	}

	public PartCondition getCondition() {
		return condition;
	}

	public RenderStage getRenderStage() {
		return renderStage;
	}

	/**
	 * At each of its positions, a doorway or floor adds the box of its objects (turned round at a flipped position); a
	 * door, which moves, is drawn each frame; any other part is baked into the car, under its condition.
	 */
	public void writeCache(Object2ObjectAVLTreeMap<String, ModelResourceLoader.ModelObject> objects, PositionDefinitions positionDefinitions, ObjectArrayList<class_238> floors, ObjectArrayList<class_238> doorways, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<PartDetails>> bakedParts, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<PartDetails>> perFrameParts) {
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

	/**
	 * Places this part's objects at each of its positions (moved down by the model's Y offset), under its render stage's
	 * shader, in the models drawn with the doors closed and, unless it is a door, in those drawn with the doors open.
	 */
	public void writeCache(Map<String, OptimizedModel.ObjModel> objModels, PositionDefinitions positionDefinitions, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> openModels, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> closedModels, double modelYOffset) {
		if (type != Type.NORMAL) {
			return;
		}
		final ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper> objModelWrappers = new ObjectArrayList<>();
		for (final String name : names) {
			final OptimizedModel.ObjModel objModel = objModels.get(name);
			if (objModel != null) {
				for (final String positionDefinition : this.positionDefinitions) {
					for (final boolean flipped : new boolean[]{false, true}) {
						for (final double[] position : positionDefinitions.getPositions(positionDefinition, flipped)) {
							objModel.addTransformation(renderStage.shaderType, position[0], position[1] - modelYOffset, position[2], flipped);
						}
					}
				}
				objModelWrappers.add(new OptimizedModelWrapper.ObjModelWrapper(objModel));
			}
		}
		if (objModelWrappers.isEmpty()) {
			return;
		}
		closedModels.computeIfAbsent(condition, key -> new ObjectArrayList<>()).addAll(objModelWrappers);
		if (isDoor()) {
			doorModel = new CachedResource<>(() -> {
				MTR.LOGGER.debug("Door model of {} made", names);
				return OptimizedModelWrapper.fromObjModels(objModelWrappers);
			}, VehicleResource.MODEL_LIFESPAN);
		} else {
			openModels.computeIfAbsent(condition, key -> new ObjectArrayList<>()).addAll(objModelWrappers);
		}
	}

	/** A door's model, null for other parts or while it is not made. */
	public OptimizedModelWrapper getDoorModel() {
		return doorModel == null ? null : doorModel.getData(false);
	}

	/**
	 * Queues the door's model (the pair's model, at least at the pair's light) at each of its places: turned round where
	 * it is flipped (or the vehicle is reversed), and moved as far open as the vehicle's doors are where the car has
	 * doorways open.
	 */
	public void renderNormal(boolean invert, VehicleExtension vehicleExtension, ObjectArrayList<class_238> doorways, GraphicsHolder graphicsHolder, int light, ObjectIntImmutablePair<OptimizedModelWrapper> renderProperties, ObjectArrayList<PartDetails> partDetailsList) {
		partDetailsList.forEach(partDetails -> {
			final double sign = invert ? -1 : 1;
			final double doorValue = vehicleExtension == null || doorways.isEmpty() ? 0 : vehicleExtension.persistentVehicleData.getDoorValue();
			graphicsHolder.matrixStack.method_22903();
			graphicsHolder.translate(partDetails.x * sign, partDetails.y, partDetails.z * sign);
			if (partDetails.flipped != invert) {
				graphicsHolder.matrixStack.method_22907(new Quaternionf().rotationY((float) Math.PI));
			}
			graphicsHolder.translate(doorXMultiplier * doorValue, 0, doorZMultiplier * doorValue);
			final int doorLight = Math.max(light, renderProperties.rightInt());
			CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.queue(renderProperties.left(), graphicsHolder, doorLight);
			graphicsHolder.matrixStack.method_22909();
		});
	}

	/** The transformations moved as far open as the vehicle's doors are (not at all without a vehicle), along x unless ignored. */
	public StoredMatrixTransformations getDoorOffset(StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicleExtension, boolean ignoreXMultiplier) {
		final double doorValue = vehicleExtension == null ? 0 : vehicleExtension.persistentVehicleData.getDoorValue();
		final StoredMatrixTransformations offset = storedMatrixTransformations.copy();
		offset.add(graphicsHolder -> graphicsHolder.matrixStack.method_22904(ignoreXMultiplier ? 0 : doorXMultiplier * doorValue, 0, doorZMultiplier * doorValue));
		return offset;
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
