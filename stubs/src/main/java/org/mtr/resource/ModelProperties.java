// Stand-in for the host's ModelProperties: a vehicle model's properties, made of parts.
package org.mtr.resource;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Consumer;

public class ModelProperties {
	private final ObjectArrayList<ModelPropertiesPart> parts = new ObjectArrayList<>();

	public ModelProperties(ReaderBase readerBase) {
		readerBase.iterateReaderArray("parts", parts::clear, part -> parts.add(new ModelPropertiesPart(part)));
	}

	public void iterateParts(Consumer<ModelPropertiesPart> consumer) {
		parts.forEach(consumer);
	}
}
