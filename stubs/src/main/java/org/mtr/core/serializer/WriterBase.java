// Stand-in for the host rail mod's WriterBase: writes named values of saved data, with nested children and arrays.
package org.mtr.core.serializer;

public abstract class WriterBase {

	public abstract void writeBoolean(String key, boolean value);

	public abstract void writeInt(String key, int value);

	public abstract void writeLong(String key, long value);

	public abstract void writeDouble(String key, double value);

	public abstract void writeString(String key, String value);

	public abstract Array writeArray(String key);

	public abstract WriterBase writeChild(String key);

	public void writeDataset(Iterable<? extends SerializedDataBase> dataSet, String key) {
		final Array array = writeArray(key);
		dataSet.forEach(data -> data.serializeData(array.writeChild()));
	}

	public abstract static class Array {

		public abstract void writeBoolean(boolean value);

		public abstract void writeInt(int value);

		public abstract void writeLong(long value);

		public abstract void writeDouble(double value);

		public abstract void writeString(String value);

		public abstract WriterBase writeChild();
	}
}
