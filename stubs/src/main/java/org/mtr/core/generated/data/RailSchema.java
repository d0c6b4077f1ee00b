// Stand-in for the host rail mod's generated RailSchema: the saved fields of a rail and their reading and writing.
package org.mtr.core.generated.data;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.TwoPositionsBase;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public abstract class RailSchema extends TwoPositionsBase {

	protected Position position1;
	protected Angle angle1;
	protected Position position2;
	protected Angle angle2;
	protected Rail.Shape shape;
	protected double verticalRadius;
	protected final ObjectArrayList<String> styles = new ObjectArrayList<>();
	protected long speedLimit1;
	protected long speedLimit2;
	protected boolean isPlatform;
	protected boolean isSiding;
	protected boolean canAccelerate;
	protected boolean canTurnBack;
	protected boolean canConnectRemotely;
	protected boolean canHaveSignal;
	protected TransportMode transportMode;

	protected RailSchema(Position position1, Angle angle1, Position position2, Angle angle2, Rail.Shape shape, double verticalRadius, long speedLimit1, long speedLimit2, boolean isPlatform, boolean isSiding, boolean canAccelerate, boolean canTurnBack, boolean canConnectRemotely, boolean canHaveSignal, TransportMode transportMode) {
		this.position1 = position1;
		this.angle1 = angle1;
		this.position2 = position2;
		this.angle2 = angle2;
		this.shape = shape;
		this.verticalRadius = verticalRadius;
		this.speedLimit1 = speedLimit1;
		this.speedLimit2 = speedLimit2;
		this.isPlatform = isPlatform;
		this.isSiding = isSiding;
		this.canAccelerate = canAccelerate;
		this.canTurnBack = canTurnBack;
		this.canConnectRemotely = canConnectRemotely;
		this.canHaveSignal = canHaveSignal;
		this.transportMode = transportMode;
	}

	protected RailSchema(ReaderBase readerBase) {
		this(new Position(readerBase.getChild("position1")), Angle.E, new Position(readerBase.getChild("position2")), Angle.E, Rail.Shape.QUADRATIC, 0, 0, 0, false, false, false, false, false, false, TransportMode.TRAIN);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		readerBase.unpackChild("position1", child -> position1 = new Position(child));
		readerBase.unpackString("angle1", value -> angle1 = Angle.valueOf(value));
		readerBase.unpackChild("position2", child -> position2 = new Position(child));
		readerBase.unpackString("angle2", value -> angle2 = Angle.valueOf(value));
		readerBase.unpackString("shape", value -> shape = Rail.Shape.valueOf(value));
		readerBase.unpackDouble("verticalRadius", value -> verticalRadius = value);
		readerBase.iterateStringArray("styles", styles::clear, styles::add);
		readerBase.unpackLong("speedLimit1", value -> speedLimit1 = value);
		readerBase.unpackLong("speedLimit2", value -> speedLimit2 = value);
		readerBase.unpackBoolean("isPlatform", value -> isPlatform = value);
		readerBase.unpackBoolean("isSiding", value -> isSiding = value);
		readerBase.unpackBoolean("canAccelerate", value -> canAccelerate = value);
		readerBase.unpackBoolean("canTurnBack", value -> canTurnBack = value);
		readerBase.unpackBoolean("canConnectRemotely", value -> canConnectRemotely = value);
		readerBase.unpackBoolean("canHaveSignal", value -> canHaveSignal = value);
		readerBase.unpackString("transportMode", value -> transportMode = TransportMode.valueOf(value));
		postUpdateData();
	}

	/**
	 * Lets the rail rebuild what it derives from these fields before reading is done.
	 */
	protected void postUpdateData() {
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		position1.serializeData(writerBase.writeChild("position1"));
		writerBase.writeString("angle1", angle1.name());
		position2.serializeData(writerBase.writeChild("position2"));
		writerBase.writeString("angle2", angle2.name());
		writerBase.writeString("shape", shape.name());
		writerBase.writeDouble("verticalRadius", verticalRadius);
		final WriterBase.Array array = writerBase.writeArray("styles");
		styles.forEach(array::writeString);
		writerBase.writeLong("speedLimit1", speedLimit1);
		writerBase.writeLong("speedLimit2", speedLimit2);
		writerBase.writeBoolean("isPlatform", isPlatform);
		writerBase.writeBoolean("isSiding", isSiding);
		writerBase.writeBoolean("canAccelerate", canAccelerate);
		writerBase.writeBoolean("canTurnBack", canTurnBack);
		writerBase.writeBoolean("canConnectRemotely", canConnectRemotely);
		writerBase.writeBoolean("canHaveSignal", canHaveSignal);
		writerBase.writeString("transportMode", transportMode.name());
	}

	@Override
	public Position getPosition1() {
		return position1;
	}

	@Override
	public Position getPosition2() {
		return position2;
	}
}
