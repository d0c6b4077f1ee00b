// Stand-in for the host's generated VehicleResourceSchema: a vehicle of the current format as its JSON names it: its
// models, and those of its two bogies.
package org.mtr.generated.resource;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.ResourceProvider;
import org.mtr.resource.VehicleModel;

public abstract class VehicleResourceSchema {

	protected final ObjectArrayList<VehicleModel> models = new ObjectArrayList<>();
	protected final ObjectArrayList<VehicleModel> bogie1Models = new ObjectArrayList<>();
	protected final ObjectArrayList<VehicleModel> bogie2Models = new ObjectArrayList<>();

	protected VehicleResourceSchema(ReaderBase readerBase, ResourceProvider resourceProvider) {
		final String id = readerBase.getString("id", "");
		readerBase.iterateReaderArray("models", models::clear, model -> models.add(new VehicleModel(model, id, resourceProvider)));
		readerBase.iterateReaderArray("bogie1Models", bogie1Models::clear, model -> bogie1Models.add(new VehicleModel(model, id, resourceProvider)));
		readerBase.iterateReaderArray("bogie2Models", bogie2Models::clear, model -> bogie2Models.add(new VehicleModel(model, id, resourceProvider)));
	}
}
