/*
 * Pass-through helpers over class_4587 and its class_4665 entries, each forwarding one call, so
 * their behaviour is that of the called methods.
 */
package cn.garvelio.rte.compat;

import net.minecraft.class_284;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class MatrixCompat {
    private MatrixCompat() {
    }

    public static Matrix4f pose(class_4587 poseStack) {
        // Takes the entry from method_23760 and reads its matrix through the class_4665 overload.
        return pose(poseStack.method_23760());
    }

    public static Matrix4f pose(class_4587.class_4665 pose) {
        return pose.method_23761();
    }

    public static Matrix3f normal(class_4587.class_4665 pose) {
        return pose.method_23762();
    }

    public static void setPose(class_4587.class_4665 pose, Matrix4f matrix) {
        // JOML set copies the values into the matrix method_23761 returns, so that object is
        // changed in place and the passed matrix is not stored.
        pose.method_23761().set(matrix);
    }

    public static void mulPose(class_4587 poseStack, Quaternionf rotation) {
        poseStack.method_22907(rotation);
    }

    public static void mulPoseMatrix(class_4587 poseStack, Matrix4f matrix) {
        poseStack.method_34425(matrix);
    }

    /**
     * Returns the consumer's own return value, so calls can be chained as with class_4588.
     */
    public static class_4588 vertex(class_4588 consumer, Matrix4f matrix, float x, float y, float z) {
        return consumer.method_22918(matrix, x, y, z);
    }

    public static void setUniform(class_284 uniform, Matrix4f matrix) {
        uniform.method_1250(matrix);
    }
}
