// Stand-in for the host rail mod's generated SavedRailBaseSchema: the two end positions of a platform or siding.
package org.mtr.core.generated.data;

import org.mtr.core.data.Data;
import org.mtr.core.data.NameColorDataBase;
import org.mtr.core.data.Position;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;

public abstract class SavedRailBaseSchema extends NameColorDataBase {

	protected Position position1;
	protected Position position2;

	protected SavedRailBaseSchema(Position position1, Position position2, TransportMode transportMode, Data data) {
		super(transportMode, data);
		this.position1 = position1;
		this.position2 = position2;
	}

	protected SavedRailBaseSchema(ReaderBase readerBase, Data data) {
		super(readerBase, data);
		position1 = new Position(readerBase.getChild("position1"));
		position2 = new Position(readerBase.getChild("position2"));
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.unpackChild("position1", child -> position1 = new Position(child));
		readerBase.unpackChild("position2", child -> position2 = new Position(child));
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		position1.serializeData(writerBase.writeChild("position1"));
		position2.serializeData(writerBase.writeChild("position2"));
	}
}
