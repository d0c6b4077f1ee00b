/*
 * Keeps a stack of Pose entries, each pairing a position matrix with a normal matrix; every
 * transform edits the top entry, and pushPose and popPose save and restore it.
 */
package cn.garvelio.rte.gfx.math;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack implements Posture
{
	private final Deque<Pose> poseStack = new ArrayDeque<>();
	
	/**
	 * Seeds one entry so last() has a pose before any push.
	 */
	public PoseStack() {
		poseStack.add(new Pose());
	}
	
	public PoseStack(Pose pose) {
		poseStack.add(pose);
	}
	
	
	public void pushPose()
	{
		// Copies both matrices so edits made after the push leave the saved entry unchanged.
		Pose pose = poseStack.getLast();
		poseStack.add(new Pose(pose.pose.copy(), pose.normal.copy()));
	}
	
	public void popPose()
	{
		// Pops must pair with pushes: removing the seed entry empties the deque, and later getLast
		// calls then throw.
		poseStack.removeLast();
	}
	
	public Pose last()
	{
		return poseStack.getLast();
	}
	
	public void translate(double x, double y, double z)
	{
		Pose pose = poseStack.getLast();
		// Only the position matrix moves, since translation does not change normal directions.
		pose.pose.translate((float) x, (float) y, (float) z);
	}
	
	public void scale(float x, float y, float z)
	{
		Pose pose = poseStack.getLast();
		pose.pose.scale(x, y, z);
		// uniform positive scaling leaves the normal matrix unchanged
		if (x == y && y == z)
		{
			if (x > 0.0F) return;
		}
		// Other cases give the normal the reciprocals: scale(1, 2, 4) gives (1, 0.5, 0.25), and a
		// zero factor gives infinity.
		pose.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
	}
	
	public void mulPose(Quaternionf quaternion)
	{
		Pose pose = poseStack.getLast();
		pose.pose.multiply(quaternion);
		pose.normal.multiply(quaternion);
	}
	
	public void rotateY(float rad)
	{
		Pose pose = poseStack.getLast();
		pose.pose.rotateY(rad);
		pose.normal.rotateY(rad);
	}
	
	public void rotateX(float rad)
	{
		Pose pose = poseStack.getLast();
		pose.pose.rotateX(rad);
		pose.normal.rotateX(rad);
	}
	
	public void rotateZ(float rad)
	{
		Pose pose = poseStack.getLast();
		pose.pose.rotateZ(rad);
		pose.normal.rotateZ(rad);
	}
	
	@Override
	public Matrix4f getAsMatrix4f()
	{
		// Returns the live top matrix, so changing it changes the stack.
		return this.last().pose;
	}
	
	@Override
	public Matrix3f getAsMatrix3f()
	{
		return this.last().normal;
	}
	
	@Override
	public Matrices getAsMatrices()
	{
		return new Matrices(this.last().pose, this.last().normal);
	}
	
	@Override
	public Pose getAsPose()
	{
		return this.last();
	}
	
	@Override
	public PoseStack getAsPoseStack()
	{
		return this;
	}
}
