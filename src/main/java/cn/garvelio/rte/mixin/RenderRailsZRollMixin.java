/*
 * Tilts rail models sideways by a per-position superelevation angle while rails render. One hook
 * runs in the longer renderRailStandard overload: it stores the rail about to be passed to
 * renderWithinRenderDistance in a per-thread slot. A second hook, in the shorter overload, reads
 * that rail and changes each StoredMatrixTransformations before it reaches RailResource.render. It
 * reads the segment's private translation by reflection, turns it into a distance from the rail
 * start, and looks up a roll angle. It then appends a Z rotation, and every failure leaves
 * rendering unchanged.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.RailExtraSupplier;

import java.lang.reflect.Field;

import org.mtr.core.data.Rail;
import org.mtr.render.RenderRails;
import org.mtr.render.StoredMatrixTransformations;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * 按轨道各段位置，为 RailResource 的渲染变换追加绕 Z 轴的超高（横向倾斜）旋转。
 */
@Mixin(value = RenderRails.class, remap = false) public abstract class RenderRailsZRollMixin {
	/**
	 * Hands the rail from the capture hook to the transform hook; being per-thread, rails rendered
	 * on different threads do not overwrite each other.
	 */
	private static final ThreadLocal<Rail> RTE_CURRENT_RAIL = new ThreadLocal<>();

	/**
	 * Returns the argument unchanged, so the call is unaffected; require = 0 means a missing
	 * target just disables capture.
	 */
	@ModifyArg(method = "renderRailStandard(Lnet/minecraft/class_638;Lorg/mtr/core/data/Rail;FLorg/mtr/render/RenderRails$RenderState;FLnet/minecraft/class_2960;FFFF)V", at = @At(value = "INVOKE", target = "Lorg/mtr/render/RenderRails;renderWithinRenderDistance(Lorg/mtr/core/data/Rail;Lorg/mtr/render/RenderRails$RenderRailWithBlockPos;DFF)V"), index = 0, require = 0) private static Rail rte$captureRailInLong(Rail rail) {
		RTE_CURRENT_RAIL.set(rail);
		return rail;
	}

	/**
	 * Both stay null when reflection fails, which makes the hook below compute no roll.
	 */
	@Unique private static Field rte$smtXField;
	@Unique private static Field rte$smtZField;

	static {
		// 反射获取 StoredMatrixTransformations 的私有字段 initialTranslateX/Z；失败时置空
		try {
			rte$smtXField = StoredMatrixTransformations.class.getDeclaredField("initialTranslateX");
			rte$smtZField = StoredMatrixTransformations.class.getDeclaredField("initialTranslateZ");
			rte$smtXField.setAccessible(true);
			rte$smtZField.setAccessible(true);
		} catch (Exception ignored) {
			rte$smtXField = null;
			rte$smtZField = null;
		}
	}

	// 修改传给 RailResource.render 的 smt：按本段位置查出超高角，追加一次 rotateZDegrees；
	// rail 取自 rte$captureRailInLong 记录的当前轨道
	@ModifyArg(method = "renderRailStandard(Lnet/minecraft/class_638;Lorg/mtr/core/data/Rail;Lorg/mtr/render/RenderRails$RenderState;F)V", at = @At(value = "INVOKE", target = "Lorg/mtr/resource/RailResource;render(Lorg/mtr/render/StoredMatrixTransformations;I)V"), index = 0, require = 0) private static StoredMatrixTransformations rte$applySuperelevation(StoredMatrixTransformations smt) {
		Rail rail = RTE_CURRENT_RAIL.get();
		try {
			if (smt == null) return smt;
			if (rail == null || !(rail instanceof RailExtraSupplier)) return smt;
			RailExtraSupplier supplier = (RailExtraSupplier) rail;
			java.util.Map<Double, Float> map = supplier.getRollAngleMap();
			if (map == null || map.isEmpty()) return smt;

			// 以本段平移起点到 rail 起点的水平距离近似本段沿轨距离；字段不可用时不施加倾斜
			float rollRad = 0f;
			if (rte$smtXField != null && rte$smtZField != null) {
				double segX = rte$smtXField.getDouble(smt);
				double segZ = rte$smtZField.getDouble(smt);
				org.mtr.core.data.Position p1 = supplier.getExtraPosition1();
				if (p1 != null) {
					// The 0.5 offsets measure from the block centre: p1 at (7, 0) and a segment at
					// (10.5, 4.5) give dx 3, dz 4, distance 5.
					double dx = segX - p1.getX() - 0.5;
					double dz = segZ - p1.getZ() - 0.5;
					double approxDist = Math.sqrt(dx * dx + dz * dz);
					rollRad = RailExtraSupplier.getRollAngle(rail, approxDist);
				}
			}

			if (rollRad == 0f) return smt;

			final float finalRoll = rollRad;
			// The lookup result is treated as radians, so 0.1 becomes about 5.73 degrees.
			final float finalAngleDeg = (float) Math.toDegrees(finalRoll);

			// Calling rotateZDegrees by reflection lets any object with that method receive the
			// rotation.
			java.util.function.Consumer<Object> consumer = gh -> {
				try {
					// 反射调用 gh.rotateZDegrees(float)；方法不存在时忽略
					java.lang.reflect.Method m = gh.getClass().getMethod("rotateZDegrees", Float.TYPE);
					m.invoke(gh, finalAngleDeg);
				} catch (Throwable ignored) {
				}
			};

			// 反射调用 smt.add(Consumer) 追加旋转
			java.lang.reflect.Method addM = smt.getClass().getMethod("add", java.util.function.Consumer.class);
			addM.invoke(smt, consumer);


		} catch (Throwable ignored) {
			// 反射失败时保持原渲染路径
		}

		// Every path returns the same smt instance; only its appended transforms can differ.
		return smt;
	}
}
