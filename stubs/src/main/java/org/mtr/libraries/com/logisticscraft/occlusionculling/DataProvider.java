// Stand-in for the occlusion-culling library that the host rail mod shades (DataProvider): which blocks hide what is
// behind them.
package org.mtr.libraries.com.logisticscraft.occlusionculling;

@FunctionalInterface
public interface DataProvider {
	boolean isOpaqueFullCube(int x, int y, int z);
}
