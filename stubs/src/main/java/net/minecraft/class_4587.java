// Stand-in for the game's PoseStack / MatrixStack (class_4587): a stack of pose and normal matrices (JOML), as the game keeps.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 implements com.mojang.blaze3d.vertex.PoseStack {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.add(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	public void method_22903() {
		final class_4665 top = stack.getLast();
		stack.addLast(new class_4665(new Matrix4f(top.method_23761()), new Matrix3f(top.method_23762())));
	}

	public void method_22909() {
		stack.removeLast();
	}

	public class_4665 method_23760() {
		return stack.getLast();
	}

	public boolean method_22911() {
		return stack.size() == 1;
	}

	public void method_22904(double x, double y, double z) {
		method_46416((float) x, (float) y, (float) z);
	}

	public void method_46416(float x, float y, float z) {
		stack.getLast().method_23761().translate(x, y, z);
	}

	public void method_22905(float x, float y, float z) {
		final class_4665 top = stack.getLast();
		top.method_23761().scale(x, y, z);
		// Unlike the game, normals flip only for a negative uniform x, and a non-uniform scale
		// divides them without the game's cube-root renormalising factor.
		if (x == y && y == z) {
			if (x < 0) {
				top.method_23762().scale(-1);
			}
		} else {
			top.method_23762().scale(1 / x, 1 / y, 1 / z);
		}
	}

	public void method_22907(Quaternionf rotation) {
		final class_4665 top = stack.getLast();
		top.method_23761().rotate(rotation);
		top.method_23762().rotate(rotation);
	}

	public void method_34425(Matrix4f matrix) {
		stack.getLast().method_23761().mul(matrix);
	}

	/** PoseStack.Pose (MatrixStack.Entry): one pose and its normal matrix. */
	public static final class class_4665 {
		private final Matrix4f pose;
		private final Matrix3f normal;

		class_4665(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f method_23761() {
			return pose;
		}

		public Matrix3f method_23762() {
			return normal;
		}
	}
}
