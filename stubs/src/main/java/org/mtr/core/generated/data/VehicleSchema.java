// Stand-in for the host rail mod's generated VehicleSchema: the saved running state of a vehicle.
package org.mtr.core.generated.data;

import org.mtr.core.data.Data;
import org.mtr.core.data.NameColorDataBase;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;

public abstract class VehicleSchema extends NameColorDataBase {

	protected boolean reversed;
	protected double railProgress;
	protected double speed;
	protected long departureIndex = -1;
	protected long sidingDepartureTime;
	protected long elapsedDwellTime;
	protected long nextStoppingIndexAto;
	protected long nextStoppingIndexManual;
	protected boolean isOnRoute;

	protected VehicleSchema(TransportMode transportMode, Data data) {
		super(transportMode, data);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.unpackBoolean("reversed", value -> reversed = value);
		readerBase.unpackDouble("railProgress", value -> railProgress = value);
		readerBase.unpackDouble("speed", value -> speed = value);
		readerBase.unpackLong("departureIndex", value -> departureIndex = value);
		readerBase.unpackLong("sidingDepartureTime", value -> sidingDepartureTime = value);
		readerBase.unpackLong("elapsedDwellTime", value -> elapsedDwellTime = value);
		readerBase.unpackLong("nextStoppingIndexAto", value -> nextStoppingIndexAto = value);
		readerBase.unpackLong("nextStoppingIndexManual", value -> nextStoppingIndexManual = value);
		readerBase.unpackBoolean("isOnRoute", value -> isOnRoute = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		writerBase.writeBoolean("reversed", reversed);
		writerBase.writeDouble("railProgress", railProgress);
		writerBase.writeDouble("speed", speed);
		writerBase.writeLong("departureIndex", departureIndex);
		writerBase.writeLong("sidingDepartureTime", sidingDepartureTime);
		writerBase.writeLong("elapsedDwellTime", elapsedDwellTime);
		writerBase.writeLong("nextStoppingIndexAto", nextStoppingIndexAto);
		writerBase.writeLong("nextStoppingIndexManual", nextStoppingIndexManual);
		writerBase.writeBoolean("isOnRoute", isOnRoute);
	}
}
