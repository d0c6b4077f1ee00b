/*
 * Declares two factories that build an Angle from a degree or radian value.
 */
package cn.garvelio.rte.data;

import org.mtr.core.tool.Angle;

public interface AngleExtra {
    Angle rte$fromDegrees(double angle);
    Angle rte$fromRadians(double angle);
}
