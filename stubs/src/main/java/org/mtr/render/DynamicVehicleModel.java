// Stand-in for the host's DynamicVehicleModel: a vehicle model's OBJ objects placed by its parts (moved down by the
// model's Y offset), by condition: those drawn with the doors open (doors left out: they move and are drawn each frame)
// and those drawn with the doors closed (doors in place).
package org.mtr.render;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import net.minecraft.class_2960;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.ModelProperties;
import org.mtr.resource.OptimizedModelWrapper;
import org.mtr.resource.PartCondition;
import org.mtr.resource.PositionDefinitions;

public final class DynamicVehicleModel {

	private final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> modelsDoorsOpen = new Object2ObjectOpenHashMap<>();
	private final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> modelsDoorsClosed = new Object2ObjectOpenHashMap<>();

	public DynamicVehicleModel(Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel> nameToObjModels, class_2960 texture, ModelProperties modelProperties, PositionDefinitions positionDefinitions, String id) {
		modelProperties.iterateParts(part -> part.writeCache(nameToObjModels, positionDefinitions, modelsDoorsOpen, modelsDoorsClosed, modelProperties.getModelYOffset()));
	}

	/** Adds this model's placed objects to a car's, by condition. */
	public void writeModels(Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> carModelsDoorsOpen, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> carModelsDoorsClosed) {
		modelsDoorsOpen.forEach((partCondition, objModels) -> carModelsDoorsOpen.computeIfAbsent(partCondition, key -> new ObjectArrayList<>()).addAll(objModels));
		modelsDoorsClosed.forEach((partCondition, objModels) -> carModelsDoorsClosed.computeIfAbsent(partCondition, key -> new ObjectArrayList<>()).addAll(objModels));
	}
}
