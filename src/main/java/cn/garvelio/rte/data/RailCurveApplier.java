/*
 * Writes a fitted BezierCurve into a rail as path mode 3 along with both extra end angles,
 * rebuilds the rail's geometry from the curve, and sends it with PacketUpdateRail. It then finds
 * the reverse rail in the client's positionsToRail map and does the same with the reversed point
 * list and the swapped angles turned by π. Rails that do not implement RailExtraSupplier are left
 * untouched.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.network.PacketUpdateRail;

import java.util.ArrayList;
import java.util.List;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

/**
 * 把已拟合好的 {@link BezierCurve} 写成 T8 自定义贝塞尔轨，
 * 经 {@link PacketUpdateRail} 发往服务端，并同步同段的反向轨。
 */
public final class RailCurveApplier {

	private RailCurveApplier() {
	}

	/** 改写这一段轨本体为给定贝塞尔 + 首尾 extra 角。 */
	public static void apply(Rail rail, BezierCurve curve, double extraAngle1Rad, double extraAngle2Rad) {
		if (rail == null || curve == null || !(rail instanceof RailExtraSupplier supplier)) {
			return;
		}
		supplier.setPathModeRaw(3);
		supplier.setBezier(curve);
		supplier.setExtraAngle1Rad(extraAngle1Rad);
		supplier.setExtraAngle2Rad(extraAngle2Rad);
		// The geometry is rebuilt from the curve itself rather than from the angles.
		RailAngleExtra.rebuildRailMathFromBezier(rail, curve);
		PacketUpdateRail.sendUpdateC2S(rail);

		// 同段反向轨：点列反向，extra 角互换并加 π。
		applyReverse(rail, supplier, curve, extraAngle1Rad, extraAngle2Rad);
	}

	private static void applyReverse(Rail rail, RailExtraSupplier supplier, BezierCurve curve,
			double extraAngle1Rad, double extraAngle2Rad) {
		try {
			// The reverse rail is looked up under pb → pa, using the endpoints recorded on this
			// rail.
			Position pa = supplier.getExtraPosition1();
			Position pb = supplier.getExtraPosition2();
			if (pa == null || pb == null) {
				return;
			}
			Object2ObjectOpenHashMap<Position, Rail> conns =
				MinecraftClientData.getInstance().positionsToRail.get(pb);
			Rail reverse = conns == null ? null : conns.get(pa);
			if (reverse == null || reverse == rail
					|| !(reverse instanceof RailExtraSupplier reverseSupplier)) {
				return;
			}
			java.util.List<BezierCurve.Vec3> points = curve.getPoints();
			if (points == null || points.size() < 2) {
				return;
			}
			java.util.List<BezierCurve.Vec3> reversedPoints = new java.util.ArrayList<>(points.size());
			// The points are copied back to front, so the reversed curve runs from pb to pa.
			for (int index = points.size() - 1; index >= 0; --index) {
				reversedPoints.add(points.get(index));
			}
			BezierCurve reversedCurve = new BezierCurve(0.1, reversedPoints);
			// A reversed curve that is non-finite or shorter than one block is not written.
			if (!Double.isFinite(reversedCurve.getLength()) || reversedCurve.getLength() < 1) {
				return;
			}
			reverseSupplier.setPathModeRaw(3);
			reverseSupplier.setBezier(reversedCurve);
			// Angles swap ends and turn by π; for example, extraAngle2Rad 0.2 becomes 0.2 − π as
			// the reverse rail's first angle.
			reverseSupplier.setExtraAngle1Rad(wrap(extraAngle2Rad + Math.PI));
			reverseSupplier.setExtraAngle2Rad(wrap(extraAngle1Rad + Math.PI));
			RailAngleExtra.rebuildRailMathFromBezier(reverse, reversedCurve);
			PacketUpdateRail.sendUpdateC2S(reverse);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Maps any angle into (−π, π], matching the range used for the stored extra angles.
	 */
	private static double wrap(double angleRad) {
		double value = angleRad % (2 * Math.PI);
		if (value <= -Math.PI) return value + 2 * Math.PI;
		if (value > Math.PI) return value - 2 * Math.PI;
		return value;
	}
}
