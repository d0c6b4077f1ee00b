// Stand-in for the host rail mod's Depot: an area holding sidings, and the routes its vehicles run. Generating makes
// the path through all route platforms (one path search between each two platforms) and then the sidings' paths to it.
package org.mtr.core.data;

import org.mtr.core.generated.data.DepotSchema;
import org.mtr.core.path.SidingPathFinder;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongAVLTreeSet;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class Depot extends DepotSchema {

	private final ObjectArrayList<Route> routes = new ObjectArrayList<>();
	private final ObjectArrayList<PathData> path = new ObjectArrayList<>();
	private final ObjectArrayList<SidingPathFinder<Station, Platform, Station, Platform>> sidingPathFinders = new ObjectArrayList<>();
	private final LongAVLTreeSet generatingSidingIds = new LongAVLTreeSet();
	private final ObjectArrayList<Platform> platforms = new ObjectArrayList<>();

	public Depot(TransportMode transportMode, Data data) {
		super(transportMode, data);
	}

	public Depot(ReaderBase readerBase, Data data) {
		super(readerBase, data);
		updateData(readerBase);
	}

	/**
	 * Starts generating: one path search between each two platforms the routes call at, in order.
	 */
	public void generateMainRoute() {
		routes.clear();
		platforms.clear();
		path.clear();
		sidingPathFinders.clear();
		routeIds.forEach(routeId -> {
			final Route route = data.routeIdMap.get(routeId);
			if (route != null) {
				routes.add(route);
				route.getRoutePlatforms().forEach(routePlatformData -> {
					final Platform platform = routePlatformData.getPlatform();
					if (platform != null && (platforms.isEmpty() || platforms.get(platforms.size() - 1) != platform)) {
						platforms.add(platform);
					}
				});
			}
		});
		for (int i = 0; i < platforms.size() - 1; i++) {
			sidingPathFinders.add(new SidingPathFinder<>(data, platforms.get(i), platforms.get(i + 1), i));
		}
	}

	/**
	 * Runs a pending generation to its end.
	 */
	public void tick() {
		if (sidingPathFinders.isEmpty()) {
			return;
		}
		for (final SidingPathFinder<Station, Platform, Station, Platform> sidingPathFinder : sidingPathFinders) {
			final ObjectArrayList<PathData> segment = sidingPathFinder.tickAll();
			if (segment.isEmpty()) {
				path.clear();
				sidingPathFinders.clear();
				updateGenerationStatus(GeneratedStatus.PATH_NOT_FOUND, sidingPathFinder.startSavedRail.getId(), sidingPathFinder.endSavedRail.getId(), "Path not found for %s");
				return;
			}
			if (SidingPathFinder.overlappingPaths(path, segment)) {
				segment.remove(0);
			}
			path.addAll(segment);
		}
		sidingPathFinders.clear();
		lastGeneratedFailedSidingCount = 0;
		PathData.writePathCache(path, data, transportMode);
		final Platform lastPlatform = repeatInfinitely ? null : platforms.get(platforms.size() - 1);
		savedRails.forEach(siding -> {
			generatingSidingIds.add(siding.getId());
			siding.generateRoute(platforms.get(0), lastPlatform, platforms.size(), cruisingAltitude);
		});
	}

	/**
	 * Records how the last generation ended.
	 */
	private void updateGenerationStatus(GeneratedStatus status, long deleteDistance, long totalLength, String generationTypeTranslationId) {
		lastGeneratedMillis = data.getCurrentMillis();
		lastGeneratedStatus = status.name();
		if (status != GeneratedStatus.SUCCESSFUL) {
			lastGeneratedFailedSidingCount++;
		}
	}

	/**
	 * Called by a siding when its path is done.
	 */
	void finishGeneratingSiding(long sidingId, boolean successful) {
		generatingSidingIds.remove(sidingId);
		if (!successful) {
			lastGeneratedFailedSidingCount++;
		}
		if (generatingSidingIds.isEmpty()) {
			lastGeneratedMillis = data.getCurrentMillis();
			lastGeneratedStatus = (lastGeneratedFailedSidingCount == 0 ? GeneratedStatus.SUCCESSFUL : GeneratedStatus.SIDING_FAILED).name();
		}
	}

	public static void generateDepots(Data data, ObjectArrayList<Depot> depots) {
		depots.forEach(Depot::generateMainRoute);
	}

	public static void clearDepots(ObjectArrayList<Depot> depots) {
		depots.forEach(depot -> depot.savedRails.forEach(Siding::clearVehicles));
	}

	public ObjectArrayList<PathData> getPath() {
		return path;
	}

	public LongArrayList getRouteIds() {
		return routeIds;
	}

	public boolean getRepeatInfinitely() {
		return repeatInfinitely;
	}

	public void setRepeatInfinitely(boolean repeatInfinitely) {
		this.repeatInfinitely = repeatInfinitely;
	}

	public long getCruisingAltitude() {
		return cruisingAltitude;
	}

	public long getLastGeneratedMillis() {
		return lastGeneratedMillis;
	}

	public String getLastGeneratedStatus() {
		return lastGeneratedStatus;
	}

	public long getLastGeneratedFailedSidingCount() {
		return lastGeneratedFailedSidingCount;
	}

	public enum GeneratedStatus {SUCCESSFUL, PATH_NOT_FOUND, SIDING_FAILED}
}
