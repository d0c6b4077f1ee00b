// Stand-in for the host's generated VehicleModelSchema: one model of a vehicle as its JSON names it (the model file, its
// base texture, its properties and position definitions files, and whether the texture is read upside down).
package org.mtr.generated.resource;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.resource.ResourceProvider;

public abstract class VehicleModelSchema {

	protected String modelResource = "";
	protected String textureResource = "";
	protected String modelPropertiesResource = "";
	protected String positionDefinitionsResource = "";
	protected boolean flipTextureV;
	protected final ResourceProvider resourceProvider;

	protected VehicleModelSchema(ReaderBase readerBase, ResourceProvider resourceProvider) {
		readerBase.unpackString("modelResource", value -> modelResource = value);
		readerBase.unpackString("textureResource", value -> textureResource = value);
		readerBase.unpackString("modelPropertiesResource", value -> modelPropertiesResource = value);
		readerBase.unpackString("positionDefinitionsResource", value -> positionDefinitionsResource = value);
		readerBase.unpackBoolean("flipTextureV", value -> flipTextureV = value);
		this.resourceProvider = resourceProvider;
	}
}
