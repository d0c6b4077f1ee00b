// Stand-in for the host rail mod's RoutePlatformData: one platform a route calls at, found in the route's data.
package org.mtr.core.data;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;

public class RoutePlatformData implements SerializedDataBase {

	private long platformId;
	private String customDestination = "";
	Platform platform;

	public RoutePlatformData(long platformId) {
		this.platformId = platformId;
	}

	public RoutePlatformData(ReaderBase readerBase) {
		updateData(readerBase);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		readerBase.unpackLong("platformId", value -> platformId = value);
		readerBase.unpackString("customDestination", value -> customDestination = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeLong("platformId", platformId);
		writerBase.writeString("customDestination", customDestination);
	}

	public long getPlatformId() {
		return platformId;
	}

	public Platform getPlatform() {
		return platform;
	}

	public String getCustomDestination() {
		return customDestination;
	}
}
