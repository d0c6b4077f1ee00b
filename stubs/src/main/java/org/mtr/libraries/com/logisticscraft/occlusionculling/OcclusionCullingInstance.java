// Stand-in for the occlusion-culling library that the host rail mod shades (OcclusionCullingInstance): whether a box can
// be seen from the viewer: within the distance, and reached by a straight line from the viewer to one of its corners or
// its centre that crosses no opaque block. The answer is kept in the cache at the box's lowest block until reset.
package org.mtr.libraries.com.logisticscraft.occlusionculling;

import org.mtr.libraries.com.logisticscraft.occlusionculling.cache.OcclusionCache;
import org.mtr.libraries.com.logisticscraft.occlusionculling.util.Vec3d;

public class OcclusionCullingInstance {
	private final int maxDistance;
	private final DataProvider provider;
	private final OcclusionCache cache;

	public OcclusionCullingInstance(int maxDistance, DataProvider provider, OcclusionCache cache) {
		this.maxDistance = maxDistance;
		this.provider = provider;
		this.cache = cache;
	}

	public boolean isAABBVisible(Vec3d aabbMin, Vec3d aabbMax, Vec3d viewer) {
		final double nearestX = Math.max(aabbMin.x, Math.min(viewer.x, aabbMax.x)), nearestY = Math.max(aabbMin.y, Math.min(viewer.y, aabbMax.y)), nearestZ = Math.max(aabbMin.z, Math.min(viewer.z, aabbMax.z));
		final double distance = Math.sqrt(Math.pow(nearestX - viewer.x, 2) + Math.pow(nearestY - viewer.y, 2) + Math.pow(nearestZ - viewer.z, 2));
		if (distance == 0) {
			return true;
		}
		if (distance > maxDistance) {
			return false;
		}
		final int state = cache.getState((int) Math.floor(aabbMin.x), (int) Math.floor(aabbMin.y), (int) Math.floor(aabbMin.z));
		if (state != 0) {
			return state == 1;
		}
		final double[][] targets = {{(aabbMin.x + aabbMax.x) / 2, (aabbMin.y + aabbMax.y) / 2, (aabbMin.z + aabbMax.z) / 2},
				{aabbMin.x, aabbMin.y, aabbMin.z}, {aabbMax.x, aabbMin.y, aabbMin.z}, {aabbMin.x, aabbMax.y, aabbMin.z}, {aabbMin.x, aabbMin.y, aabbMax.z},
				{aabbMax.x, aabbMax.y, aabbMin.z}, {aabbMax.x, aabbMin.y, aabbMax.z}, {aabbMin.x, aabbMax.y, aabbMax.z}, {aabbMax.x, aabbMax.y, aabbMax.z}};
		for (final double[] target : targets) {
			if (isClear(viewer, target)) {
				cache.setLastVisible();
				return true;
			}
		}
		cache.setLastHidden();
		return false;
	}

	public void resetCache() {
		cache.resetCache();
	}

	/** Walks the line in quarter-block steps; the viewer's and the target's own blocks do not hide. */
	private boolean isClear(Vec3d viewer, double[] target) {
		final double length = Math.sqrt(Math.pow(target[0] - viewer.x, 2) + Math.pow(target[1] - viewer.y, 2) + Math.pow(target[2] - viewer.z, 2));
		final int steps = (int) Math.ceil(length * 4);
		for (int i = 1; i < steps; i++) {
			final double t = (double) i / steps;
			final int x = (int) Math.floor(viewer.x + (target[0] - viewer.x) * t), y = (int) Math.floor(viewer.y + (target[1] - viewer.y) * t), z = (int) Math.floor(viewer.z + (target[2] - viewer.z) * t);
			final boolean endBlock = x == (int) Math.floor(target[0]) && y == (int) Math.floor(target[1]) && z == (int) Math.floor(target[2]);
			if (!endBlock && provider.isOpaqueFullCube(x, y, z)) {
				return false;
			}
		}
		return true;
	}
}
