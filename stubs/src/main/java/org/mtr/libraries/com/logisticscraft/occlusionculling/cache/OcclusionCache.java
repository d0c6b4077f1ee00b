// Stand-in for the occlusion-culling library that the host rail mod shades (cache.OcclusionCache): what is known of
// each block position's visibility (0 unknown, 1 visible, 2 hidden), remembered between queries until reset.
package org.mtr.libraries.com.logisticscraft.occlusionculling.cache;

public interface OcclusionCache {
	void resetCache();

	void setVisible(int x, int y, int z);

	void setHidden(int x, int y, int z);

	int getState(int x, int y, int z);

	void setLastHidden();

	void setLastVisible();
}
