// Stand-in for the host's ModelProperties: a vehicle model's properties, made of parts, and the model's Y offset.
package org.mtr.resource;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Consumer;

public class ModelProperties {
	private final ObjectArrayList<ModelPropertiesPart> parts = new ObjectArrayList<>();
	/** How far the model's objects are moved down where they are placed. */
	private final double modelYOffset;

	public ModelProperties(ReaderBase readerBase) {
		readerBase.iterateReaderArray("parts", parts::clear, part -> parts.add(new ModelPropertiesPart(part)));
		modelYOffset = readerBase.getDouble("modelYOffset", 0);
	}

	public double getModelYOffset() {
		return modelYOffset;
	}

	public void iterateParts(Consumer<ModelPropertiesPart> consumer) {
		parts.forEach(consumer);
	}
}
