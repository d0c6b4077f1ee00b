// Stand-in for the host rail mod's SerializedDataBase: data that reads itself from a reader and writes itself to a writer.
package org.mtr.core.serializer;

public interface SerializedDataBase {

	void updateData(ReaderBase readerBase);

	void serializeData(WriterBase writerBase);
}
