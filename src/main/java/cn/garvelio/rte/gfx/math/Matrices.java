package cn.garvelio.rte.gfx.math;

/**
 * A pose stack handed to scripts, started from a given matrix and normal matrix.
 */
public class Matrices extends PoseStack
{
	public Matrices(Matrix4f pose, Matrix3f normal)
	{
		super(new Pose(pose, normal));
	}
	
	/** The normal matrix is the rotation part of pose. */
	public Matrices(Matrix4f pose)
	{
		this(pose, new Matrix3f(pose.impl.normal(new org.joml.Matrix3f())));
	}
}
