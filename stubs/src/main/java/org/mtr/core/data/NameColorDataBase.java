// Stand-in for the host rail mod's NameColorDataBase: a named, coloured object of the rail network with an id.
package org.mtr.core.data;

import org.mtr.core.generated.data.NameColorDataBaseSchema;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.tool.Utilities;

public abstract class NameColorDataBase extends NameColorDataBaseSchema implements Comparable<NameColorDataBase> {

	protected NameColorDataBase(TransportMode transportMode, Data data) {
		super(transportMode, data);
	}

	protected NameColorDataBase(ReaderBase readerBase, Data data) {
		super(readerBase, data);
	}

	Data data() {
		return data;
	}

	public long getId() {
		return id;
	}

	public String getHexId() {
		return Utilities.numberToPaddedHexString(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return (int) (color & 0xFFFFFF);
	}

	public void setColor(int color) {
		this.color = color & 0xFFFFFF;
	}

	public TransportMode getTransportMode() {
		return transportMode;
	}

	public boolean isTransportMode(TransportMode transportMode) {
		return this.transportMode == transportMode;
	}

	@Override
	public int compareTo(NameColorDataBase other) {
		return name.equals(other.name) ? Long.compare(id, other.id) : name.compareTo(other.name);
	}
}
