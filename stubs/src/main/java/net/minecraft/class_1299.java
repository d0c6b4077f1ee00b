// Stand-in for the game's EntityType (class_1299): a kind of entity with its size, named by its id in the entity type
// registry (class_7923.field_41177).
package net.minecraft;

public final class class_1299<T extends class_1297> {
	private final float width;
	private final float height;

	/** The stand-in's own constructor: the game builds types with a builder, a factory and many settings. */
	public class_1299(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static class_2960 method_5890(class_1299<?> type) {
		return class_7923.field_41177.method_10221(type);
	}

	/** The translated name, key entity.namespace.path. */
	public class_2561 method_5897() {
		final class_2960 id = method_5890(this);
		return class_2561.method_43471(id == null ? "entity.unregistered_sadface" : "entity." + id.method_12836() + "." + id.method_12832());
	}

	public float method_17685() {
		return width;
	}

	public float method_17686() {
		return height;
	}

	/** Whether spawning into that block hurts: none of the stand-in's blocks (air, stone, stairs, the mods' own) do. */
	public boolean method_29496(class_2680 state) {
		return false;
	}
}
