package cn.garvelio.rte.gfx.math;

/**
 * A 4x4 float matrix over JOML's. Every operation multiplies on the right, so the last one named
 * applies first to a point: translate then rotate turns the point, then moves it.
 */
public class Matrix4f
{
	public static final Matrix4f IDENTITY = new Matrix4f();
	
	public final org.joml.Matrix4f impl;
	
	public Matrix4f()
	{
		this(new org.joml.Matrix4f());
	}
	
	public Matrix4f(org.joml.Matrix4f impl)
	{
		this.impl = impl;
	}
	
	public static Matrix4f translation(float x, float y, float z)
	{
		return new Matrix4f(new org.joml.Matrix4f().translation(x, y, z));
	}
	
	public Matrix4f copy()
	{
		return new Matrix4f(new org.joml.Matrix4f(impl));
	}
	
	public void translate(float x, float y, float z)
	{
		impl.translate(x, y, z);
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
	
	public void multiply(Matrix4f other)
	{
		impl.mul(other.impl);
	}
	
	public void mul(Matrix4f other)
	{
		multiply(other);
	}
	
	/** The point (0, 0, 0) after this matrix. */
	public Vector3f getTranslationPart()
	{
		return new Vector3f(impl.getTranslation(new org.joml.Vector3f()));
	}
	
	/** A point: rotated, scaled and moved. */
	public Vector3f transform(Vector3f vector)
	{
		return new Vector3f(impl.transformPosition(new org.joml.Vector3f(vector.impl)));
	}
	
	/** A direction: rotated and scaled, not moved. */
	public Vector3f transform3(Vector3f vector)
	{
		return new Vector3f(impl.transformDirection(new org.joml.Vector3f(vector.impl)));
	}
	
	public org.joml.Matrix4f asMoj()
	{
		return impl;
	}
}
