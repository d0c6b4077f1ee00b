// Stand-in for the host's ModelProperties: a vehicle model's properties, made of parts (none in the stand-in, which
// loads no vehicle models).
package org.mtr.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ModelProperties {
	private final List<ModelPropertiesPart> parts = new ArrayList<>();

	public void iterateParts(Consumer<ModelPropertiesPart> consumer) {
		parts.forEach(consumer);
	}
}
