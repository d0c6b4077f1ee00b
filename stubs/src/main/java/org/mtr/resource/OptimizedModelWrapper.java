// Stand-in for the host's OptimizedModelWrapper: the host's handle on the mapping layer's optimized models (the
// add-on's copy, cn.garvelio.rte.mapping): one model, or a model of material groups and one of OBJ models together.
package org.mtr.resource;

import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.mapper.OptimizedRenderer;
import net.minecraft.class_2960;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public final class OptimizedModelWrapper {

	private final ObjectArrayList<OptimizedModel> optimizedModels = new ObjectArrayList<>();

	OptimizedModelWrapper(OptimizedModel optimizedModel) {
		optimizedModels.add(optimizedModel);
	}

	/** Either may be null. */
	public OptimizedModelWrapper(OptimizedModelWrapper materialGroupsModel, OptimizedModelWrapper objModelsModel) {
		if (materialGroupsModel != null) {
			optimizedModels.addAll(materialGroupsModel.optimizedModels);
		}
		if (objModelsModel != null) {
			optimizedModels.addAll(objModelsModel.optimizedModels);
		}
	}

	public static OptimizedModelWrapper fromMaterialGroups(ObjectArrayList<MaterialGroupWrapper> materialGroups) {
		final ObjectArrayList<OptimizedModel.MaterialGroup> groups = new ObjectArrayList<>();
		materialGroups.forEach(materialGroupWrapper -> groups.add(materialGroupWrapper.materialGroup));
		return new OptimizedModelWrapper(OptimizedModel.fromMaterialGroups(groups));
	}

	public static OptimizedModelWrapper fromObjModels(ObjectArrayList<ObjModelWrapper> objModels) {
		final ObjectArrayList<OptimizedModel.ObjModel> models = new ObjectArrayList<>();
		objModels.forEach(objModelWrapper -> models.add(objModelWrapper.objModel));
		return new OptimizedModelWrapper(OptimizedModel.fromObjModels(models));
	}

	void queue(OptimizedRenderer optimizedRenderer, GraphicsHolder graphicsHolder, int light) {
		optimizedModels.forEach(optimizedModel -> optimizedRenderer.queue(optimizedModel, graphicsHolder, light));
	}

	/** Model parts sharing a texture and shader. */
	public static final class MaterialGroupWrapper {

		private final OptimizedModel.MaterialGroup materialGroup;

		public MaterialGroupWrapper(OptimizedModel.ShaderType shaderType, class_2960 texture) {
			materialGroup = new OptimizedModel.MaterialGroup(shaderType, new Identifier(texture));
		}
	}

	/** One placed object of an OBJ model. */
	public static final class ObjModelWrapper {

		public final OptimizedModel.ObjModel objModel;

		public ObjModelWrapper(OptimizedModel.ObjModel objModel) {
			this.objModel = objModel;
		}
	}
}
