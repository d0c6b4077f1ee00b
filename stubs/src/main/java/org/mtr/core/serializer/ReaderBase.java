// Stand-in for the host rail mod's ReaderBase: reads named values of saved data; a missing key leaves the consumer uncalled.
package org.mtr.core.serializer;

import org.mtr.libraries.it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;
import java.util.function.LongConsumer;

public abstract class ReaderBase {

	public abstract void unpackBoolean(String key, BooleanConsumer ifExists);

	public abstract boolean getBoolean(String key, boolean defaultValue);

	public abstract void unpackInt(String key, IntConsumer ifExists);

	public abstract int getInt(String key, int defaultValue);

	public abstract void unpackLong(String key, LongConsumer ifExists);

	public abstract long getLong(String key, long defaultValue);

	public abstract void unpackDouble(String key, DoubleConsumer ifExists);

	public abstract double getDouble(String key, double defaultValue);

	public abstract void unpackString(String key, Consumer<String> ifExists);

	public abstract String getString(String key, String defaultValue);

	public abstract void iterateBooleanArray(String key, Runnable clearList, BooleanConsumer ifExists);

	public abstract void iterateIntArray(String key, Runnable clearList, IntConsumer ifExists);

	public abstract void iterateLongArray(String key, Runnable clearList, LongConsumer ifExists);

	public abstract void iterateDoubleArray(String key, Runnable clearList, DoubleConsumer ifExists);

	public abstract void iterateStringArray(String key, Runnable clearList, Consumer<String> ifExists);

	public abstract void iterateReaderArray(String key, Runnable clearList, Consumer<ReaderBase> ifExists);

	public abstract ReaderBase getChild(String key);

	public abstract void unpackChild(String key, Consumer<ReaderBase> ifExists);

	public abstract void merge(ReaderBase readerBase);
}
