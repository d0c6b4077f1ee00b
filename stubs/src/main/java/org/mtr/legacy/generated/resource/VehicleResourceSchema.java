// Stand-in for the host's generated legacy VehicleResourceSchema: one train of an old-format pack's "custom_trains", as
// its JSON names it.
package org.mtr.legacy.generated.resource;

import org.mtr.core.serializer.ReaderBase;

public abstract class VehicleResourceSchema {

	protected String name = "";
	protected String color = "";
	/** "model|whitelist;blacklist;reversed|model|..." */
	protected String model = "";
	protected String modelProperties = "";
	protected String textureId = "";
	protected String baseTrainType = "";

	protected VehicleResourceSchema(ReaderBase readerBase) {
		readerBase.unpackString("name", value -> name = value);
		readerBase.unpackString("color", value -> color = value);
		readerBase.unpackString("model", value -> model = value);
		readerBase.unpackString("model_properties", value -> modelProperties = value);
		readerBase.unpackString("texture_id", value -> textureId = value);
		readerBase.unpackString("base_train_type", value -> baseTrainType = value);
	}
}
