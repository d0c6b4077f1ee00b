/*
 * Forwards each operation to a wrapped JOML 3x3 matrix, changing it in place; copy is the one
 * member that returns an independent matrix.
 */
package cn.garvelio.rte.gfx.math;

/**
 * The 3x3 normal matrix of a pose, over JOML's.
 */
public class Matrix3f
{
	/**
	 * The constructor keeps the given object, and asMoj returns it, so changes made through either
	 * show here.
	 */
	public final org.joml.Matrix3f impl;
	
	public Matrix3f()
	{
		this(new org.joml.Matrix3f());
	}
	
	public Matrix3f(org.joml.Matrix3f impl)
	{
		this.impl = impl;
	}
	
	public Matrix3f copy()
	{
		return new Matrix3f(new org.joml.Matrix3f(impl));
	}
	
	public void scale(float x, float y, float z)
	{
		impl.scale(x, y, z);
	}
	
	public void rotateX(float rad)
	{
		impl.rotateX(rad);
	}
	
	public void rotateY(float rad)
	{
		impl.rotateY(rad);
	}
	
	public void rotateZ(float rad)
	{
		impl.rotateZ(rad);
	}
	
	public void multiply(Quaternionf quaternion)
	{
		impl.rotate(quaternion.impl);
	}
	
	public org.joml.Matrix3f asMoj()
	{
		return impl;
	}
}
