// Stand-in for the host rail mod's generated NameColorDataBaseSchema: id, name, colour and transport mode of a named
// object, and the data set (simulator or client data) it belongs to.
package org.mtr.core.generated.data;

import org.mtr.core.data.Data;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;

import java.util.concurrent.ThreadLocalRandom;

public abstract class NameColorDataBaseSchema implements SerializedDataBase {

	protected long id;
	protected TransportMode transportMode;
	protected String name = "";
	protected long color;
	protected final Data data;

	protected NameColorDataBaseSchema(TransportMode transportMode, Data data) {
		id = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
		this.transportMode = transportMode;
		this.data = data;
	}

	protected NameColorDataBaseSchema(ReaderBase readerBase, Data data) {
		this(TransportMode.TRAIN, data);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		readerBase.unpackLong("id", value -> id = value);
		readerBase.unpackString("transportMode", value -> transportMode = TransportMode.valueOf(value));
		readerBase.unpackString("name", value -> name = value);
		readerBase.unpackLong("color", value -> color = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeLong("id", id);
		writerBase.writeString("transportMode", transportMode.name());
		writerBase.writeString("name", name);
		writerBase.writeLong("color", color);
	}
}
