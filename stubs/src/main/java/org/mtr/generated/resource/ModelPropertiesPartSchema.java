// Stand-in for the host's generated ModelPropertiesPartSchema: one part of a vehicle model's properties as its JSON
// names it (type, names of the model's objects, position definitions, condition, render stage, door movement). A value
// that names no constant reads as the default.
package org.mtr.generated.resource;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public abstract class ModelPropertiesPartSchema {

	protected Type type = Type.NORMAL;
	protected final ObjectArrayList<String> names = new ObjectArrayList<>();
	protected final ObjectArrayList<String> positionDefinitions = new ObjectArrayList<>();
	protected Condition condition = Condition.NORMAL;
	protected RenderStage renderStage = RenderStage.EXTERIOR;
	protected double doorXMultiplier;
	protected double doorZMultiplier;

	protected ModelPropertiesPartSchema(ReaderBase readerBase) {
		readerBase.unpackString("type", value -> type = valueOf(Type.class, value, Type.NORMAL));
		readerBase.iterateStringArray("names", names::clear, names::add);
		readerBase.iterateStringArray("positionDefinitions", positionDefinitions::clear, positionDefinitions::add);
		readerBase.unpackString("condition", value -> condition = valueOf(Condition.class, value, Condition.NORMAL));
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

	public enum Condition {NORMAL, DOORS_OPEN, DOORS_CLOSED, DOORS_LEFT_OPEN, DOORS_RIGHT_OPEN, DOORS_LEFT_CLOSED, DOORS_RIGHT_CLOSED, MOVING_FORWARDS, MOVING_BACKWARDS, ON_ROUTE_FORWARDS, ON_ROUTE_BACKWARDS}

	public enum RenderStage {EXTERIOR, INTERIOR, INTERIOR_TRANSLUCENT, LIGHT, ALWAYS_ON_LIGHT}
}
