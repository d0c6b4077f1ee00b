// Stand-in for the host rail mod's generated RouteSchema: the saved fields of a route.
package org.mtr.core.generated.data;

import org.mtr.core.data.Data;
import org.mtr.core.data.NameColorDataBase;
import org.mtr.core.data.RoutePlatformData;
import org.mtr.core.data.RouteType;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public abstract class RouteSchema extends NameColorDataBase {

	protected final ObjectArrayList<RoutePlatformData> routePlatformData = new ObjectArrayList<>();
	protected RouteType routeType = RouteType.NORMAL;
	protected String routeNumber = "";
	protected boolean hidden;
	protected org.mtr.core.data.Route.CircularState circularState = org.mtr.core.data.Route.CircularState.NONE;

	protected RouteSchema(TransportMode transportMode, Data data) {
		super(transportMode, data);
	}

	protected RouteSchema(ReaderBase readerBase, Data data) {
		super(readerBase, data);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.iterateReaderArray("routePlatformData", routePlatformData::clear, child -> routePlatformData.add(new RoutePlatformData(child)));
		readerBase.unpackString("routeType", value -> routeType = RouteType.valueOf(value));
		readerBase.unpackString("routeNumber", value -> routeNumber = value);
		readerBase.unpackBoolean("hidden", value -> hidden = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		writerBase.writeDataset(routePlatformData, "routePlatformData");
		writerBase.writeString("routeType", routeType.name());
		writerBase.writeString("routeNumber", routeNumber);
		writerBase.writeBoolean("hidden", hidden);
	}
}
