// Stand-in for the host's generated ModelPropertiesPartSchema: one part of a vehicle model's properties as its JSON
// names it (type, names of the model's objects, position definitions, condition, render stage, door movement). A value
// that names no constant reads as the default. Its render stages' shaders are the mapping layer's (the add-on's copy).
package org.mtr.generated.resource;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.PartCondition;

public abstract class ModelPropertiesPartSchema {

	protected Type type = Type.NORMAL;
	protected final ObjectArrayList<String> names = new ObjectArrayList<>();
	protected final ObjectArrayList<String> positionDefinitions = new ObjectArrayList<>();
	protected PartCondition condition = PartCondition.NORMAL;
	protected RenderStage renderStage = RenderStage.EXTERIOR;
	protected double doorXMultiplier;
	protected double doorZMultiplier;

	protected ModelPropertiesPartSchema(ReaderBase readerBase) {
		readerBase.unpackString("type", value -> type = valueOf(Type.class, value, Type.NORMAL));
		readerBase.iterateStringArray("names", names::clear, names::add);
		readerBase.iterateStringArray("positionDefinitions", positionDefinitions::clear, positionDefinitions::add);
		readerBase.unpackString("condition", value -> condition = valueOf(PartCondition.class, value, PartCondition.NORMAL));
		readerBase.unpackString("renderStage", value -> renderStage = valueOf(RenderStage.class, value, RenderStage.EXTERIOR));
		readerBase.unpackDouble("doorXMultiplier", value -> doorXMultiplier = value);
		readerBase.unpackDouble("doorZMultiplier", value -> doorZMultiplier = value);
	}

	private static <T extends Enum<T>> T valueOf(Class<T> enumClass, String value, T defaultValue) {
		try {
			return Enum.valueOf(enumClass, value);
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	public enum Type {NORMAL, DOORWAY, FLOOR}

	/** Where a part is drawn, and the shader it is drawn with. */
	public enum RenderStage {
		EXTERIOR(OptimizedModel.ShaderType.CUTOUT), INTERIOR(OptimizedModel.ShaderType.CUTOUT), INTERIOR_TRANSLUCENT(OptimizedModel.ShaderType.TRANSLUCENT), LIGHT(OptimizedModel.ShaderType.CUTOUT_BRIGHT), ALWAYS_ON_LIGHT(OptimizedModel.ShaderType.CUTOUT_GLOWING);

		public final OptimizedModel.ShaderType shaderType;

		RenderStage(OptimizedModel.ShaderType shaderType) {
			this.shaderType = shaderType;
		}
	}
}
