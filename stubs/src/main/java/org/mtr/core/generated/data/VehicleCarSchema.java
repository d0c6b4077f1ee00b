// Stand-in for the host rail mod's generated VehicleCarSchema: the saved fields of one car of a vehicle.
package org.mtr.core.generated.data;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;

public abstract class VehicleCarSchema implements SerializedDataBase {

	protected String vehicleId = "";
	protected double length;
	protected double width = 2;
	protected double bogie1Position;
	protected double bogie2Position;
	protected double couplingPadding1;
	protected double couplingPadding2;

	protected VehicleCarSchema(String vehicleId, double length, double width, double bogie1Position, double bogie2Position, double couplingPadding1, double couplingPadding2) {
		this.vehicleId = vehicleId;
		this.length = length;
		this.width = width;
		this.bogie1Position = bogie1Position;
		this.bogie2Position = bogie2Position;
		this.couplingPadding1 = couplingPadding1;
		this.couplingPadding2 = couplingPadding2;
	}

	protected VehicleCarSchema(ReaderBase readerBase) {
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		readerBase.unpackString("vehicleId", value -> vehicleId = value);
		readerBase.unpackDouble("length", value -> length = value);
		readerBase.unpackDouble("width", value -> width = value);
		readerBase.unpackDouble("bogie1Position", value -> bogie1Position = value);
		readerBase.unpackDouble("bogie2Position", value -> bogie2Position = value);
		readerBase.unpackDouble("couplingPadding1", value -> couplingPadding1 = value);
		readerBase.unpackDouble("couplingPadding2", value -> couplingPadding2 = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeString("vehicleId", vehicleId);
		writerBase.writeDouble("length", length);
		writerBase.writeDouble("width", width);
		writerBase.writeDouble("bogie1Position", bogie1Position);
		writerBase.writeDouble("bogie2Position", bogie2Position);
		writerBase.writeDouble("couplingPadding1", couplingPadding1);
		writerBase.writeDouble("couplingPadding2", couplingPadding2);
	}
}
