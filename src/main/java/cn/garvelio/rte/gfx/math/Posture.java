package cn.garvelio.rte.gfx.math;

/**
 * Anything that can stand for a pose: read as a matrix, a normal matrix, a pose or a stack.
 */
public interface Posture
{
	Matrix4f getAsMatrix4f();
	
	Matrix3f getAsMatrix3f();
	
	Matrices getAsMatrices();
	
	Pose getAsPose();
	
	PoseStack getAsPoseStack();
}
