// Stand-in for the game's CollisionContext (class_3726): who is colliding with a block shape (an entity, or nobody).
package net.minecraft;

public interface class_3726 {
	/** empty: nobody; not descending, and "above" is the caller's default. */
	static class_3726 method_16194() {
		return new class_3726() {
			@Override
			public boolean method_16193() {
				return false;
			}

			@Override
			public boolean method_16192(class_265 shape, class_2338 pos, boolean defaultValue) {
				return defaultValue;
			}
		};
	}

	/** of: an entity, which descends while sneaking and is above a shape when its feet are over the shape's top. */
	static class_3726 method_16195(class_1297 entity) {
		return new class_3726() {
			@Override
			public boolean method_16193() {
				return entity.method_5715();
			}

			@Override
			public boolean method_16192(class_265 shape, class_2338 pos, boolean defaultValue) {
				return !shape.method_1110() && entity.method_23318() > pos.method_10264() + shape.method_1107().field_1325 - 1.0E-5;
			}
		};
	}

	boolean method_16193();

	boolean method_16192(class_265 shape, class_2338 pos, boolean defaultValue);
}
