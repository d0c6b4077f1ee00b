// Stand-in for the host rail mod's UpdateDataRequest: rails, routes and sidings changed on a client, sent to the server,
// which puts them into its data in place of those with the same id (a siding it has takes the sent siding's settings).
package org.mtr.core.operation;

import org.mtr.core.data.Data;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.JsonWriter;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public final class UpdateDataRequest implements SerializedDataBase {

	private final Data data;
	private final ObjectArrayList<Rail> rails = new ObjectArrayList<>();
	private final ObjectArrayList<Route> routes = new ObjectArrayList<>();
	private final ObjectArrayList<Siding> sidings = new ObjectArrayList<>();

	public UpdateDataRequest(Data data) {
		this.data = data;
	}

	public UpdateDataRequest(ReaderBase readerBase, Data data) {
		this.data = data;
		updateData(readerBase);
	}

	public UpdateDataRequest addRail(Rail rail) {
		rails.add(rail);
		return this;
	}

	public UpdateDataRequest addRoute(Route route) {
		routes.add(route);
		return this;
	}

	public UpdateDataRequest addSiding(Siding siding) {
		sidings.add(siding);
		return this;
	}

	/**
	 * Puts the rails and routes into the given data.
	 */
	public void update(Data target) {
		rails.forEach(rail -> {
			target.rails.removeIf(other -> other.getHexId().equals(rail.getHexId()));
			target.rails.add(rail);
		});
		routes.forEach(route -> {
			target.routes.removeIf(other -> other.getId() == route.getId());
			target.routes.add(route);
		});
		sidings.forEach(siding -> {
			final Siding existing = target.sidingIdMap.get(siding.getId());
			if (existing == null) {
				target.sidings.add(siding);
			} else {
				final JsonObject jsonObject = new JsonObject();
				siding.serializeData(new JsonWriter(jsonObject));
				existing.updateData(new JsonReader(jsonObject));
			}
		});
		target.sync();
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		readerBase.iterateReaderArray("rails", rails::clear, child -> rails.add(new Rail(child)));
		readerBase.iterateReaderArray("routes", routes::clear, child -> routes.add(new Route(child, data)));
		readerBase.iterateReaderArray("sidings", sidings::clear, child -> sidings.add(new Siding(child, data)));
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeDataset(rails, "rails");
		writerBase.writeDataset(routes, "routes");
		writerBase.writeDataset(sidings, "sidings");
	}
}
