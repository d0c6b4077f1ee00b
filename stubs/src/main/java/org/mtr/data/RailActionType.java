// Stand-in for the host rail mod's RailActionType: what a rail action builds.
package org.mtr.data;

public enum RailActionType {
	BRIDGE
}
