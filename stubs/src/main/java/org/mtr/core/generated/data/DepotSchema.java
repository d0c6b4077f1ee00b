// Stand-in for the host rail mod's generated DepotSchema: the saved fields of a depot.
package org.mtr.core.generated.data;

import org.mtr.core.data.AreaBase;
import org.mtr.core.data.Data;
import org.mtr.core.data.Depot;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongArrayList;

public abstract class DepotSchema extends AreaBase<Depot, Siding> {

	protected final LongArrayList routeIds = new LongArrayList();
	protected boolean repeatInfinitely;
	protected long cruisingAltitude = 256;
	protected long lastGeneratedMillis;
	protected String lastGeneratedStatus = "";
	protected long lastGeneratedFailedSidingCount;

	protected DepotSchema(TransportMode transportMode, Data data) {
		super(transportMode, data);
	}

	protected DepotSchema(ReaderBase readerBase, Data data) {
		super(readerBase, data);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.iterateLongArray("routeIds", routeIds::clear, routeIds::add);
		readerBase.unpackBoolean("repeatInfinitely", value -> repeatInfinitely = value);
		readerBase.unpackLong("cruisingAltitude", value -> cruisingAltitude = value);
		readerBase.unpackLong("lastGeneratedMillis", value -> lastGeneratedMillis = value);
		readerBase.unpackString("lastGeneratedStatus", value -> lastGeneratedStatus = value);
		readerBase.unpackLong("lastGeneratedFailedSidingCount", value -> lastGeneratedFailedSidingCount = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		final WriterBase.Array array = writerBase.writeArray("routeIds");
		routeIds.forEach(array::writeLong);
		writerBase.writeBoolean("repeatInfinitely", repeatInfinitely);
		writerBase.writeLong("cruisingAltitude", cruisingAltitude);
		writerBase.writeLong("lastGeneratedMillis", lastGeneratedMillis);
		writerBase.writeString("lastGeneratedStatus", lastGeneratedStatus);
		writerBase.writeLong("lastGeneratedFailedSidingCount", lastGeneratedFailedSidingCount);
	}
}
