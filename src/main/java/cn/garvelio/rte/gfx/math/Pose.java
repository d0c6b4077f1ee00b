package cn.garvelio.rte.gfx.math;

/**
 * One entry of a pose stack: the position matrix and its normal matrix.
 */
public class Pose
{
	public final Matrix4f pose;
	public final Matrix3f normal;
	
	public Pose()
	{
		this(new Matrix4f(), new Matrix3f());
	}
	
	public Pose(Matrix4f pose, Matrix3f normal)
	{
		this.pose = pose;
		this.normal = normal;
	}
}
