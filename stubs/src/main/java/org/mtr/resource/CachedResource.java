// Stand-in for the host's CachedResource: a value made on demand by its supplier and let go once it has not been asked
// for during its lifespan. All of them are kept in one list; each client tick (tick()) drops the expired values and
// hands out one fetch token, so that one value at most is made per tick unless a fetch is forced. A supplier that
// returns null (not ready) is asked again at a later fetch.
package org.mtr.resource;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

public class CachedResource<T> {

	private static final ObjectArrayList<CachedResource<?>> CACHED_RESOURCES = new ObjectArrayList<>();
	private static boolean canFetchCache = true;

	private final Supplier<T> dataSupplier;
	private final int lifespan;
	private T data;
	private long expiry;

	public CachedResource(Supplier<T> dataSupplier, int lifespan) {
		this.dataSupplier = dataSupplier;
		this.lifespan = lifespan;
		CACHED_RESOURCES.add(this);
	}

	/** The value, made again if it has none or has expired and a fetch is allowed; null while it is not made. */
	public T getData(boolean force) {
		final long now = System.currentTimeMillis();
		if ((data == null || now > expiry) && (force || canFetchCache)) {
			data = dataSupplier.get();
			canFetchCache = false;
		}
		if (data != null) {
			expiry = now + lifespan;
		}
		return data;
	}

	/** Run each client tick. */
	public static void tick() {
		canFetchCache = true;
		final long now = System.currentTimeMillis();
		CACHED_RESOURCES.forEach(cachedResource -> {
			if (cachedResource.data != null && now > cachedResource.expiry) {
				cachedResource.data = null;
			}
		});
	}
}
