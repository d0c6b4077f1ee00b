// Stand-in for the host rail mod's Station: an area holding platforms.
package org.mtr.core.data;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

public class Station extends AreaBase<Station, Platform> {

	private long zone1;
	private long zone2;
	private long zone3;
	private final ObjectArrayList<StationExit> exits = new ObjectArrayList<>();
	/** Stations whose areas touch or overlap this one, found by sync(). */
	public final ObjectArraySet<Station> connectedStations = new ObjectArraySet<>();

	public Station(Data data) {
		super(TransportMode.TRAIN, data);
	}

	public Station(ReaderBase readerBase, Data data) {
		super(readerBase, data);
		updateData(readerBase);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.unpackLong("zone1", value -> zone1 = value);
		readerBase.unpackLong("zone2", value -> zone2 = value);
		readerBase.unpackLong("zone3", value -> zone3 = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		writerBase.writeLong("zone1", zone1);
		writerBase.writeLong("zone2", zone2);
		writerBase.writeLong("zone3", zone3);
	}

	public long getZone1() {
		return zone1;
	}

	public long getZone2() {
		return zone2;
	}

	public long getZone3() {
		return zone3;
	}

	public ObjectArrayList<StationExit> getExits() {
		return exits;
	}
}
