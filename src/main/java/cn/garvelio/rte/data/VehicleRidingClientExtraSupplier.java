/*
 * Takes per-index roll values, positions and a reversed flag, and returns roll by index.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.mapping.holder.Vector3d;

public interface VehicleRidingClientExtraSupplier {

    float getRoll(int idx);

    void setRoll(float[] roll);

    void setPositions(Vector3d[] pos);

    void setReversed(boolean reversed);

}
