package cn.garvelio.rte.data;

import cn.garvelio.rte.ClientConfig;

import org.mtr.core.data.VehicleCar;

/**
 * The gap kept at a car's coupling: the pack's padding, or none when close coupling is on.
 */
public final class CouplingPaddingPolicy {
	private CouplingPaddingPolicy() {
	}

	public static double getEffectivePadding(VehicleCar vehicleCar, double padding) {
		return ClientConfig.closeCouplingGap ? 0 : padding;
	}
}
